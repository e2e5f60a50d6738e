package unnamed;

import java.util.EventObject;

/**
 * Build event: an action starts adding its files to the installer archive.
 */
public class ZeroGkn extends EventObject
{
    public ZeroGkn(Object source) {
        super(source);
    }
}
