package unnamed;

import java.io.IOException;
import java.io.PipedInputStream;

/**
 * Reading end of a pipe, with the given buffer.
 */
public class ZeroGs3 extends PipedInputStream
{
    public ZeroGs3(byte[] buffer) throws IOException {
        super(buffer.length);
        this.buffer = buffer;
    }
}
