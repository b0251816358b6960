package unnamed;

/**
 * Result of parsing a layout "connection" tag; it holds nothing, since nothing reads it.
 */
public final class Connection {
}
