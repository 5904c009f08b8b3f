import java.util.Random;

/** interface for all noise gen: define get() */
public abstract class Noise
{
    /**
     * One unseeded generator for all noise, so runs are not reproducible.
     */
    static final Random rand= new Random();

    public abstract double get();
}
