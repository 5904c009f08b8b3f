public abstract class DenseCNFT extends CNFT
{
	public DenseCNFT(Map inputs, Map weights, double resolution)
	{
		super(inputs, weights);
		// SET RESOLUTION
		setResolution(resolution);
	}
	public DenseCNFT(Map inputs, double resolution)
	{
		this(inputs, null, resolution);
	}
	public DenseCNFT(double resolution)
	{
		this(null, resolution);
	}

	/**
	 * Update the CNFTs to use a new resolution.
	 */
	public void setResolution(double resolution)
	{
		// CONVERT ALL THE LOWER MAPS
		put(new DenseMatrixConversion(get(INPUT), resolution));
		put(new DenseMatrixConversion(get(CNFT_WEIGHTS), resolution));
		// ADD THE CNFT & FOCUS LAYERS
		put(new DenseMatrixMap(CNFT_LAYER, resolution));
		put(new DenseMatrixMap(FOCUS, resolution));
	}
}
