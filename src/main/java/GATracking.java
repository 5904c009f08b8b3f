import applet.AppletStub;

import dalmevik.GAOptimizer;

import java.util.Arrays;

import plot.Trace;

/**
 * Genetic search over field parameters, scored by averaging three simulated scenarios.
 */
public class GATracking extends GAOptimizer
{
    boolean spike= true;
    
    /** indexes in res matrix */
    public static final int A= 2, K= 3, k= 4, b= 5, T= 6, B= 7, S= 8;
    
    int resolution= 40;
    
    /** default constructor, sets all GA param */
    public GATracking(String file)
    {
        super(file);

        // set phenotype dimension
        String[] names= {
            "generation",
            "fitness",
            "A",
            "B-A",
            "a-b",
            "b",
            "tau",
            "beta",
            "threshold"
        };

        // set boundaries
        double[][] ranges= {
            {0, Double.MAX_VALUE}, // generation
            {0, Double.MAX_VALUE}, // fitness
            {.1, 2},
            {.1, 1},
            {.1, 1},
            {.1, 2},
            {.1, 2},
            {.1, 2},
            {.1, 1}
        };

        // keep only the parameters used by the non-spiking model
        if(!spike)
	{
            names= Arrays.copyOf(names, 6);
            ranges= Arrays.copyOf(ranges, 6);
        }
        
        setNames(names);
        setRanges(ranges);

        // Must run after the names and ranges are set.
        initGA();
    }

    /** generate a CNFT with the specified genotype */
    protected CNFT genoToPheno(double[] ind)
    {
	CNFT cnft;
	if (spike)
	  cnft= new SpikeCNFT(resolution);
	else
	  cnft= new DiscreteCNFT(resolution);
        cnft.put(cnft.getCNFTWeights(ind[A], ind[k]*ind[b], -ind[K]*ind[A], ind[b]));
        cnft.tau= ind[T];
	if(spike)
	{
	   ((SpikeCNFT) cnft).beta= ind[B];
	   ((SpikeCNFT) cnft).threshold= ind[S];
	} 
        return cnft;
    }
    
    /** 
     * compute fitness of an individual as the mean of three scenario evaluations
     */
    @Override
    protected double evaluate(double[] ind)
    {
        CNFT cnft = genoToPheno(ind);

	double fc, fd, fe;
	cnft.put(cnft.getDefaultInputs(2, 0, new UniformNoise(), .01));

	if (cnft instanceof DenseCNFT)
	    ((DenseCNFT) cnft).setResolution(resolution);

	fc= simulAndEval(cnft, ind, 10, "Opti_c");
	
	cnft= genoToPheno(ind);
	cnft.put(cnft.getDefaultInputs(1, 5, new UniformNoise(), 0));

	if (cnft instanceof DenseCNFT)
	  ((DenseCNFT) cnft).setResolution(resolution);

	// Set only for the second and third scenarios.
	cnft.get(CNFT.INPUT).dt= 1.0;
	
	fd= simulAndEval(cnft, ind, 10, "Opti_d");

	cnft= genoToPheno(ind);
	cnft.put(cnft.getDefaultInputs(1, 0, new UniformNoise(), .25));

	if (cnft instanceof DenseCNFT)
	  ((DenseCNFT) cnft).setResolution(resolution);

	cnft.get(CNFT.INPUT).dt= 1.0;
	
	fe= simulAndEval(cnft, ind, 10, "Opti_e");
	return (fc+fd+fe)/3;
    }
	        
	/**
	 * Steps the model until its time reaches time_limit. dt must be positive or the loop never
	 * ends. The result is the mean "Error distance"; an empty trace gives NaN.
	 */
	protected double simulAndEval(CNFT cnft, double[] ind, double time_limit, String prefix)
	{
	    // launch a single simulation (often called multiple times per eval)
	    Statistics stats= new Statistics(cnft);
	    while(cnft.time < time_limit)
	    {
		cnft.update(cnft.time+cnft.dt);
		stats.update();
	    }

	    // save data and stats on this simulation
	    String cur_fname= getSimulStatsFilename(ind, prefix);
	    stats.save(cur_fname);

	    // mean error distance over the simulation
	    Trace error= stats.getCoord(Statistics.ERROR);
	    double merror= 0;
	    for(double e: error.getValues())
	    {
		merror+= e;
	    }
	    merror/= error.size();
	    
	    return merror; 
	}
      
    
    /** build an interactive view to visualise the specified individual */
    @Override
    public void show(double[] ind)
    {
	SimulApplet applet= new SimulApplet();
        CNFT cnft= genoToPheno(ind);
	cnft.put(cnft.getDefaultInputs(1, 0, new UniformNoise(), .25));
	cnft.get(CNFT.INPUT).get(CNFT.NOISE).dt= 1.0;
	cnft.get(CNFT.INPUT).get(CNFT.DISTR).dt= 1.0;
	if (cnft instanceof DenseCNFT)
	    ((DenseCNFT) cnft).setResolution(50.0);
	applet.model= cnft;
	applet.setStub(new AppletStub(applet, "CNFT simulation"));
    }
    
    public static void main(String[] args)
    {
        // The first argument, when given, replaces this default file.
        String file= "log/Opti_results_spike.csv";
        if(args.length > 0)
            file= args[0];
        (new GATracking(file)).getSwingView();
    }
}
