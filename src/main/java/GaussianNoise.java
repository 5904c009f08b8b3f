/** gaussian distribution */
public class GaussianNoise extends Noise
{
    /** std dev 1 */
    @Override
    public double get()
    {
        return rand.nextGaussian();
    }
}
