/*
 * Stand-in for the designer's build command (the designer is a host program, not rebuilt here):
 * BuildInstaller <project.xml> <installer.jar> reads the project (an XMLEncoder document of an
 * Installer), brings each action up to date and adds its files, and writes the installer
 * archive with InstallScript.xml in it. $IA_PROJECT_DIR$ is the project file's folder.
 */
package com.zerog.ia.designer.build;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Main;
import com.zerog.ia.installer.util.ZipLayer;
import com.zerog.util.ZipEngine;

import java.beans.Beans;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;

import unnamed.ZeroGaq;
import unnamed.ZeroGkg;

public class BuildInstaller
{
    public static void main(String[] args) throws Exception {
        build(new File(args[0]), new File(args[1]));
        System.out.println("Built " + args[1] + " with " + ZeroGkg.b().errors.size() + " build error(s)");
        if (ZeroGkg.b().fatal) {
            System.exit(1);
        }
    }

    public static void build(File project, File archive) throws Exception {
        Beans.setDesignTime(true);
        try {
            ZeroGaq.b().setVariable("IA_PROJECT_DIR", project.getAbsoluteFile().getParent());
            XMLDecoder decoder = new XMLDecoder(new FileInputStream(project));
            Installer installer = (Installer)decoder.readObject();
            decoder.close();
            FileOutputStream out = new FileOutputStream(archive);
            ZipEngine engine = new ZipEngine(out);
            ZipLayer layer = new ZipLayer(engine);
            Hashtable hashtable = new Hashtable();
            Vector actions = installer.getActions();
            for (int n = 0; n < actions.size(); n++) {
                Action action = (Action)actions.elementAt(n);
                action.updatePieceSelf();
                action.zipTo(layer, hashtable);
                action.zipCustomCodeSelf(engine);
            }
            ByteArrayOutputStream script = new ByteArrayOutputStream();
            XMLEncoder encoder = new XMLEncoder(script);
            encoder.writeObject(installer);
            encoder.close();
            engine.a(Main.SCRIPT, new ByteArrayInputStream(script.toByteArray()), ZipEntry.DEFLATED, -1L);
            engine.close();
        }
        finally {
            Beans.setDesignTime(false);
        }
    }
}
