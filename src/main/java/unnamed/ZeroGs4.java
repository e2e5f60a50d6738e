package unnamed;

import java.io.IOException;
import java.io.PipedOutputStream;

/**
 * Writing end of a pipe.
 */
public class ZeroGs4 extends PipedOutputStream
{
    public ZeroGs4(ZeroGs3 in) throws IOException {
        super(in);
    }
}
