package unnamed;

/**
 * A Runnable that can also be cancelled: cancel() may run on another thread while run() works.
 */
public interface StepListener extends Runnable
{
    public abstract void cancel();
}
