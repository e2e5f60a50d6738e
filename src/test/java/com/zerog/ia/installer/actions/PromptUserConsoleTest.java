/*
 * Runs two PromptUserConsole actions of one built installer against scripted System.in and
 * captures what they print through TestSupport.out. The first stores the chosen option's label in
 * $EDITION$. The second shows its title and substituted message with numbered options, asks again
 * on an answer that is not an option, and records the choice in $PROMPT_USER_CHOSEN_OPTION$. After
 * Cancel it leaves the installer aborted.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Main;
import com.zerog.ia.installer.TestSupport;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ZeroGaq;

public class PromptUserConsoleTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void promptsOfARunTakeTheNextAnswerAskUntilItIsAnOptionAndApplyItsDismissal() throws Exception {
        // Set before the run so the second prompt's message substitutes it as /opt/app.
        ZeroGaq.b().setVariable("USER_INSTALL_DIR", "/opt/app");
        Installer installer = Main.open(TestSupport.build(dir.getRoot(), TestSupport.action("PromptUserConsole",
                TestSupport.property("title", "Edition")
                + "<void property=\"buttonCombination\"><int>2</int></void>"
                + TestSupport.property("variableName", "$EDITION$"))
                + TestSupport.action("PromptUserConsole",
                TestSupport.property("title", "Ready")
                + TestSupport.property("message", "Install into $USER_INSTALL_DIR$?")
                + "<void property=\"buttonCombination\"><int>1</int></void>"
                + "<void property=\"option1DismissalAction\"><int>0</int></void>")));
        final PromptUserConsole first = (PromptUserConsole)installer.getActions().elementAt(0);
        final PromptUserConsole second = (PromptUserConsole)installer.getActions().elementAt(1);
        InputStream saved = System.in;
        // Input lines are consumed in order across both prompts: 3 answers the first, 9 is
        // rejected by the second, and 2 then answers it.
        System.setIn(new ByteArrayInputStream("3\n9\n2\n".getBytes()));
        String out;
        try {
            out = TestSupport.out(() -> first.installSelf() + "" + second.installSelf());
        }
        finally {
            // System.in is restored in finally so later tests read the real input even if a prompt
            // throws.
            System.setIn(saved);
        }
        // The first prompt, with buttonCombination 2, accepts 3 without complaint and stores the
        // label Help.
        assertEquals("Help", ZeroGaq.b().substitute("$EDITION$"));
        assertFalse(out, out.contains("\"3\" is not one of the options."));
        assertTrue(out, out.contains("Ready\n\nInstall into /opt/app?\n\n  1- OK\n  2- Cancel\n"));
        assertTrue(out, out.contains("\"9\" is not one of the options."));
        // Answer 2 is Cancel, and choosing it leaves the installer aborted.
        assertEquals("Cancel", ZeroGaq.b().substitute("$PROMPT_USER_CHOSEN_OPTION$"));
        assertTrue(installer.isAborted());
    }
}
