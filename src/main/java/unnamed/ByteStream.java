package unnamed;

import java.io.ByteArrayInputStream;

/**
 * Adds nothing to ByteArrayInputStream beyond the constructor.
 */
public final class ByteStream extends ByteArrayInputStream {
  public ByteStream(byte[] bytes) {
    super(bytes);
  }
}
