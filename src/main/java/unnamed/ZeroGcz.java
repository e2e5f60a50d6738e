package unnamed;

import java.util.EventObject;

/**
 * Target event: field a says what happened to the target (1 = it was removed).
 */
public class ZeroGcz extends EventObject
{
    public int a;

    public ZeroGcz(Object source, int a) {
        super(source);
        this.a = a;
    }
}
