/*
 * Parse result that carries only a raw byte array.
 */
package unnamed;

public final class DataBlock extends ParseResult { public byte[] data; }
