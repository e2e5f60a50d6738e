package unnamed;

import java.util.EventObject;

/**
 * Progress event of an action: field a is the fraction done.
 */
public class ZeroGmw extends EventObject
{
    public float a;

    public ZeroGmw(Object source, float a) {
        super(source);
        this.a = a;
    }
}
