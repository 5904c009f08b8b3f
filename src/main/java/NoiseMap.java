/** Map returning scaled noise values at every coordinate */
public class NoiseMap extends Map
{
    Noise noise;
    double amplitude;

    public NoiseMap(String name, Noise noise, double amplitude)
    {
        super(name);
        this.noise= noise;
        this.amplitude= amplitude;
    }

    @Override
    public double get(double x, double y)
    {
        // Each call draws a fresh sample n and returns amplitude*(2n - 1): n = .75, amplitude 2
        // gives 1.
        return amplitude*(2*noise.get()-1);
    }

    @Override
    public void compute()
    {
    }
}
