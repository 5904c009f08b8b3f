import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.SingularValueDecomposition;

/** Singular Value Decomposition of a map: values[x][y] = sum over k of u[x][k]*s[k]*v[y][k] */
public class SVD
{
	/** left and right singular vectors, by column */
	double[][] u, v;

	SingularValueDecomposition svd;
	/** the values decomposed */
	double[][] values;

	public SVD(DenseMatrixMap map)
	{
		values= new double[map.xs][];
		for(int x= 0; x < map.xs; x++)
			values[x]= map.values[x].clone();
		svd= new SingularValueDecomposition(MatrixUtils.createRealMatrix(values));
		u= svd.getU().getData();
		v= svd.getV().getData();
	}

	/** number of singular values that are not negligible */
	public int rank()
	{
		return svd.getRank();
	}

	public double getSingular(int k)
	{
		return svd.getSingularValues()[k];
	}

	/** true while the map holds the values that were decomposed */
	public boolean isSVDof(DenseMatrixMap map)
	{
		return java.util.Arrays.deepEquals(values, map.values);
	}
}
