/*
 * Looks up installer texts by key; the bundle is loaded once, when the class initializes.
 */
package unnamed;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized texts of the installer, from com/zerog/ia/installer/resources/IAResourceBundle.
 */
public class ZeroGai
{
    private static ResourceBundle bundle = ResourceBundle.getBundle("com.zerog.ia.installer.resources.IAResourceBundle");

    public static String a(String key) {
        try {
            return bundle.getString(key);
        }
        catch (MissingResourceException ex) {
            // A missing key returns the key itself.
            return key;
        }
    }
}
