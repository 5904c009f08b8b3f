public abstract class CNFT extends MultiMap
{
	// Composition componants
	public final static String INPUT = "Inputs";
	public final static String CNFT_WEIGHTS = "CNFT_Weights";
	public final static String CNFT_LAYER = "CNFT";
	public final static String FOCUS = "Focus";
	// Inputs components
	public final static String TRACK = "Trackable";
	public final static String DISTR = "Distracters";
	public final static String NOISE = "Noise";
	// WEIGHTs components
	public final static String EXCITATION = "Excitation";
	public final static String INHIBITION = "Inhibition";
	
	static enum Maps {INPUT, CNFT_WEIGHTS, CNFT, POTENTIAL, FOCUS};
	static enum Inputs {TRACK, DISTRACT, NOISE};
	
	// CNFT parameters
	double tau = 0.75;
	double alpha = 10;
	double h = 0;
	int distracter_id = 0;
	double stimulus_width=0.1;
	double stimulus_intensity = 1;
	
	double update_time;
	
	/**
	 * Construction of a CNFT with custom common parameters
	 */
	public CNFT(Map inputs, Map weights)
	{
		super("CNFT model");
		// SET INPUTS
		if(inputs==null)
			inputs = getDefaultInputs(2, 0, new UniformNoise(), 0.25);
		put(inputs);
		// SET CNFTs WEIGHTs
		if(weights==null)
			weights = getCNFTWeights(1.25, 0.1, -0.7, 1);
		put(weights);
	}
	//Default CNFT construction (with standard weights)
	public CNFT(Map inputs)
	{
		this(inputs, null);
	}
	//Default CNFT construction (with standard weights and inputs)
	public CNFT()
	{
		this(null);
	}

	
	// Generatiors for different components
	/**
	 * Get default inputs, stimulis, distracters, and noise 
	 */
	public Map getDefaultInputs(int s_nb, int d_nb, Noise noise, double noise_amp)
	{
		// STIMULI
		MultiMap t = new CompositionMap(TRACK);
			// Stimulus i starts at phase i/s_nb, so stimuli are evenly spaced on a circle of
			// radius 0.3 with period 36. Y is offset by a quarter turn. With s_nb=2 they start at
			// (0.3,0) and (-0.3,0). s_nb=0 leaves the map empty.
			for(int i = 0; i < s_nb; i++)
				t.put(new Gaussian(
							"s"+i, 
							new CosTraj(0, 0.3, 36, i/(double)s_nb+0),
							new CosTraj(0, 0.3, 36, i/(double)s_nb+0.25),
							new ConstTraj(stimulus_width),
							new ConstTraj(stimulus_intensity)
							));
		// DISTRACTERS
		MultiMap d = new CompositionMap(DISTR);
		for(int i = 0; i < d_nb; i++)
				d.put(getDefaultDistracter());
		// NOISE
		Map po = new NoiseMap(NOISE, noise, noise_amp);
		// COMPOSITION
		return new CompositionMap(INPUT, t, d, po);
	}
	/**
	 * Default distracters generator
	 */
	public Map getDefaultDistracter()
	{
		// Incremented before use, so ids start at d1 and never repeat within one instance.
		distracter_id++;
		return new Gaussian(
				"d"+distracter_id, 
				new RandTraj(0,0.5), 
				new RandTraj(0,0.5), 
				new ConstTraj(stimulus_width), 
				new ConstTraj(stimulus_intensity));
	}
	// CNFT weights
	/**
	 * Get default CNFT weights, standard excitation / inhibition gaussian
	 */
	public Map getCNFTWeights(double A, double a, double B, double b)
	{
		return getCNFTWeights(
				new Gaussian(EXCITATION, 0, 0, a, A),
				new Gaussian(INHIBITION, 0, 0, b, B)
				);
	}
	/**
	 * Get CNFT weights, from excitation / inhibition components
	 */
	public Map getCNFTWeights(Gaussian e, Gaussian i)
	{
		return new CompositionMap(CNFT_WEIGHTS, e, i);
	}
	
	
	/**
	 * Get the focus value at the given position
	 */
	public double get(double x, double y)
	{
		// Needs a FOCUS map already put into this model, as DenseCNFT.setResolution does.
		return get(FOCUS).get(x, y);
	}

	
	/**
	 * Update of the CNFT (mainly take care of the profiling)
	 */
	public void update(final double time_limit)
	{
		// Inside the anonymous Runnable, plain super would refer to Object, so CNFT.super is
		// needed to reach MultiMap.update.
		update_time=Profiling.profile(new Runnable()  
				{ 
					public void run()  
					{
						CNFT.super.update(time_limit);  
					}  
				}
			, 2);
	}
	
}
