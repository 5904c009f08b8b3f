import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * Matrix of values which are densely defined. NB: uses a lot more memory in case of sparse data 
 */
public class DenseMatrixMap extends MatrixMap
{
	/**
	 * Indexed [ux][uy], with xs columns by ys rows.
	 */
	double[][] values;
	
	// --------------	CONSTRUCTORS --------------
	
	/**
	 * Construction of a dense map from an area and a resolution
	 */
	public DenseMatrixMap(String name, java.awt.geom.Rectangle2D.Double bounds, double resolution)
	{
		super(name, bounds, resolution);
		values = new double[xs][ys];
	}
	
	/**
	 * Construction of a dense map from a resolution, assuming adapted bounds
	 */
	public DenseMatrixMap(String name, double resolution)
	{
		this(name, adaptedBounds(resolution), resolution);
	}
	/**
	 * Dense construction with default parameters 
	 */
	public DenseMatrixMap(String n)
	{
		this(n, 50);
	}
	
	/**
	 * Cloning constructor (with possible duplication)
	 */
	public DenseMatrixMap(MatrixMap m, boolean duplicate)
	{
		this(m.name + "(copy)", m.bounds, m.resolution);
		if(duplicate)
			copy(m);
	}
	
	
	// --------------	ACCESSORS  --------------
	
	public double get(int ux, int uy)
	{
		if(ux >= 0 && ux < xs && uy >= 0 && uy < ys)
			return values[ux][uy];
		// Out-of-range cells read as -Double.MAX_VALUE, the same neutral value Max starts from.
		return -Double.MAX_VALUE;
	}
	
	public double[][] getValues() 
	{
		return values;
	}
	
	// --------------	UPDATE ALGORITHMS  --------------
	
	/** Values are set directly through apply, copy or convolve */
	public void compute()
	{
	}
	
	@Override
	public <M extends Map> void apply(Function f, M... in)
	{
		// The fast path reads inputs by cell index, so it assumes they share this grid. Other maps
		// are sampled at each cell's coordinates.
		if(testType(DenseMatrixMap.class, in))
			applyToDenseMatrix(f, Arrays.copyOf(in, in.length, DenseMatrixMap[].class));
		else
			applyToAny(f, in);
	}
	protected <M extends Map> void applyToAny(Function f, M... in)
	{
		// CONVERT THE MAPS TO PARAMETERS
		int nbp=in.length;
		// The buffer is reused for every cell, so f must not keep a reference to it.
		double[] params = new double[nbp];
		// Normal iteration over all values
		for(int ux=0; ux<xs; ux++)
			for(int uy=0; uy<ys; uy++)
			{
				// CONVERT THE IN PARAMETERS
				double[] xy=intToDouble(ux,uy);
				for(int p=0; p<nbp; p++)
					params[p] = in[p].get(xy[0], xy[1]);
				// EVALUATE UTILITY
				values[ux][uy] = f.apply(params);
			}
	}
	protected void applyToDenseMatrix(Function f, DenseMatrixMap... in)
	{
		// CONVERT THE MAPS TO PARAMETERS
		int nbp=in.length;
		double[] params = new double[nbp];
		// Fast iteration over all values
		for(int ux=0; ux<xs; ux++)
			for(int uy=0; uy<ys; uy++)
			{
				// CONVERT THE IN PARAMETERS
				for(int p=0; p<nbp; p++)
					params[p] = in[p].get(ux, uy);
				// EVALUATE UTILITY
				values[ux][uy] = f.apply(params);
			}
	}

	@Override
	public double aggregate(double init, Aggregation aggreg)
	{
		double res = init;
		for(int ux=0; ux<xs; ux++)
			for(int uy=0; uy<ys; uy++)
				res = aggreg.apply(res, ux,uy, values[ux][uy]);
		return res;
	}


	@Override
	public void scale(double scale)
	{
		for(int ux=0; ux<xs; ux++)
			for(int uy=0; uy<ys; uy++)
				values[ux][uy] *= scale;
	}
	
	@Override
	public boolean convolve(Map c, Map o)
	{
		// SVD is the default: FFT is tried first, then the matrix form. Inside those, `this` is
		// the argument c (the kernel) and this map is the image.
		return convolve(c, o, true);
	}
	
