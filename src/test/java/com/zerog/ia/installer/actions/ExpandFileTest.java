/*
 * Builds installer archives whose ExpandFile actions unpack zips and jars into a fresh destination
 * folder, taking them either from the archive or from disk. It then checks the files written, the
 * statuses and the entries logged in Action.b. The helper run builds the archive, opens it with
 * Main.open and calls installSelf on each action directly. Cases cover repeated expansion, an
 * unknown file type, a missing source, an entry that would escape the destination, an entry name
 * that cannot be decoded and unsupported formats.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Main;
import com.zerog.ia.installer.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ZeroGaq;
import unnamed.ZeroGkg;

public class ExpandFileTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private File dest;

    // builds the actions without a build error, opens the archive as Main does and runs each action behind the licence check
    private Vector run(String actions) throws Exception {
        // ZeroGkg.b().errors is compared by count, not emptiness, so only errors added by this
        // build fail the test, whatever the list held before.
        int errors = ZeroGkg.b().errors.size();
        File archive = TestSupport.build(dir.getRoot(), actions);
        assertEquals(ZeroGkg.b().errors.toString(), errors, ZeroGkg.b().errors.size());
        // TemporaryFolder.newFolder fails if dest already exists, so run can be called only once
        // per test.
        dest = dir.newFolder("dest");
        ZeroGaq.b().setVariable("USER_INSTALL_DIR", dest.getAbsolutePath());
        ZeroGaq.b().setVariable("SRC", dir.getRoot().getAbsolutePath());
        // data.zip is deleted after the build and before the archive is opened, so actions naming
        // it can only read the copy packed in the archive.
        new File(dir.getRoot(), "data.zip").delete();
        Installer installer = Main.open(archive);
        Vector statuses = new Vector();
        for (int n = 0; n < installer.getActions().size(); n++) {
            statuses.addElement(((Action)installer.getActions().elementAt(n)).installSelf());
        }
        // Releases the archive's file before the temporary folder is removed.
        installer.getZip().getZipFile().close();
        return statuses;
    }

    /**
     * entries holds name and content pairs; a name ending in / with empty content, as in "a/", "",
     * makes a folder entry.
     */
    private void zip(String name, String... entries) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir.getRoot(), name)));
        for (int n = 0; n < entries.length; n += 2) {
            out.putNextEntry(new ZipEntry(entries[n]));
            out.write(entries[n + 1].getBytes());
        }
        out.close();
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(dest, path).toPath()));
    }

    /**
     * sourceFileType 1 plus existingFilePath is how these tests point an action at a file on disk,
     * named through $SRC$.
     */
    private static String disk(String path) {
        return "<void property=\"sourceFileType\"><int>1</int></void>" + TestSupport.property("existingFilePath", path);
    }

    @Test
    public void expandsAZipFromTheInstallerArchiveTwiceAndAJarFromDisk() throws Exception {
        zip("data.zip", "a/", "", "a/b/", "", "a/b/two.txt", "two", "a/one.txt", "one", "top.txt", "top");
        zip("disk.jar", "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n", "lib/x.txt", "x");
        String data = TestSupport.property("sourceName", "data.zip") + TestSupport.property("sourcePath", "$IA_PROJECT_DIR$");
        // The two data.zip actions differ only in destinationName; the jar from disk has none, so
        // its entries land straight in dest.
        Vector statuses = run(TestSupport.action("ExpandFile", data + TestSupport.property("destinationName", "zipped"))
                + TestSupport.action("ExpandFile", data + TestSupport.property("destinationName", "again"))
                + TestSupport.action("ExpandFile", disk("$SRC$/disk.jar")));
        for (int n = 0; n < statuses.size(); n++) {
            assertEquals(statuses.elementAt(n).toString(), 95, ((IAStatus)statuses.elementAt(n)).getStatus());
        }
        assertEquals("two", read("zipped/a/b/two.txt"));
        assertEquals("one", read("zipped/a/one.txt"));
        assertEquals("top", read("zipped/top.txt"));
        assertEquals("two", read("again/a/b/two.txt"));
        assertEquals("x", read("lib/x.txt"));
        // The manifest entry is written out as an ordinary file.
        assertEquals("Manifest-Version: 1.0\n", read("META-INF/MANIFEST.MF"));
        String log = Action.b.getEntries().toString();
        // Entries are expected for folders as well as files, each with its full path under dest.
        assertTrue(log, log.contains("Folder: " + new File(dest, "zipped/a/b")));
        assertTrue(log, log.contains("File: " + new File(dest, "zipped/a/b/two.txt")));
        assertTrue(log, log.contains("File: " + new File(dest, "lib/x.txt")));
    }

    @Test
    public void writesAnUnknownTypeUntouchedAndReportsAMissingSource() throws Exception {
        Files.write(new File(dir.getRoot(), "note.txt").toPath(), "plain\n".getBytes());
        Vector statuses = run(TestSupport.action("ExpandFile", disk("$SRC$/note.txt"))
                + TestSupport.action("ExpandFile", disk("$SRC$/missing.zip")));
        // note.txt is not an archive, so its bytes are written under its own name, together with a
        // message saying so.
        assertEquals("plain\n", read("note.txt"));
        IAStatus note = (IAStatus)statuses.elementAt(0);
        assertTrue(note.toString(), note.getMessages().contains("Unknown Archive Type: writing original archive file to disk untouched"));
        IAStatus missing = (IAStatus)statuses.elementAt(1);
        // missing.zip does not exist under $SRC$, so status 97 is expected, with "source not
        // available" in the first message.
        assertEquals(missing.toString(), 97, missing.getStatus());
        assertTrue(missing.toString(), missing.getMessages().elementAt(0).toString().contains("source not available"));
    }

    @Test
    public void reportsWhatItCannotExpandAndWritesNothingOutsideTheDestination() throws Exception {
        // The entry ../outside.txt would resolve from dest to the temporary root itself, where the
        // test later checks that nothing appeared.
        zip("slip.zip", "ok.txt", "ok", "../outside.txt", "out");
        // Written with ISO-8859-1, so é is stored as one byte, which is not valid UTF-8 in the
        // entry name.
        ZipOutputStream latin = new ZipOutputStream(new FileOutputStream(new File(dir.getRoot(), "latin.zip")), StandardCharsets.ISO_8859_1);
        latin.putNextEntry(new ZipEntry("caf\u00e9.txt"));
        latin.close();
        Files.write(new File(dir.getRoot(), "prefs.bin").toPath(), "prefs".getBytes());
        Files.write(new File(dir.getRoot(), "disk.hqx").toPath(), "hqx".getBytes());
        Vector statuses = run(TestSupport.action("ExpandFile", disk("$SRC$/slip.zip"))
                + TestSupport.action("ExpandFile", disk("$SRC$/latin.zip"))
                + TestSupport.action("ExpandFile", TestSupport.property("sourceName", "prefs.bin") + TestSupport.property("sourcePath", "$IA_PROJECT_DIR$"))
                + TestSupport.action("ExpandFile", disk("$SRC$/disk.hqx")));
        for (int n = 0; n < statuses.size(); n++) {
            assertEquals(statuses.elementAt(n).toString(), 97, ((IAStatus)statuses.elementAt(n)).getStatus());
        }
        assertTrue(statuses.elementAt(0).toString(), statuses.elementAt(0).toString().contains("outside of"));
        assertFalse(new File(dir.getRoot(), "outside.txt").exists());
        // The refused zip is still written to dest whole, so its length matches the source.
        assertEquals(new File(dir.getRoot(), "slip.zip").length(), new File(dest, "slip.zip").length());
        // prefs.bin, taken from the archive, is reported as not supported, yet it is written as
        // is, and so is disk.hqx.
        assertTrue(statuses.elementAt(2).toString(), statuses.elementAt(2).toString().contains("is not supported"));
        assertEquals("prefs", read("prefs.bin"));
        assertEquals("hqx", read("disk.hqx"));
    }
}
