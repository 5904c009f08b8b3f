/**
 * Template Function to select the first of his parameters and return it as its value
 */
class FirstParamFunction implements MatrixMap.Function
{
	final DenseMatrixConversion conversion;
	
	FirstParamFunction(DenseMatrixConversion c)
	{
		conversion = c;
	}
	
	
	public double apply(double... v)
	{
		// IN has ordinal 0, so this returns the first argument and ignores the rest.
		return v[DenseMatrixConversion.Maps.IN.ordinal()];
	}
}
