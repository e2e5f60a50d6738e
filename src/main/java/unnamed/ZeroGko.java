package unnamed;

import java.util.EventObject;

/**
 * Build event: an action has added its files to the installer archive.
 */
public class ZeroGko extends EventObject
{
    public ZeroGko(Object source) {
        super(source);
    }
}
