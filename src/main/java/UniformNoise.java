/** uniform distribution in [0;1) */
public class UniformNoise extends Noise
{
    @Override
    public double get()
    {
        return rand.nextDouble();
    }
}
