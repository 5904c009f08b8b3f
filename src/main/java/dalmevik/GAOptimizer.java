/*
 * Runs a genetic algorithm that minimizes a fitness supplied by a subclass, storing every
 * individual as a row of a WTrace whose column 0 holds the generation, column 1 the fitness and
 * later columns the parameters. Subclasses call setNames and setRanges, then initGA, which loads
 * earlier results from the file or starts an empty table. Each nextGeneration call builds,
 * evaluates and sorts the population, saves the whole table and checks it with testCoherence. The
 * population is an array of row indices sorted by ascending fitness, so pop[0] is the best row.
 * getSwingView plots fitness against generation and drives nextGeneration from a background
 * thread.
 */
package dalmevik;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import plot.Curve2D;
import plot.Plot;
import plot.Plotter;
import plot.Trace;
import plot.WTrace;

public abstract class GAOptimizer {
	
	String file;	
	WTrace results; // simulation results for each generation
	public static final int G = 0; // row for generation (initialized in name attribute)
	public static final int F = 1; // row for fitness (intialized in name attribute)

	String[] names; // names of the generations parameters
	public static final int MIN = 0, MAX = 1; // row for min and max values in range table
	double ranges[][]; // range of the values for each parameter
	Curve2D curve;
	Plotter plotter;
	JLabel progress;
	JFrame frame;
	
	int generation; // current generation

	// evaluation parameters
	int size = 100; // population size

	// reproduction parameters
	double elite_ratio = 0.4;
	double parent_sigma = 0.5;
	double mutation_prob = 0.1; // probability to apply a mutation to a parameter
	double mutation_ranges[]; // list of ranges in which modify the parameters

	boolean reevaluate =  false; // reevaluate the elite at each generation (useful when random effects are applied)
	
	int[] pop; // current population (index in the simulations pool)
	/**
	 * -1 means no generation exists yet, which makes nextGeneration create random individuals
	 * instead of offspring.
	 */
	int best; // index of the best simulation (in the simulations pool)
	int current; // current simulation
	
	Random rand = new Random(); // to initialize simulation parameters randomly
	
	public GAOptimizer(String _file) {
		file = _file;
	}
	
	public void setNames(String[] _names) {
		names = _names;
	}
	public void setRanges(double[][] _ranges) {
		ranges = _ranges;
	}
	public double[] getBest() {
		return results.get(best);
	}

	public void initGA() {
		// Each mutation step is a tenth of the parameter's width, e.g. range [-1,1] gives shifts
		// up to ±0.2; entries 0 and 1 (generation, fitness) stay 0 so those columns never mutate.
		mutation_ranges = new double[ranges.length];
		for(int i = 2;i<mutation_ranges.length;i++) {
			mutation_ranges[i] = .1*(ranges[i][MAX]-ranges[i][MIN]);
		}

		// Names and ranges must already be set, since a failed load builds an empty table from
		// names.
		load(file);
	}
	
	/**
	 * On an unreadable file, resets to an empty table with best=-1 and returns false. Otherwise
	 * the current generation is the largest value in column G, the population is every row stamped
	 * with it, and size is taken from that count rather than the default.
	 */
	public boolean load(String file) {
		results = WTrace.load(file);
		if (results==null) {
			System.out.println("Unable to read the file \""+file+"\", use a new population");
			results = new WTrace(names);
			pop = new int[size];
			generation = 0;
			best = -1;
			return false;
		} else {
			// recreate the population
			Trace gen = results.getCoord(G);
			generation = (int)gen.getMax();
			ArrayList<Integer> popi = new ArrayList<Integer>();
			for(int i = 0;i<gen.size();i++)
				if (gen.get(i)==generation)
				popi.add(i);
			size = popi.size();
			pop = new int[size];
			for(int i = 0;i<size;i++)
				pop[i] = popi.get(i);
			// Sorting restores the rule that pop[0] is the row with the lowest fitness.
			sortPopulation();
			best = pop[0];
			
			testCoherence();

			return true;
		}
	}