	/**
	 * Manage the convolution of any map to this matrix. 
	 * @param c the convolution kernel
	 * @param o the output map of the convolution
	 * @param use_svd use the Singular Value Decomposition for quick convolution?
	 */
	public boolean convolve(Map c, Map o, boolean use_svd)
	{
		if(c instanceof DenseMatrixMap && o instanceof DenseMatrixMap)
		{
			if(use_svd)
				return ((DenseMatrixMap)c).convolveDenseSVDFFT(this, (DenseMatrixMap)o)?true:
					   ((DenseMatrixMap)c).convolveDenseSVDMat(this, (DenseMatrixMap)o);
			else
				return convolveDense((DenseMatrixMap)c, (DenseMatrixMap)o);
				
		}
		else
			return false;
	}
	
	protected boolean convolveDense(DenseMatrixMap c, DenseMatrixMap o)
	{
		return convolveDense(c.values, o.values);
	}
	protected boolean convolveDense(double[][] c, double[][] o)
	{
		// Check the output dimensions
		if(o == null || o.length!=xs || o[0].length!=ys)
			return false;
		// Process convolution
		int cxs=c.length;
		int cys=c[0].length;
		for(int x=0; x<xs; x++)
			for(int y=0; y<ys; y++)
			{
				double res=0;
				if(wrap)
				{
					for(int cx=0; cx<cxs; cx++)
					{
						// Kernel centre is (cxs-1)/2. Adding xs keeps the index non-negative. With
						// cxs=3, x=0, cx=2 the index is xs-1, the last column.
						int inx=((x+(cxs-1)/2-cx+xs)%xs);
						for(int cy=0; cy<cys; cy++)
						{
							int iny=((y+(cys-1)/2-cy+ys)%ys);
							res += values[inx][iny]*c[cx][cy];
						}
					}
				}
				else
				{
					// Bounds keep inx inside [0,xs). Cells past the edge add nothing.
					int cxmin=Math.max(0,(cxs-1)/2-x);
					int cxmax=Math.min((cxs-1)/2+xs-x,cxs);
					for(int cx=cxmin; cx<cxmax; cx++)
					{
						int inx=x-(cxs-1)/2+cx;
						int cymin=Math.max(0,(cys-1)/2-y);
						int cymax=Math.min((cys-1)/2+ys-y,cys);
						for(int cy=cymin; cy<cymax; cy++)
						{
							int iny=y-(cys-1)/2+cy;
							res += values[inx][iny]*c[cx][cy];
						}
					}
				}
				o[x][y] = res;
			}
		return true;
	}
	
	private SVD svd=null;
	private int svd_rank;
	private double[][][] svd_svt_rows;
	private double[][][] svd_u_columns;
	private DenseMatrixMap[] svd_svt_rs;
	private DenseMatrixMap[] svd_u_cs;
	
	protected boolean convolveDenseSVD(DenseMatrixMap c, DenseMatrixMap o)
	{
		// UPDATE SVD TABLEs
		if(updateSVD() || svd_u_columns==null)
		{
			// BUILD BASIS FUNCTIONs
			svd_svt_rows = new double[svd_rank][1][ys];
			svd_u_columns = new double[svd_rank][xs][1];
			for(int k=0; k<svd_rank;k++)
			{
				double sk = svd.getSingular(k);
				for(int y=0; y<ys; y++)
					svd_svt_rows[k][0][y] = sk*svd.v[y][k];
				for(int x=0; x<xs; x++)
					svd_u_columns[k][x][0] = svd.u[x][k];
			}
		}
		// PROCESS THE CONVOLUTION
		o.apply(new Cst(0));
		// like() gives zeroed buffers the size of the image.
		DenseMatrixMap zt = (DenseMatrixMap) c.like();
		DenseMatrixMap zt2 = (DenseMatrixMap) c.like();
		for(int k=0; k<svd_rank; k++)
		{
			c.convolveDense(svd_u_columns[k], zt2.values);
			zt2.convolveDense(svd_svt_rows[k], zt.values);
			o.apply(new Sum(), o, zt);
		}
		return true;
	}
	
	
	public boolean updateSVD()
	{
		// CHECK IF SVD IS ALREADY APPLIED (OR CAN BE)
		if(svd != null && svd.isSVDof(this))
			return false;
		// DECOMPOSE IN SVD
		svd = new SVD(this);
		svd_rank = svd.rank();
		return true;
	}
	
