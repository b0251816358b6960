package unnamed;

/**
 * What a menu entry runs: invoke gets the entry's path.
 */
public interface Target {
    public void invoke(String path);
}
