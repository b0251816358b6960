package unnamed;

/**
 * A Runnable that also offers step() as a single advance, separate from run().
 */
public interface StepListener extends Runnable
{
    public abstract void step();
}
