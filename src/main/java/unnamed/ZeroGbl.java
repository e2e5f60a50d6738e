package unnamed;

import java.util.Hashtable;

/**
 * Registry of the action classes: the name and icon each action class is shown with.
 */
public class ZeroGbl
{
    public static Hashtable names = new Hashtable();
    public static Hashtable icons = new Hashtable();

    public static void a(Class actionClass, String name, String icon) {
        names.put(actionClass, name);
        if (icon != null) {
            icons.put(actionClass, icon);
        }
    }
}
