/*
 * Static helper that prints an exception's stack trace to standard error.
 */
package unnamed;

public final class ExceptionUtil {
    public static void printError(Exception e) {
        e.printStackTrace();
    }
    
    private ExceptionUtil() {
    }
}
