/** CNFT spiking implementation: this implementation uses
  * a threshold on the potential to update the focus,
  * with spike-based behaviour.
  */
public class SpikeCNFT extends DenseCNFT
{
	public static final String POTENTIAL = "Potential";

	/**
	 * Units with potential strictly above this value spike, producing focus 1.
	 */
	double threshold = 0.75;  // potential above which a unit spikes
	double beta = 1;  // gain of the inputs

	/** Creates a new spiking CNFT implementation with the given
	  * inputs and weights maps,
	  * as well as the horizontal resolution in number of units per
	  * length unit.
	  */
	public SpikeCNFT(Map inputs, Map weights, double resolution)
	{
		super(inputs, weights, resolution);
	}

	/** Creates a new spiking CNFT implementation with the given inputs,
	  * and the given horizontal resolution in number of units per
	  * length unit.
	  */
	public SpikeCNFT(Map inputs, double resolution)
	{
		this(inputs, null, resolution);
	}

	/** Creates a new spiking CNFT implementation without inputs,
	  * and the given horizontal resolution
	  * in number of units per length unit.
	  */
	public SpikeCNFT(double resolution)
	{
		this(null, resolution);
	}

// - map creation: ------------------------------------------------------------

	/** Updates the resolution of the maps, and recreates
	  * the Potential map with that resolution.
	  */
	public void setResolution(final double resolution)
	{
		// The potential map is recreated at the new size, so previous potential values are lost.
		super.setResolution(resolution);
		put(new DenseMatrixMap(POTENTIAL, resolution));
	}

// - simulation: --------------------------------------------------------------

	/** Computes the new focus, the CNFT and the Potential:
	  * this updates the DenseMatrixMaps focus, cnft and potential.
	  */
	public void compute()
	{
		// Order matters: the focus comes from the previous potential, the CNFT from that focus,
		// then the potential is updated.
		final DenseMatrixMap focus = (DenseMatrixMap) get(FOCUS);
		final DenseMatrixMap cnft = (DenseMatrixMap) get(CNFT_LAYER);
		final DenseMatrixMap potential = (DenseMatrixMap) get(POTENTIAL);

		// focus as spikes:

		focus.apply(new MatrixMap.Function()
		{
			public double apply(double... params)
			{
				return (params[0] > threshold) ? 1.0 : 0.0;
			}
		}, new DenseMatrixMap[]{potential});

		// CNFT = w * focus:

		focus.convolve(get(CNFT_WEIGHTS), cnft);
		// Divides by alpha, so alpha must be nonzero.
		cnft.scale(1 / alpha);

		// potential update from the inputs and the CNFT, reset after a spike:

		potential.apply(new MatrixMap.Function()
		{
			public double apply(double... params)
			{
				return applyCNFT(params[0], params[1], params[2]);
			}

			private double applyCNFT(double input, double cnft, double potential)
			{
				// A unit that spiked restarts from 0 before the Euler step. For example, with
				// potential 0.8, dt/tau 0.1, alpha, beta and input 1, and h and cnft 0, the new
				// value is 0.1.
				if (potential > threshold)
					potential = 0;
				return potential + dt / tau * (-potential + beta * alpha * input + h) + cnft;
			}
		}, get(INPUT), cnft, potential);
	}
}
