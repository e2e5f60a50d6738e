/*
 * Builds installers of PerformXSLT and PerformXSLTZip actions with TestSupport.build, reopens them
 * with Main.open and runs each action's installSelf in order. It then checks the written files,
 * the variables read back through ZeroGaq.b().substitute, and the status text. Source, stylesheet
 * and destination each come from a file on disk, an installed or archived file, a variable or the
 * source itself, selected by the integer type properties written with i. The failure test checks
 * the ERROR (97) reason for each of three broken set-ups.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.Main;
import com.zerog.ia.installer.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ZeroGaq;

/**
 * Perform XSL Transform (and its in-archive variant) built into an installer, run behind the licence check.
 */
public class PerformXSLTTest
{
    /**
     * Text-output stylesheet with a %s slot filled by String.format; with "X:" and the source
     * <a>hi</a> it yields X:hi, so each result's prefix shows which stylesheet was applied.
     */
    private static final String XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:output method=\"text\"/><xsl:template match=\"/\">%s<xsl:value-of select=\"a\"/></xsl:template></xsl:stylesheet>";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 under the temporary root, replacing any earlier file of that name,
     * and returns its path for use in the action properties.
     */
    private String file(String name, String text) throws Exception {
        File file = new File(dir.getRoot(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file.getPath();
    }

    private static String text(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    private static String i(String name, int value) {
        return "<void property=\"" + name + "\"><int>" + value + "</int></void>";
    }

    private static String p(String name, String value) {
        return TestSupport.property(name, value);
    }

    // builds the installer of the actions, deletes the project files given, opens it the way Main does, and runs each action
    private String run(String actions, String... deleted) throws Exception {
        File archive = TestSupport.build(dir.getRoot(), actions);
        for (int n = 0; n < deleted.length; n++) {
            // Deleting a project file after the build means any later read of it must come from
            // the copy packed into the archive.
            new File(deleted[n]).delete();
        }
        Vector actionList = Main.open(archive).getActions();
        StringBuffer statuses = new StringBuffer();
        for (int n = 0; n < actionList.size(); n++) {
            // IAStatus.toString gives text such as "Status: SUCCESSFUL (99)", one per action in
            // action order, so the result can be searched for each expected status.
            statuses.append(((Action)actionList.elementAt(n)).installSelf()).append("\n");
        }
        return statuses.toString();
    }

    private String zip() throws Exception {
        File zip = new File(dir.getRoot(), "data.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // other.txt is an empty entry placed first, so the action has to find conf/data.xml by
        // name rather than by taking the first entry.
        out.putNextEntry(new ZipEntry("other.txt"));
        out.putNextEntry(new ZipEntry("conf/data.xml"));
        out.write("<a>zip</a>".getBytes("UTF-8"));
        out.close();
        return zip.getPath();
    }

    @Test
    public void transformsToAFileAVariableAndInPlaceWithTheXslFromDiskOrTheArchive() throws Exception {
        String data = file("data.xml", "<a>hi</a>");
        String copy = file("copy.xml", "<a>old</a>");
        String xsl = file("t.xsl", String.format(XSL, "X:"));
        String trees = file("trees.xml", "<a>tree</a>");
        file("r.xsl", String.format(XSL, "R:"));
        // An InstallFile with id trees installs trees.xml into inst; the second transform uses it
        // as its source through the targetAction idref with source type 0.
        String installed = "<void method=\"add\"><object id=\"trees\" class=\"com.zerog.ia.installer.actions.InstallFile\">"
                + p("sourcePath", "$IA_PROJECT_DIR$") + p("sourceName", "trees.xml")
                + p("destinationPath", dir.getRoot() + "/inst") + p("destinationName", "trees.xml") + "</object></void>";
        String target = "<void property=\"targetAction\"><object idref=\"trees\"/></void>";
        // The three transforms cover a file-to-file run with the stylesheet read from disk, a run
        // whose r.xsl comes from the archive (type 2) and whose result goes to a variable (type
        // 3), and an in-place run (type 4) on copy.xml.
        String statuses = run(installed + TestSupport.action("PerformXSLT", p("sourceSystemFilePath", data) + p("transformationSystemFilePath", xsl)
                        + p("destinationFilePath", dir.getRoot() + "/out.txt"))
                + TestSupport.action("PerformXSLT", i("sourceFileType", 0) + target + i("transformationFileType", 2)
                        + p("resourcePath", "$IA_PROJECT_DIR$") + p("resourceName", "r.xsl") + i("destinationFileType", 3))
                + TestSupport.action("PerformXSLT", p("sourceSystemFilePath", copy) + i("transformationFileType", 0)
                        + p("transformationInstalledFilePath", xsl) + i("destinationFileType", 4)), trees);
        // Removing every SUCCESSFUL (95) line must leave exactly one SUCCESSFUL (99), so of the
        // four actions one reports 99 and the other three report 95.
        assertEquals("Status: SUCCESSFUL (99)\n", statuses.replace("Status: SUCCESSFUL (95)\n", ""));
        assertEquals("X:hi", text(dir.getRoot() + "/out.txt"));
        // R:tree shows the archived r.xsl was applied to the installed trees.xml even though the
        // project copy of trees.xml was deleted.
        assertEquals("R:tree", ZeroGaq.b().substitute("$XML_TRANSFORM_RESULT$"));
        assertEquals("X:old", text(copy));
        // The in-place transform keeps the previous content in a .bak file beside the rewritten
        // one.
        assertEquals("<a>old</a>", text(copy + ".bak"));
    }

    @Test
    public void transformsAnEntryOfAZip() throws Exception {
        String xsl = file("t.xsl", String.format(XSL, "Z:"));
        // The result goes to the named variable $ZIP_RESULT$, where the first test, which set no
        // destinationVariable, read $XML_TRANSFORM_RESULT$.
        run(TestSupport.action("PerformXSLTZip", p("sourceSystemFilePath", zip()) + p("zipEntryPath", "conf/data.xml")
                + p("transformationSystemFilePath", xsl) + i("destinationFileType", 3) + p("destinationVariable", "$ZIP_RESULT$")));
        assertEquals("Z:zip", ZeroGaq.b().substitute("$ZIP_RESULT$"));
    }

    @Test
    public void failsWithAnErrorOnAMissingArgumentABadXslOrAMissingZipEntry() throws Exception {
        String data = file("data.xml", "<a>hi</a>");
        String xsl = file("t.xsl", String.format(XSL, "X:"));
        String bad = file("bad.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:nonsense/></xsl:stylesheet>");
        String out = dir.getRoot() + "/out.txt";
        // The first action has no destination, the second uses a stylesheet with an unknown xsl
        // element, and the third names an entry the zip lacks; each is expected to report status
        // 97 with its own reason.
        String statuses = run(TestSupport.action("PerformXSLT", p("sourceSystemFilePath", data) + p("transformationSystemFilePath", xsl))
                + TestSupport.action("PerformXSLT", p("sourceSystemFilePath", data) + p("transformationSystemFilePath", bad)
                        + p("destinationFilePath", out))
                + TestSupport.action("PerformXSLTZip", p("sourceSystemFilePath", zip()) + p("zipEntryPath", "none.xml")
                        + p("transformationSystemFilePath", xsl) + p("destinationFilePath", out)));
        String[] errors = { "of an invalid argument\n    Invalid action argument: destination file", "the transformation failed\n",
                            "of an I/O error\n    Archive doesn't contain entry: none.xml" };
        for (int n = 0; n < errors.length; n++) {
            assertTrue(statuses, statuses.contains("ERROR (97)\n    XSL Transformation could not be performed because " + errors[n]));
        }
    }
}
