/*
 * Minimizes 0.5*(X²+Y²) over X and Y in [-1,1] using GAOptimizer, resuming from a CSV file or a
 * fresh population, then opening its Swing view.
 */
package dalmevik;

public class GATest extends GAOptimizer {

	public static final int X = 2, Y = 3;

	public GATest(String file) {
		super(file);
		
		setNames(new String[] {"generation","fitness","X","Y"});
		// One range row per column; the generation and fitness rows are skipped by the genetic
		// operators.
		setRanges(new double[][]{ {0,Double.MAX_VALUE}, {0,Double.MAX_VALUE} , {-1, 1}, {-1, 1} });

		initGA();
	}
	@Override
	protected double evaluate(double[] geno) {
		// evaluate the individual
		return .5*(Math.pow(geno[X],2)+Math.pow(geno[Y],2));
	}
	@Override
	public void show(double[] geno) {
	}

	public static void main(String[] args) {
		String file = "log/Opti_test_x2+y2.csv";
		if (args.length>0)
			file = args[0];

		new GATest(file).getSwingView();
	}

}
