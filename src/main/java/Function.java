/**
 * Operation taking any number of double arguments and returning one double.
 */
public interface Function
  {
    double apply(double... params);
  }
