package unnamed;

import java.io.IOException;

/**
 * Thrown when no installer archive can be found.
 */
public class ZeroGmu$1 extends IOException
{
    public ZeroGmu$1(String message) {
        super(message);
    }
}
