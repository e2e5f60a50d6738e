/*
 * Tests file and folder move actions, both from a built installer archive and as objects set up
 * directly. It checks where contents end up, whether sources are gone or kept, and the error text
 * of each refused move. Helpers write files under the temporary root together with their parent
 * folders, read them back, and set source, destination and overwrite flag. installFile gives an
 * InstallFile element an XML id, so a later move can point at it with idref.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.Main;
import com.zerog.ia.installer.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ZeroGaq;

public class MoveActionsTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private File file(String path, String text) throws Exception {
        File f = new File(dir.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    private String text(String path) throws Exception {
        return new String(Files.readAllBytes(new File(dir.getRoot(), path).toPath()));
    }

    private static AbstractFileOperations move(AbstractFileOperations a, File from, File to, boolean overwrite) {
        a.setExistingFilePath(from.getPath());
        a.setDestination(to.getPath());
        a.setOverwriteFlag(overwrite);
        return a;
    }

    private static String installFile(String id, String name) {
        return "<void method=\"add\"><object id=\"" + id + "\" class=\"com.zerog.ia.installer.actions.InstallFile\">"
                + TestSupport.property("sourcePath", "$IA_PROJECT_DIR$") + TestSupport.property("sourceName", name)
                + TestSupport.property("destinationName", name) + "</object></void>";
    }

    @Test
    public void movesFilesFromABuiltInstaller() throws Exception {
        File a = file("src/a.txt", "A");
        // A fixed modification time, 1000000000000 ms, lets the test check that the move keeps it.
        a.setLastModified(1000000000000L);
        file("src/c.txt", "C");
        file("out/c.txt", "old");
        File trees = file("build/trees.xml", "<trees/>");
        File empty = file("build/empty.txt", "");
        String renamed = TestSupport.property("existingFilePath", "$SRC$/a.txt")
                + TestSupport.property("destination", "$USER_INSTALL_DIR$/new/sub")
                + "<void property=\"renames\"><boolean>true</boolean></void>"
                + TestSupport.property("destinationRename", "b.txt");
        String overwrites = TestSupport.property("existingFilePath", "$SRC$/c.txt")
                + TestSupport.property("destination", "$USER_INSTALL_DIR$")
                + "<void property=\"overwriteFlag\"><boolean>true</boolean></void>";
        // Moves the file installed by the action with id trees, instead of a path on disk.
        String installed = "<void property=\"useInstalledFile\"><boolean>true</boolean></void>"
                + "<void property=\"targetAction\"><object idref=\"trees\"/></void>"
                + TestSupport.property("destination", "$USER_INSTALL_DIR$/moved");
        // The project is built in build, next to trees.xml and empty.txt; both are deleted right
        // after, so their installed copies can only come from the archive.
        File archive = TestSupport.build(trees.getParentFile(), installFile("trees", "trees.xml") + installFile("empty", "empty.txt")
                + TestSupport.action("MoveFileAction", renamed) + TestSupport.action("MoveFileAction", overwrites)
                + TestSupport.action("MoveFileAction", installed));
        assertTrue(trees.delete() && empty.delete());
        ZeroGaq.b().setVariable("SRC", new File(dir.getRoot(), "src").getPath());
        ZeroGaq.b().setVariable("USER_INSTALL_DIR", new File(dir.getRoot(), "out").getPath());
        Vector actions = Main.open(archive).getActions();
        for (int n = 0; n < actions.size(); n++) {
            // Every action, the two InstallFile ones included, must return 99.
            assertEquals(99, ((Action)actions.elementAt(n)).installSelf().getStatus());
        }
        assertEquals("A", text("out/new/sub/b.txt"));
        assertEquals(1000000000000L, new File(dir.getRoot(), "out/new/sub/b.txt").lastModified());
        assertEquals("C", text("out/c.txt"));
        assertFalse(a.exists() || new File(dir.getRoot(), "src/c.txt").exists());
        assertEquals("<trees/>", text("out/moved/trees.xml"));
        // The installed trees.xml is expected only in moved, not left in out.
        assertFalse(new File(dir.getRoot(), "out/trees.xml").exists());
        assertEquals("", text("out/empty.txt"));
    }

    @Test
    public void movesFolderTrees() throws Exception {
        file("src/top/f1", "1");
        file("src/top/sub/deeper/f3", "3");
        file("src/top2/sub/f2", "2");
        File out = new File(dir.getRoot(), "out");
        AbstractFileOperations plain = move(new MoveFolderAction(), new File(out.getParentFile(), "src/top"), new File(out, "made/plain"), false);
        plain.setUninstallFlag(true);
        AbstractFileOperations into = move(new MoveFolderAction(), new File(out.getParentFile(), "src/top2"), out, false);
        // With folder options 91 and a rename to renamed, the test expects the contents of top2
        // under out/renamed.
        into.setFolderOptions(91);
        into.setRenames(true);
        into.setDestinationRename("renamed");
        assertEquals(99, plain.installSelf().getStatus());
        assertEquals(99, into.installSelf().getStatus());
        assertEquals("1", text("out/made/plain/f1"));
        assertEquals("3", text("out/made/plain/sub/deeper/f3"));
        assertEquals("2", text("out/renamed/sub/f2"));
        // Both moves must leave src empty of top and top2.
        assertEquals(0, new File(dir.getRoot(), "src").list().length);
        // The trailing comma pins the logged path to out/made itself, not a longer path such as
        // out/made/plain.
        assertTrue(Action.b.getEntries().toString().contains("Folder: " + new File(out, "made").getAbsolutePath() + ","));
    }

    @Test
    public void refusesBadMoves() throws Exception {
        File missing = new File(dir.getRoot(), "missing");
        File f = file("src/f", "new");
        File out = file("out/f", "old").getParentFile();
        file("dirout/f/x", "x");
        File tree = file("tree/f", "t").getParentFile();
        // Each case runs in order as the table is built, pairing the status text with a phrase it
        // must contain. The file move into dirout fails because dirout/f is a folder. The move
        // onto the file out/f without overwrite fails while moving. The tree move fails while
        // copying because out already holds f.
        String[][] cases = {
            { move(new MoveFileAction(), missing, out, true).installSelf().toString(), "does not exist" },
            { move(new MoveFolderAction(), missing, out, true).installSelf().toString(), "does not exist" },
            { move(new MoveFolderAction(), f, out, true).installSelf().toString(), "is not a directory" },
            { move(new MoveFileAction(), f, new File(dir.getRoot(), "dirout"), true).installSelf().toString(), "directory of same name" },
            { move(new MoveFileAction(), f, out, false).installSelf().toString(), "can not be overwritten" },
            { move(new MoveFileAction(), f, new File(out, "f"), false).installSelf().toString(), "problem moving" },
            { move(new MoveFolderAction(), tree, out, false).installSelf().toString(), "problem copying" },
        };
        for (int n = 0; n < cases.length; n++) {
            // Every refusal must start with Status: FATAL ERROR (98) and contain its phrase.
            assertTrue(cases[n][0], cases[n][0].startsWith("Status: FATAL ERROR (98)") && cases[n][0].contains(cases[n][1]));
        }
        // No refused move changes out/f or removes a source.
        assertEquals("old", text("out/f"));
        assertTrue(f.exists() && new File(tree, "f").exists());
    }
}
