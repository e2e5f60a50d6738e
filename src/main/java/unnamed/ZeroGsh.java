package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Label;

/**
 * Indeterminate progress window: a title and one line saying what is going on.
 */
public class ZeroGsh extends ZeroGf
{
    private Label label;

    public ZeroGsh(Frame owner, String title, String text) {
        super(owner, title);
        this.label = new Label(text);
        this.add(this.label, BorderLayout.CENTER);
        this.pack();
        this.setLocationRelativeTo(owner);
    }

    public void a(String text) {
        this.label.setText(text);
    }
}
