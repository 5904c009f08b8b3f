package plot;

import java.text.DecimalFormat;

/** Common settings of the plots */
public class Plot
{
	/** format of the numbers shown and written in file names */
	public static DecimalFormat dformat= new DecimalFormat("#0.###");
}
