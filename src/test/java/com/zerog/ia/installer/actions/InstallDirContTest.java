/*
 * Tests a folder-install action from start to finish. The helper folder fills a source folder and
 * configures the action; pack writes its filtered entries to an in-memory jar. install encodes the
 * action into an installer archive beside that jar, opens it with Main.open and runs installSelf,
 * and installed reads the results under app/dest. Beans design time is switched on only around
 * setter calls and packing, and switched back off in finally, since the flag is shared by the
 * whole JVM.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Main;

import java.beans.Beans;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ZeroGaq;

public class InstallDirContTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private File src;

    // src holds a.txt, B.TXT, c.log and sub/d.txt
    private InstallDirCont folder() throws Exception {
        src = dir.newFolder("src");
        write("a.txt", "alpha");
        write("B.TXT", "beta");
        write("c.log", "log");
        new File(src, "sub").mkdir();
        write("sub/d.txt", "delta");
        Beans.setDesignTime(true);
        try {
            InstallDirCont action = new InstallDirCont();
            action.setSourcePath(src.getPath());
            action.setSourceName("");
            action.setDirectoryName("dest");
            return action;
        }
        finally {
            Beans.setDesignTime(false);
        }
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(src, name).toPath(), text.getBytes());
    }

    // what zipTo does behind the licence check: the folder's entries piped as a jar
    private byte[] pack(InstallDirCont action) throws Exception {
        Beans.setDesignTime(true);
        try {
            action.basePath = src.getPath();
            action.basePathLength = action.basePath.length();
            // updatePieceSelf runs once the base path is in place, and listSourceEntries supplies
            // the filtered paths that writeArchive packs.
            action.updatePieceSelf();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            action.writeArchive(out, action.listSourceEntries());
            return out.toByteArray();
        }
        finally {
            Beans.setDesignTime(false);
        }
    }

    // installer archive holding the action (and its packed folder, if given), opened and run as Main does
    private IAStatus install(InstallDirCont action, byte[] packed) throws Exception {
        Installer installer = new Installer();
        installer.getActions().addElement(action);
        ByteArrayOutputStream script = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder(script);
        encoder.writeObject(installer);
        encoder.close();
        File archive = new File(dir.getRoot(), "installer.jar");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
        // The encoded installer goes under Main.SCRIPT. The packed folder, when given, goes under
        // the action's makeZipArchivePath plus _zg_ia_sf.jar, so passing null leaves the action
        // without its archive.
        zip.putNextEntry(new ZipEntry(Main.SCRIPT));
        zip.write(script.toByteArray());
        if (packed != null) {
            zip.putNextEntry(new ZipEntry(action.makeZipArchivePath() + "_zg_ia_sf.jar"));
            zip.write(packed);
        }
        zip.close();
        // Installed files land in app/dest, because USER_INSTALL_DIR is app and the action's
        // directoryName is dest.
        ZeroGaq.b().setVariable("USER_INSTALL_DIR", new File(dir.getRoot(), "app").getPath());
        // The action run is the copy decoded from the archive, not the object passed in.
        return ((Action)Main.open(archive).getActions().elementAt(0)).installSelf();
    }

    private String installed(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir.getRoot(), "app/dest/" + name).toPath()));
    }

    @Test
    public void installsTheFilteredFolderUnderItsName() throws Exception {
        InstallDirCont action = folder();
        Vector filter = new Vector();
        filter.addElement(".txt");
        action.setFilterV(filter);
        assertNull(install(action, pack(action)));
        // Only filtered files count: a.txt (5) + B.TXT (4) + sub/d.txt (5) = 14 bytes, with c.log
        // left out.
        assertEquals(5 + 4 + 5, action.getExpArchSize());
        assertEquals("alpha", installed("a.txt"));
        assertEquals("beta", installed("B.TXT"));
        assertEquals("delta", installed("sub/d.txt"));
        assertFalse(new File(dir.getRoot(), "app/dest/c.log").exists());
        String log = Action.b.getEntries().toString();
        assertTrue(log, log.contains("File: " + new File(dir.getRoot(), "app/dest/sub/d.txt").getPath()));
        assertTrue(log, log.contains("Folder: " + new File(dir.getRoot(), "app/dest/sub").getPath()));
    }

    @Test
    public void missingArchiveOrSourceGiveTheirStatuses() throws Exception {
        // The folder is set up but no packed jar is added, which gives 94; an action with no
        // source at all gives 98.
        assertEquals(94, install(folder(), null).getStatus());
        InstallDirCont none = new InstallDirCont();
        none.setDirectoryName("dest");
        assertEquals(98, install(none, null).getStatus());
    }

    @Test
    public void patternsIncludeExcludeAndMatchCase() throws Exception {
        InstallDirCont action = folder();
        Vector filter = new Vector();
        filter.addElement(".txt");
        action.setFilterV(filter);
        // With ignore-case left on, B.TXT matches .txt. The expected order is that of the full
        // paths: src/B.TXT comes before src/a.txt because 'B' (66) is below 'a' (97), and
        // sub/d.txt follows.
        assertArrayEquals(new String[] { "B.TXT", "a.txt", "d.txt" }, names(action));
        action.setIgnoreCase(false);
        assertArrayEquals(new String[] { "a.txt", "d.txt" }, names(action));
        action.setIncludeMode(false);
        // ignoreCase stays false, so exclude mode keeps B.TXT and c.log, and lists sub itself
        // rather than d.txt.
        assertArrayEquals(new String[] { "B.TXT", "c.log", "sub" }, names(action));
    }

    private String[] names(InstallDirCont action) {
        String[] paths = action.listSourceEntries();
        for (int n = 0; n < paths.length; n++) {
            // Keeps only the last name of each path, overwriting the returned array in place.
            paths[n] = new File(paths[n]).getName();
        }
        return paths;
    }

    @Test
    public void macBinaryEntriesComeBackAsTheirData() throws Exception {
        InstallDirCont action = folder();
        action.setMacBinary(true);
        byte[] packed = pack(action);
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(packed));
        assertEquals("B.TXT", zip.getNextEntry().getName());
        // B.TXT comes first in the jar and holds 256 bytes: a 128-byte MacBinary header plus the 4
        // data bytes padded to a full 128-byte block.
        assertEquals(128 + 128, zip.readAllBytes().length);
        assertNull(install(action, packed));
        // The installed files hold plain data again, without the header.
        assertEquals("alpha", installed("a.txt"));
        assertEquals("delta", installed("sub/d.txt"));
    }
}
