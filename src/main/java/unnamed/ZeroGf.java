package unnamed;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Progress windows of the GUI installer.
 */
public class ZeroGf extends Dialog
{
    public ZeroGf(Frame owner, String title) {
        super(owner, title, false);
    }

    // shows an indeterminate progress window with the given text
    public static ZeroGf b(Frame owner, String title, String text) {
        ZeroGsh window = new ZeroGsh(owner, title, text);
        window.setVisible(true);
        return window;
    }
}