	protected void nextGeneration() {
		// Incremented before any row is made, so the first random generation is numbered 1 and
		// generation 0 never holds rows.
		generation++;
		
		if (best==-1) {
			// first generation
			for(current = 0;current<pop.length;current++) {
				results.add(randomIndividual());
				pop[current] = results.getCoord(G).size()-1;
				evaluate(pop[current]);
			}
		} else {
			// Elite slots are the first (int)(elite_ratio*size) entries of the sorted old
			// population; with size 100 and ratio 0.4, 40 rows are kept and 60 new rows appended.
			int[] next = pop.clone();

			for(current = 0;current<next.length;current++) {
				// Elite rows are restamped with the new generation, so older generations keep only
				// their non-elite rows, which testCoherence counts on.
				if (current<(int)(elite_ratio*size)) {
					// elite
					results.set(G, next[current], generation);
					if (reevaluate)
						evaluate(next[current]);
				} else {
					// offspring
					double child_geno[] = childIndividual(pop[getParent()],pop[getParent()]);
					applyMutation(child_geno);
					results.add(child_geno);
					// The child was just appended, so its index is the row count minus one.
					next[current] = results.getCoord(G).size()-1;
					evaluate(next[current]);
				}
			}
			pop = next;
		}

		sortPopulation();
		best = pop[0];
		
		// Saving after every generation lets load resume from the last finished generation.
		results.save(file);
		
		testCoherence();
	}
	/**
	 * Prints the first problem found and returns false. Checks per-generation row counts, that the
	 * table ends with the newest generation, the table's own consistency check, that the best row
	 * carries the latest generation, and that no row has lower fitness than the best.
	 */
	public boolean testCoherence() {
		Trace gen = results.getCoord(G);

		// for each generation, count the number of individuals
		int last_gen = (int)gen.getMax();
		int[] nb_ind = new int[last_gen+1];
		for(int i = 0;i<gen.size();i++)
			nb_ind[(int)gen.get(i)]++;
		
		// generation 0 is skipped; older generations keep only their non-elite individuals, the last one holds the whole population
		for(int g = 1;g<nb_ind.length;g++) {
			// With size 100 and ratio 0.4, each earlier generation must hold (int)(100*0.6)=60
			// rows and the last generation 100.
			int s = (int)(size*(g<nb_ind.length-1?1-elite_ratio:1));
			if (nb_ind[g]!=s) {
				System.out.println("Incorrect number of individuals at generation "+g+" : "+nb_ind[g]+"/"+s);
				return false;
			}
		}
				
		// the last individuals should all belong to the last generation
		int i;
		// Scans only the last (int)(size*(1-elite_ratio)) rows, e.g. the 60 children appended by
		// the latest generation.
		for(i = gen.size()-1;i>=0 && i>=gen.size()-(int)(size*(1-elite_ratio));i--)
			if (gen.get(i)!=last_gen) {
				System.out.println("Individuals from previous generations at the end of the results");
				return false;
			}
		
		if (!results.isCoherent()) {
			System.out.println("The results are in an incorrect state");
			return false;
		}
		
		// the best should be at the last generation (on which elitism is applied)
		if (getBest()[G]!=last_gen) {
			System.out.println("The best individual is not at the last generation");
			return false;
		}
		
		// fitness check
		Trace fitness = results.getCoord(F);
		double fitness_best = getBest()[F];
		// Fitness is minimized and elites are carried over, so no row ever evaluated may beat the
		// current best.
		for(i = 0;i<fitness.size();i++)
			if (fitness.get(i)<fitness_best) {
				System.out.println("Individual "+i+" at generation "+gen.get(i)+" has a fitness "+fitness.get(i)+"<"+fitness_best+" (best)");
				return false;
			}
		
		return true;
	}
	
	// half normal distribution
	private int[] getParents(int parents_nb) {
		int[] parents = new int[parents_nb];
		for(int i = 0;i<parents.length;i++)
			parents[i] = getParent();
		return parents;
	}
	/**
	 * Draws a rank in the sorted population from a half-normal distribution scaled by
	 * parent_sigma*size, redrawing values past the end; with size 100 and sigma 0.5 the scale is
	 * 50, so low ranks, the fitter individuals, are picked most often.
	 */
	private int getParent() {
		int parent;
		do {
			parent = (int)(Math.abs(rand.nextGaussian())*parent_sigma*size);
		} while(parent>=size);
		return parent;
	}
	
