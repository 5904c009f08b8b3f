public class DiscreteCNFT extends DenseCNFT
{
	static enum Maps {INPUT, CNFT_WEIGHTS, CNFT, FOCUS};
	
	public DiscreteCNFT(Map inputs, Map weights, double resolution)
	{
		super(inputs, weights, resolution);
	}
	public DiscreteCNFT(Map inputs, double resolution)
	{
		this(inputs, null, resolution);
	}
	public DiscreteCNFT(double resolution)
	{
		this(null, resolution);
	}
	
	public void compute()
	{
		DenseMatrixMap focus = (DenseMatrixMap) get(FOCUS);
		DenseMatrixMap cnft = (DenseMatrixMap) get(CNFT_LAYER);
		
		focus.convolve(get(CNFT_WEIGHTS), cnft);// cnft = focus convolved with the weights
		// Rescaled to a 40x40 reference grid: with alpha=10, 40x40 gives 0.1 and 80x80 gives
		// 0.025.
		cnft.scale(1.0/(cnft.xs*cnft.ys)*(40*40)/alpha);// normalization of cnft with a grand total of pixel sizes
		focus.apply(new MatrixMap.Function()
				{public double apply(double... params)
				{
					// Parameter order follows the maps passed below: input, cnft, focus.
					return applyCNFT(params[0],
							params[1],
							params[2]);
				}
				
				// Euler step of the field potential, rectified at 0
				private double applyCNFT(final double s, double cnft, double lat){
					return Math.max(0, lat + dt/tau*(-lat + cnft + s + h));
				}
				
				}, get(INPUT), cnft, focus);
	}
	
}
