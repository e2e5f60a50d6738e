package com.zerog.ia.installer;

import com.zerog.ia.designer.build.BuildInstaller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.concurrent.Callable;

/**
 * Builds installer archives from project text, and catches what a run prints.
 */
public class TestSupport
{
    // builds dir/installer.jar from a project holding the given actions (XMLEncoder elements)
    public static File build(File dir, String actions) throws Exception {
        // project.xml is overwritten on each call in the same folder.
        File project = new File(dir, "project.xml");
        FileWriter out = new FileWriter(project);
        // actions is inserted as raw XML, so markup characters must already be escaped.
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<java class=\"java.beans.XMLDecoder\">\n"
                  + " <object class=\"com.zerog.ia.installer.Installer\">\n  <void property=\"actions\">\n"
                  + actions + "\n  </void>\n </object>\n</java>\n");
        // The file is closed before the build so that it reads the complete project.
        out.close();
        File archive = new File(dir, "installer.jar");
        BuildInstaller.build(project, archive);
        return archive;
    }

    // one action element of a project: class name (in the actions package) and properties as XML
    public static String action(String className, String properties) {
        return "<void method=\"add\"><object class=\"com.zerog.ia.installer.actions." + className + "\">" + properties + "</object></void>\n";
    }

    public static String property(String name, String value) {
        // The value goes in unescaped; values holding '<' or '&' break the project.
        return "<void property=\"" + name + "\"><string>" + value + "</string></void>";
    }

    // what the call prints on System.out
    public static String out(Callable call) throws Exception {
        PrintStream saved = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush, so nothing is left buffered. System.out is restored in finally even when the
        // call throws.
        System.setOut(new PrintStream(bytes, true));
        try {
            call.call();
        }
        finally {
            System.setOut(saved);
        }
        // Decoded with the platform's default charset.
        return bytes.toString();
    }
}
