/*
 * Runs MakeRegEntry actions from a built archive against a registry kept as a text file, one line
 * per value, with key, name, type and data separated by tabs. One test sets a new value and
 * replaces an existing one. It then passes each logged undo entry back to the action's a method,
 * newest first, and expects the file as it began. The other test expects status 97 with remedial
 * text for refused keys. Tests run only when ZeroGb.an is true, and each starts from an empty
 * file.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Main;
import com.zerog.ia.installer.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ZeroGb;

/**
 * MakeRegEntry against the reg stand-in; the pom's windows execution runs it as Windows.
 */
public class MakeRegEntryWindowsTest
{
    private static final String KEY = "HKEY_CURRENT_USER\\Software\\ZeroG";
    /**
     * Named by REG_STUB_FILE; the + "" turns an unset variable into the name "null" rather than
     * passing null to File.
     */
    private final File registry = new File(System.getenv("REG_STUB_FILE") + "");

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void emptyRegistry() throws Exception {
        Assume.assumeTrue(ZeroGb.an);
        Files.writeString(registry.toPath(), "");
    }

    private Vector open(String... entries) throws Exception {
        StringBuffer actions = new StringBuffer();
        // entries holds key, value name and value triples.
        for (int n = 0; n < entries.length; n += 3) {
            actions.append(TestSupport.action("MakeRegEntry", TestSupport.property("key", entries[n])
                    + TestSupport.property("valueName", entries[n + 1]) + TestSupport.property("value", entries[n + 2])));
        }
        return Main.open(TestSupport.build(dir.getRoot(), actions.toString())).getActions();
    }

    @Test
    public void setsTwoValuesAndUninstallUndoesThem() throws Exception {
        // The old value starts as REG_EXPAND_SZ %TEMP%, so undoing must restore its type as well
        // as its data.
        Files.writeString(registry.toPath(), KEY + "\tOld\tREG_EXPAND_SZ\t%TEMP%\n");
        Vector actions = open(KEY, "New", "one", KEY, "Old", "two");
        int logged = Action.b.getEntries().size();
        for (int n = 0; n < actions.size(); n++) {
            MakeRegEntry action = (MakeRegEntry)actions.elementAt(n);
            assertTrue(action.checkRulesSelf(new Hashtable()));
            assertEquals(95, action.installSelf().getStatus());
        }
        // The replaced Old value keeps its line, now as REG_SZ, and New is appended after it.
        assertEquals(KEY + "\tOld\tREG_SZ\ttwo\n" + KEY + "\tNew\tREG_SZ\tone\n", Files.readString(registry.toPath()));
        List undo = Action.b.getEntries().subList(logged, Action.b.getEntries().size());
        assertEquals(2, undo.size());
        MakeRegEntry first = (MakeRegEntry)actions.elementAt(0);
        // Display names join the key and the value name with a backslash.
        assertEquals(KEY + "\\New", first.getUninstallDisplayName((String)undo.get(0)));
        assertEquals(KEY + "\\Old", first.getUninstallDisplayName((String)undo.get(1)));
        for (int n = undo.size() - 1; n >= 0; n--) {
            ((MakeRegEntry)actions.elementAt(n)).a((String)undo.get(n));
        }
        assertEquals(KEY + "\tOld\tREG_EXPAND_SZ\t%TEMP%\n", Files.readString(registry.toPath()));
    }

    @Test
    public void refusedWritesGiveTheirRemedialText() throws Exception {
        Vector actions = open("HKEY_LOCAL_MACHINE\\SECURITY\\ZeroG", "A", "1", "HKEY_NOWHERE\\ZeroG", "B", "2");
        IAStatus denied = ((Action)actions.elementAt(0)).installSelf();
        IAStatus failed = ((Action)actions.elementAt(1)).installSelf();
        assertEquals(97, denied.getStatus());
        assertTrue(denied.getRemedialText(), denied.getRemedialText().startsWith("Access Denied."));
        assertEquals(97, failed.getStatus());
        assertTrue(failed.getRemedialText(), failed.getRemedialText().startsWith("This action has failed."));
        // Neither refused write reaches the file.
        assertEquals("", Files.readString(registry.toPath()));
    }
}
