/*
 * Launches a Java program described by a properties file named by the first argument. main loads
 * the properties, optionally redirects the output streams, builds a class loader over the listed
 * class path and invokes the named method with the argument words from words(). Redirection
 * happens before any loaded code runs.
 */
package com.zerog.lax;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The launcher: LAX <file.lax> [lax_no_temp_file] reads the .lax properties, sends
 * System.out and System.err to lax.stdout.redirect and lax.stderr.redirect (relative to the
 * working folder) when set, loads lax.class.path and calls lax.main.class.lax.main.method
 * with the words of lax.command.line.args (double quotes keep a word together).
 */
public class LAX
{
    public static void main(String[] args) throws Exception {
        Properties lax = new Properties();
        FileInputStream in = new FileInputStream(args[0]);
        lax.load(in);
        in.close();
        String out = lax.getProperty("lax.stdout.redirect", "");
        String err = lax.getProperty("lax.stderr.redirect", "");
        PrintStream outStream = null;
        if (!out.equals("")) {
            // Opened for appending with autoflush, so output from earlier runs is kept and each
            // line reaches the file without an explicit flush.
            outStream = new PrintStream(new FileOutputStream(out, true), true);
            System.setOut(outStream);
        }
        if (!err.equals("")) {
            // When both properties name the same file, stderr reuses the stdout stream instead of
            // opening that file a second time.
            System.setErr(err.equals(out) ? outStream : new PrintStream(new FileOutputStream(err, true), true));
        }
        Vector urls = new Vector();
        StringTokenizer path = new StringTokenizer(lax.getProperty("lax.class.path", ""), File.pathSeparator);
        while (path.hasMoreTokens()) {
            urls.addElement(new File(path.nextToken()).toURI().toURL());
        }
        URL[] classPath = new URL[urls.size()];
        urls.copyInto(classPath);
        // The launcher's own loader is the parent. Installing the new loader as the thread's
        // context loader lets the started code find the class path entries through it.
        ClassLoader loader = new URLClassLoader(classPath, LAX.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        Class mainClass = Class.forName(lax.getProperty("lax.main.class"), true, loader);
        // The method is looked up with a single String[] parameter and invoked with a null
        // receiver, so it has to be static.
        mainClass.getMethod(lax.getProperty("lax.main.method", "main"), new Class[] { String[].class }).invoke(null, new Object[] { words(lax.getProperty("lax.command.line.args", "")) });
    }

    // the words of a command line; double quotes keep a word together
    public static String[] words(String line) {
        Vector words = new Vector();
        StringBuffer word = null;
        boolean quoted = false;
        for (int n = 0; n < line.length(); n++) {
            char c = line.charAt(n);
            // For example, a "b c" d gives a, then b c, then d. A bare "" gives one empty word,
            // because a quote alone starts a word.
            if (c == '"') {
                quoted = !quoted;
                if (word == null) {
                    word = new StringBuffer();
                }
            }
            else if (Character.isWhitespace(c) && !quoted) {
                if (word != null) {
                    words.addElement(word.toString());
                    word = null;
                }
            }
            else {
                if (word == null) {
                    word = new StringBuffer();
                }
                word.append(c);
            }
        }
        if (word != null) {
            words.addElement(word.toString());
        }
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }
}