	// genetic operators
	protected double[] randomIndividual() {
		// Parameters are uniform within their ranges; fitness starts at 0 and the generation
		// column stays 0 until evaluate stamps it.
		double[] ind = new double[results.getCoordsNb()];
		
		for(int i = 2;i<ind.length;i++)
			ind[i] = ranges[i][MIN]+(ranges[i][MAX]-ranges[i][MIN])*Math.random();
		ind[F] = 0;
			
		return ind;
	}
	public void sortPopulation() {
		// Indices are boxed so a Comparator can order them by the fitness of their rows,
		// ascending.
		Integer[] popi = new Integer[pop.length];
		for(int i = 0;i<pop.length;i++)
			popi[i] = pop[i];
		
		Arrays.sort(popi, new SimulComparator());
		
		for(int i = 0;i<pop.length;i++)
			pop[i] = popi[i];
	}
	private class SimulComparator implements Comparator<Integer> {
		@Override
		public int compare(Integer p1, Integer p2) {
			// signum keeps small differences from truncating to 0, e.g. 0.3-0.1=0.2 gives 1
			// instead of (int)0.2=0.
			return (int)Math.signum(results.get(F,p1)-results.get(F,p2));
		}
	}
	protected double[] childIndividual(int p1, int p2) {
		return childIndividual(results.get(p1),results.get(p2));
	}
	/**
	 * Blend crossover with a separate random weight per parameter, so each value lies between the
	 * parents' values; e.g. p1=0.2, p2=0.6, r=0.25 gives 0.05+0.45=0.5. Columns 0 and 1 stay 0 for
	 * evaluate to fill.
	 */
	protected double[] childIndividual(double[] p1, double[] p2) {
		double[] child = new double[p1.length];
		for(int i = 2;i<child.length;i++) {
			double r = Math.random();
			child[i] = r*p1[i]+(1-r)*p2[i];
		}
		
		return child;
	}
	/**
	 * Each parameter mutates with probability mutation_prob by a uniform shift within
	 * ±mutation_ranges[k], modifying the array in place.
	 */
	protected void applyMutation(double[] ind) {
		for(int k = 2;k<ind.length;k++)
			if (rand.nextDouble()<mutation_prob) {
				// apply a mutation
				double nval;
				// Out-of-range results are redrawn, so e.g. 0.95 in [-1,1] with step 0.2 only
				// keeps shifts that land at or below 1.
				do {
					nval = ind[k]+(2*rand.nextDouble()-1)*mutation_ranges[k];
				} while(nval<ranges[k][MIN] || nval>ranges[k][MAX]);
				ind[k] = nval;
			}
	}
	/**
	 * Stamps the row with the current generation before computing its fitness from the row values.
	 */
	protected void evaluate(int i) {
		results.set(G, i, generation);
		double f = evaluate(results.get(i));
		results.set(F, i, f);
	}

	protected abstract double evaluate(double[] geno);
	
	/**
	 * Appends each name with its formatted value, e.g. prefix "run" gives
	 * log/run_generation=…_fitness=…_X=… ending in .csv.
	 */
	public String getSimulStatsFilename(double[] geno, String prefix) {
		String filename = "log/"+prefix;
		for(int i = 0;i<names.length;i++)
			filename += "_"+names[i]+"="+Plot.dformat.format(geno[i]);
		filename += ".csv";
		return filename;
	}

	public JFrame getSwingView() {
		final JFrame frame = new JFrame("Genetic Algorithms optimization");
		
		JPanel commands = new JPanel();
		commands.setLayout(new BorderLayout());
		
		// Plots the fitness column against the generation column of results.
		curve = new Curve2D(results,G,F,1);
		
		plotter = new Plotter(new Curve2D[] { curve });
		commands.add(plotter, BorderLayout.CENTER);
		commands.add(curve.getControls(), BorderLayout.SOUTH);
		
		JPanel result_panel = new JPanel();
		result_panel.setLayout(new FlowLayout(FlowLayout.LEADING));
		commands.add(result_panel, BorderLayout.NORTH);
		
		progress = new JLabel(getDescription());
		// Target generation for the run button, defaulting to one past the current generation.
		final JFormattedTextField gen_max = new JFormattedTextField(generation+1);
		final JButton run_gen = new JButton("Run GA");
		JButton run_best = new JButton("Run best");
		
		result_panel.add(run_best);
		result_panel.add(progress);
		// Label, field and ")" read as one phrase: getDescription ends with "/" or "(up to
		// generation ".
		result_panel.add(gen_max, BorderLayout.CENTER);
	    result_panel.add(new JLabel(")"));
		result_panel.add(run_gen);

		run_gen.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						run_gen.setEnabled(false);
						// Generations run on a separate thread so the window stays responsive; the
						// button stays disabled until the target generation is reached, then the
						// field moves to the next one.
						new Thread() {
							public void run() {
								while(generation<(Integer)gen_max.getValue()) {
									nextGeneration();
									progress.setText(getDescription());
									frame.repaint();
								}
								run_gen.setEnabled(true);
								gen_max.setValue(generation+1);
							}
						}.start();
					}
				}
		);
		run_best.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						show(results.get(best));
					}
				}
		);

		frame.add(commands);

		frame.setSize(1000, 600);
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		return frame;
	}
	
	public abstract void show(double[] geno);

	/**
	 * Text is left open so the target-generation field and the ")" label complete it.
	 */
	protected String getDescription() {
		if (best==-1)
			return "Progression of the algorithm (up to generation ";
		else
			return "Best result = "+genoToString(best)+
				", Simulation "+current+"/"+size+
				", Generation "+generation+"/";
	}
	public String genoToString(int i) {
		String s = "unknown";
		// Returns "unknown" for an index outside the table, such as best=-1 before the first
		// generation.
		if (i>=0 && i<results.getCoord(G).size()) {
			double[] ind = results.get(i);
			s = "(";
			for(int k = 0;k<ind.length;k++) {
				if (k>0)
					s += ", ";
				s += results.getCoord(k).getName()+"="+Plot.dformat.format(ind[k]);
			}
			s += ")";
		}
		
		return s;
	}
	
	
	
}
