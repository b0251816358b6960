package unnamed;

/**
 * A command a screen hands to GameScreen.dispatchCommand: the sending screen's name, an optional
 * target, the command code and its arguments.
 */
public final class CommandEntry {
    public String source;
    public Object target;
    public int code;
    public Object[] args;

    public CommandEntry(String source, Object target, int code, Object[] args) {
        this.source = source;
        this.target = target;
        this.code = code;
        this.args = args;
    }
}
