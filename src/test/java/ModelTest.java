/*
 * Checks the numeric behaviour of the fields, the convolution paths, point sampling, time stepping
 * and trajectory parsing. Models are assembled by build or uniform and advanced with update in
 * steps of 0.1. Their DenseMatrixMap values are then read directly.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModelTest
{
	/** a field built as SimulApplet builds it, with the inputs of scenario asymmetry1 */
	static CNFT build(CNFT model)
	{
		model.put(model.getDefaultInputs(2, 0, new UniformNoise(), .01));
		model.put(model.getCNFTWeights(1.25, 0.1, -0.7, 1));
		((DenseCNFT) model).setResolution(50);
		return model;
	}

	/** share of the focus activity within radius of the center of a stimulus */
	static double activityNear(CNFT model, Stimulus stimulus, double radius)
	{
		// The focus is looked up after building, since a new resolution replaces the maps.
		DenseMatrixMap focus= (DenseMatrixMap) model.get(CNFT.FOCUS);
		double near= 0, all= 0;
		for(int x= 0; x < focus.xs; x++)
			for(int y= 0; y < focus.ys; y++)
			{
				double[] xy= focus.intToDouble(x, y);
				all+= focus.values[x][y];
				// getDistance wraps when the stimulus does, so cells near the opposite edge can
				// count as near.
				if(stimulus.getDistance(xy[0], xy[1]) < radius)
					near+= focus.values[x][y];
			}
		// With no activity at all, this is 0/0 = NaN, and the callers' assertions then fail.
		return near/all;
	}

	static Stimulus stimulus(CNFT model, String name)
	{
		return (Stimulus) model.get(CNFT.INPUT).get(CNFT.TRACK).get(name);
	}

	static void run(CNFT model, double until)
	{
		// Each update advances one dt of 0.1, so reaching 15 from 0 takes about 150 calls.
		while(model.time < until)
			model.update(model.time + 0.1);
	}

	@Test
	public void discreteFieldLocksOntoOneStimulusAndFollowsIt()
	{
		CNFT model= build(new DiscreteCNFT(50));
		run(model, 15);
		Stimulus s0= stimulus(model, "s0"), s1= stimulus(model, "s1");
		// The stimulus holding more focus activity within .2 is taken as the tracked one.
		Stimulus tracked= (activityNear(model, s0, .2) > activityNear(model, s1, .2)) ? s0 : s1;
		Stimulus other= (tracked == s0) ? s1 : s0;
		double[] start= tracked.getCenter();
		// a third of a turn later, the bump is still on the same stimulus, which has moved
		run(model, 27);
		assertTrue(tracked.getDistance(start[0], start[1]) > .25);
		assertTrue(activityNear(model, tracked, .2) > .95);
		assertEquals(0, activityNear(model, other, .2), 1e-3);
	}

	@Test
	public void spikingFieldSpikesWhereTheStimuliAre()
	{
		CNFT model= build(new SpikeCNFT(50));
		run(model, 10);
		DenseMatrixMap focus= (DenseMatrixMap) model.get(CNFT.FOCUS);
		int spikes= 0;
		for(double[] column: focus.values)
			for(double v: column)
			{
				// Spiking focus cells hold only 0 or 1, so summing them counts the spikes.
				assertTrue(v == 0 || v == 1);
				spikes+= (int) v;
			}
		assertTrue(spikes > 0);
		double near= Math.max(activityNear(model, stimulus(model, "s0"), .2), activityNear(model, stimulus(model, "s1"), .2));
		assertTrue(near > .9);
	}

	/** random image, with the kernel of the default weights */
	static double maxConvolutionError(int resolution, DenseMatrixMap kernel)
	{
		DenseMatrixMap image= new DenseMatrixMap("image", resolution);
		// Seeding with the resolution gives each resolution its own reproducible image.
		java.util.Random rand= new java.util.Random(resolution);
		for(double[] column: image.values)
			for(int y= 0; y < column.length; y++)
				column[y]= rand.nextDouble();
		DenseMatrixMap dense= new DenseMatrixMap("dense", resolution), fast= new DenseMatrixMap("fast", resolution);
		// The call with false serves as the reference that the default path must match within
		// 1e-9.
		assertTrue(image.convolve(kernel, dense, false));
		assertTrue(image.convolve(kernel, fast));
		double error= 0;
		for(int x= 0; x < image.xs; x++)
			for(int y= 0; y < image.ys; y++)
				error= Math.max(error, Math.abs(dense.values[x][y] - fast.values[x][y]));
		return error;
	}

	@Test
	public void svdConvolutionsMatchTheDenseOne()
	{
		// 40 and 50 take the SVD-matrix path, 32 and 64 the SVD-FFT path
		for(int resolution: new int[]{40, 50, 32, 64})
		{
			CNFT model= build(new DiscreteCNFT(resolution));
			((DenseCNFT) model).setResolution(resolution);
			DenseMatrixMap kernel= (DenseMatrixMap) model.get(CNFT.CNFT_WEIGHTS);
			kernel.compute();
			assertEquals("resolution " + resolution, 0, maxConvolutionError(resolution, kernel), 1e-9);
			// a changed kernel is decomposed again
			kernel.values[3][5]+= 2;
			kernel.values[7][1]-= 1;
			// Matching again after two cells change shows that the fast path does not reuse the
			// result it computed for the old kernel.
			assertEquals("changed, resolution " + resolution, 0, maxConvolutionError(resolution, kernel), 1e-9);
		}
	}

	@Test
	public void nonSquareGridsTransposeAndConvolve()
	{
		// A box 1 wide and .6 tall at resolution 10 gives a 10 by 6 grid, as the loops and the
		// transposed xs of 6 show.
		java.awt.geom.Rectangle2D.Double bounds= new java.awt.geom.Rectangle2D.Double(-.5, -.5, 1, .6);
		DenseMatrixMap image= new DenseMatrixMap("image", bounds, 10), kernel= new DenseMatrixMap("kernel", bounds, 10);
		java.util.Random rand= new java.util.Random(1);
		for(int x= 0; x < 10; x++)
			for(int y= 0; y < 6; y++)
			{
				image.values[x][y]= rand.nextDouble();
				kernel.values[x][y]= rand.nextDouble();
			}
		DenseMatrixMap transposed= (DenseMatrixMap) image.transpose(false);
		assertEquals(6, transposed.xs);
		assertEquals(image.values[7][2], transposed.values[2][7], 0);

		// the FFT path takes only square grids, so this goes through the matrix form
		DenseMatrixMap dense= new DenseMatrixMap("dense", bounds, 10), fast= new DenseMatrixMap("fast", bounds, 10);
		assertTrue(image.convolve(kernel, dense, false));
		assertTrue(image.convolve(kernel, fast));
		for(int x= 0; x < 10; x++)
			assertArrayEquals(dense.values[x], fast.values[x], 1e-9);
	}

	@Test
	public void aPointReadsTheCellHoldingIt()
	{
		// at resolution 10, cell 3 spans [-.15;-.05[ with its center at -.1
		DenseMatrixMap map= new DenseMatrixMap("map", 10);
		map.values[3][3]= 1;
		// (-.06,-.14), near the edges of cell 3, still reads it, while x = -.16 lies in cell 2.
		assertEquals(1, map.get(-.13, -.13), 0);
		assertEquals(1, map.get(-.06, -.14), 0);
		assertEquals(0, map.get(-.16, -.1), 0);
	}

	@Test
	public void denseConvolutionWrapsAroundTheEdgesOnlyWhenWrapping()
	{
		DenseMatrixMap image= new DenseMatrixMap("image", 10);
		image.values[0][0]= 1;
		double[][] ones= {{1, 1, 1}, {1, 1, 1}, {1, 1, 1}};
		double[][] out= new double[10][10];
		// The 3×3 kernel spreads the unit at (0,0) over its wrapped neighbours, such as (9,9) and
		// (1,9). (2,0) is two cells away and stays 0.
		image.convolveDense(ones, out);
		assertEquals(1, out[9][9], 0);
		assertEquals(1, out[1][9], 0);
		assertEquals(0, out[2][0], 0);
		image.wrap= false;
		// The test expects this call to overwrite every cell of out, including (9,9), which the
		// wrapping call set to 1.
		image.convolveDense(ones, out);
		assertEquals(0, out[9][9], 0);
		assertEquals(1, out[1][1], 0);
	}

	/** field of uniform input and no lateral weights */
	static <M extends CNFT> M uniform(M model, double input)
	{
		// A width of 1e6 makes the input flat over the unit square, and intensity 0 removes the
		// lateral weights.
		model.put(new Gaussian(CNFT.INPUT, 0, 0, 1e6, input));
		model.put(new Gaussian(CNFT.CNFT_WEIGHTS, 0, 0, .1, 0));
		((DenseCNFT) model).setResolution(10);
		return model;
	}

	@Test
	public void discreteStepIsAnEulerStepRectifiedAtZero()
	{
		DiscreteCNFT model= uniform(new DiscreteCNFT(10), .5);
		DenseMatrixMap focus= (DenseMatrixMap) model.get(CNFT.FOCUS);
		model.update(0.1);
		// One Euler step from 0 gives dt/tau·input = 0.1/0.75·0.5 ≈ 0.0667.
		double f1= 0.1/0.75*.5;
		assertEquals(f1, focus.values[4][6], 1e-9);
		model.update(0.2);
		// The second step gives 0.0667 + 0.1333·(0.5-0.0667) ≈ 0.1244.
		assertEquals(f1 + 0.1/0.75*(-f1 + .5), focus.values[4][6], 1e-9);
		// h = -5 drives the step below zero, and the result is clipped to 0.
		model.h= -5;
		model.update(0.3);
		assertEquals(0, focus.values[4][6], 0);
	}

	@Test
	public void spikingUnitSpikesAboveThresholdAndRestartsFromZero()
	{
		SpikeCNFT model= uniform(new SpikeCNFT(10), .1);
		DenseMatrixMap focus= (DenseMatrixMap) model.get(CNFT.FOCUS);
		DenseMatrixMap potential= (DenseMatrixMap) model.get(SpikeCNFT.POTENTIAL);
		double step= 0.1/0.75;  // dt/tau, with alpha*input = 1
		double p= 0;
		// Until the threshold is passed, the potential follows the Euler recurrence p +=
		// step·(1-p) and no spike occurs.
		while(p <= model.threshold)
		{
			model.update(model.time + 0.1);
			assertEquals(0, focus.values[2][3], 0);
			p+= step*(-p + 1);
			assertEquals(p, potential.values[2][3], 1e-9);
		}
		// The step after the crossing spikes, and the potential restarts at 0 and takes one step,
		// step·(1-0) = step.
		model.update(model.time + 0.1);
		assertEquals(1, focus.values[2][3], 0);
		assertEquals(step, potential.values[2][3], 1e-9);
	}

	/** Updatable that counts its steps */
	static class Counter extends Map
	{
		int steps= 0;

		Counter(double dt)
		{
			super(null);
			// dt is set after super, replacing Updatable's default of 0.1.
			this.dt= dt;
		}

		public double get(double x, double y)
		{
			return steps;
		}

		public void compute()
		{
			steps++;
		}
	}

	@Test
	public void updateTakesStepsOfDtAndChildrenTheirOwn()
	{
		Counter slow= new Counter(1), fast= new Counter(.1);
		CompositionMap parent= new CompositionMap("parent", slow, fast);
		// The parent steps by its default 0.1 up to 2. The test expects the fast child to take 20
		// steps of 0.1 and the slow one 2 steps of 1.
		parent.update(2);
		assertEquals(2, parent.time, 1e-9);
		assertEquals(20, fast.steps);
		assertEquals(2, slow.steps);
		parent.update(2);
		// At time 2, a limit of 2 leaves a gap of 0, not more than 1e-9·dt, so nothing steps.
		assertEquals(20, fast.steps);
		// a step of the parent past 2 takes the slow child to 3
		parent.update(2.05);
		// The parent steps once to 2.1. Then 2.1-2 > 1e-9 makes the slow child take a whole step,
		// to 3.
		assertEquals(2.1, parent.time, 1e-9);
		assertEquals(3, slow.steps);
	}

	@Test
	public void parametersParseEachTrajectoryForm()
	{
		// Trajectory.parse strips spaces first, so this parses as a plain constant.
		Parameter constant= Parameter.parse("c", " -1.5e-1 ");
		assertTrue(constant.trajectory instanceof ConstTraj);
		assertEquals(-.15, constant.getValue(), 0);

		Parameter cos= Parameter.parse("x", "0.5+0.3*cos(2PI(t/36+0.25))");
		assertTrue(cos.trajectory instanceof CosTraj);
		cos.update(9);
		// At t = 9 the angle is 2π(.25+.25) = π, giving .5-.3 = .2. At t = 18 it is 1.5π, giving
		// .5.
		assertEquals(.5 + .3*Math.cos(2*Math.PI*(9/36.0 + .25)), cos.getValue(), 1e-9);
		cos.update(18);
		assertEquals(.5 + .3*Math.cos(2*Math.PI*(18/36.0 + .25)), cos.getValue(), 1e-9);

		// "+-.5" parses because NUMBER admits a leading sign, giving an amplitude of -.5 and so
		// the bound |v-1| ≤ .5.
		Parameter rand= Parameter.parse("y", "1+-.5*random[-1;1]");
		assertTrue(rand.trajectory instanceof RandTraj);
		for(int t= 1; t < 20; t++)
		{
			rand.update(t);
			assertTrue(Math.abs(rand.getValue() - 1) <= .5);
		}
	}

	@Test(expected= IllegalArgumentException.class)
	public void anUnknownTrajectoryFormIsRefused()
	{
		// A sine form matches neither known form, so parsing throws.
		Parameter.parse("x", "1+2*sin(t)");
	}
}