	/**
	 * Same algorithm as the SVD, but matrix-based.
	 */
	protected boolean convolveDenseSVDMat(DenseMatrixMap c, DenseMatrixMap o)
	{
		// UPDATE SVD TABLEs
		if(updateSVD() || svd_u_cs==null)
		{

			// BUILD BASIS FUNCTIONs
			svd_svt_rs = new DenseMatrixMap[svd_rank];
			svd_u_cs = new DenseMatrixMap[svd_rank];
			for(int k=0; k<svd_rank;k++)
			{
				// Row s of each table holds the vector circularly shifted by s, so the matrix
				// product performs a circular 1D convolution. Sizes follow the kernel, so the
				// image must have the kernel's dimensions.
				svd_svt_rs[k]=new DenseMatrixMap("svt_"+k, ys);
				svd_u_cs[k]=new DenseMatrixMap("u_"+k, xs);
				double sk=svd.getSingular(k);
				// fill in the columns & rows
				for(int s=0; s<ys; s++)
				{
					for(int y=0; y<ys; y++)
						svd_svt_rs[k].values[s][y] = sk*svd.v[(y+(ys-1)/2-s+ys)%ys][k];
				}
				for(int s=0; s<xs; s++)
					for(int x=0; x<xs; x++)
						svd_u_cs[k].values[x][s] = svd.u[(x+(xs-1)/2-s+xs)%xs][k];
			}
		}
		// PROCESS THE CONVOLUTION
		o.apply(new Cst(0));
		DenseMatrixMap zt=(DenseMatrixMap) c.like();
		DenseMatrixMap zt2=(DenseMatrixMap) c.like();
		for(int k=0; k<svd_rank;k++)
		{
			svd_u_cs[k].multiply(c, zt2);
			zt2.multiply(svd_svt_rs[k], zt);
			o.apply(new Sum(), o, zt);
		}
		return true;
	}

	protected boolean multiply(DenseMatrixMap m, DenseMatrixMap o)
	{
		// (xs by ys) times (m.xs by m.ys) gives xs by m.ys. A mismatch returns false and leaves o
		// untouched.
		if(ys != m.xs || o.ys != m.ys || o.xs != xs)
			return false;
		for(int i = 0; i < o.xs; i++)
			for(int j = 0; j<o.ys; j++)
			{
				o.values[i][j]=0;
				for(int k = 0; k < ys; k++)
					o.values[i][j] += values[i][k]*m.values[k][j];
			}
		return true;
	}
	
	
	
