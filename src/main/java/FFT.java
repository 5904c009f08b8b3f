import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

/** Fast Fourier Transform of complex vectors {re, im} of a size that is a power of 2 */
public class FFT
{
	int size;

	public FFT(int size)
	{
		this.size= size;
	}

	public int size()
	{
		return size;
	}

	/** transform in place */
	public void fft(double[][] c)
	{
		FastFourierTransformer.transformInPlace(c, DftNormalization.STANDARD, TransformType.FORWARD);
	}

	/** transform in place */
	public void fft(double[] re, double[] im)
	{
		fft(new double[][]{re, im});
	}

	/** inverse transform in place, scaled back by 1/size */
	public void ifft(double[][] c)
	{
		FastFourierTransformer.transformInPlace(c, DftNormalization.STANDARD, TransformType.INVERSE);
	}

	/** convolution of two spectra: their pointwise complex product, in new arrays */
	public double[][] convolve(double[][] a, double[][] b)
	{
		double[][] c= new double[2][size];
		for(int i= 0; i < size; i++)
		{
			c[0][i]= a[0][i]*b[0][i] - a[1][i]*b[1][i];
			c[1][i]= a[0][i]*b[1][i] + a[1][i]*b[0][i];
		}
		return c;
	}
}