	private FFT fft = null;
	private double[][][] svd_svt_rf; // [k][complex][y]
	private double[][][] svd_u_cf; // [k][complex][x]
	
	
	/**
	 * Same as SVD, but use FFT for a quick convolution when possible 
	 * (the image is squared, with a size of a power of 2)
	 */
	protected boolean convolveDenseSVDFFT(DenseMatrixMap c, DenseMatrixMap o)
	{
		// TEST IF THE IMAGE IS SQUARED & OF POT SIZE
		if((xs & (xs-1)) != 0)
			return false;
		if(xs != ys)
			return false;
		// UPDATE FFT TABLEs
		if(updateSVD() || fft==null)
		{
			// (re) create all svt_rf & u_cf
			svd_svt_rf = new double[svd_rank][2][ys];
			svd_u_cf = new double[svd_rank][2][xs];
			for(int k=0; k<svd_rank; k++)
			{
				double sk = svd.getSingular(k);
				for(int y=0; y<ys; y++)
					svd_svt_rf[k][0][y] = sk*svd.v[(y+(ys-1)/2+ys)%ys][k];
				for(int x=0; x<xs; x++)
					svd_u_cf[k][0][x] = svd.u[(x+(xs-1)/2+xs)%xs][k];
			}
			// (re) create the fft
			if(fft==null || fft.size()!=xs || fft.size()!=ys)
				fft = new FFT(xs);
			// transform all svt & u in frequency domain
			for(int k=0; k<svd_rank; k++)
			{
				fft.fft(svd_svt_rf[k]);
				fft.fft(svd_u_cf[k]);
			}
		}
		// FFT OF IN
		DenseMatrixMap[] inf = {(DenseMatrixMap)c.clone(), (DenseMatrixMap)c.like()};
		// FFT over the rows, then over the columns through transposition
		for(int i=0; i<ys; i++)
			fft.fft(inf[0].values[i], inf[1].values[i]);
		
		// The grid is square, so transpose works in place and returns the same map.
		inf[0] = (DenseMatrixMap)inf[0].transpose();		
		inf[1] = (DenseMatrixMap)inf[1].transpose();
		for(int i=0; i<xs; i++)
			fft.fft(inf[0].values[i], inf[1].values[i]);
		
		inf[0] = (DenseMatrixMap)inf[0].transpose();		
		inf[1] = (DenseMatrixMap)inf[1].transpose();
	
		
		// Do the svd convolution in frequency domain
		o.apply(new Cst(0));
		// outf[0] is o itself, so the real result ends in o. The imaginary part stays in a
		// temporary.
		DenseMatrixMap[] outf = {o, (DenseMatrixMap)o.like()};	
		DenseMatrixMap[] zt2 = {(DenseMatrixMap)c.like(), (DenseMatrixMap)c.like()};
		DenseMatrixMap[] zt = {(DenseMatrixMap)c.like(), (DenseMatrixMap)c.like()};
		for(int k=0; k<svd_rank; k++)
		{
			for(int i=0; i<ys; i++)
			{
				double[][] conv=fft.convolve(new double[][] {inf[0].values[i], inf[1].values[i]}, svd_svt_rf[k]);
				zt2[0].values[i] = conv[0];
				zt2[1].values[i] = conv[1];
			}
			zt2[0] = (DenseMatrixMap)zt2[0].transpose();
			zt2[1] = (DenseMatrixMap)zt2[1].transpose();
			for(int j=0; j<xs; j++)
			{
				double[][] conv=fft.convolve(new double[][]{zt2[0].values[j], zt2[1].values[j]}, svd_u_cf[k]);
				zt[0].values[j] = conv[0];
				zt[1].values[j] = conv[1];
			}
			outf[0].apply(new Sum(), outf[0], zt[0]);
			outf[1].apply(new Sum(), outf[1], zt[1]);
		}
		// FFT-1
		for(int j=0; j<xs; j++)
			fft.ifft(new double[][] {outf[0].values[j], outf[1].values[j]});
		outf[0] = (DenseMatrixMap)outf[0].transpose();
		outf[1] = (DenseMatrixMap)outf[1].transpose();
		for(int i=0; i<ys; i++)
			fft.ifft(new double[][] {outf[0].values[i], outf[1].values[i]});
		
		// Return quick convolution value
		return true;
	}
	
	/**
	 * @see #transpose(boolean)
	 */
	public MatrixMap transpose()
	{
		return transpose(true);
	}
	/**
	 * Transform a map to swap x&y (like a symmetric of the identity)
	 * @param inplace is the transformation done memory in or outside
	 * @return a transposed matrix map corresponding to the intial map
	 */
	public MatrixMap transpose(boolean inplace)
	{
		// Only square grids are transposed in place. Otherwise a new map with swapped bounds is
		// returned, so callers must use the result.
		if(inplace && xs == ys)
		{
			for(int i = 0; i < ys; i++)
				for(int j = 0; j<i; j++)
				{
					double temp = values[i][j];
					values[i][j] = values[j][i];
					values[j][i] = temp;
				}
			return this;
		}
		else
		{
			DenseMatrixMap trans = new DenseMatrixMap(name + "(transposed)", 
					new Rectangle2D.Double(bounds.y, bounds.x, bounds.height, bounds.width), resolution);
			for(int i = 0; i < xs; i++)
				for(int j = 0; j<ys; j++)
					trans.values[j][i] = values[i][j];
			return trans;
		}
	}
	
	public MatrixMap clone()
	{
		return new DenseMatrixMap(this, true);
	}
	
	public MatrixMap like()
	{
		return new DenseMatrixMap(this, false);
	}
	
	
	// --------------	MISCELLANEOUS  --------------
	
	@Override
	public String toString()
	{
		String s = name + " = [ ";
		for(int uy=0; uy<ys; uy++)
		{
			if(uy>0)
				s+= "\n\t";
			for(int ux=0; ux<xs; ux++)
				s+=(((int)(values[ux][uy]*10000))/10000.0)+" ";
		}
		return s + "]";
	}
}
