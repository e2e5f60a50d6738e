package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Hashtable;

import unnamed.ZeroGe;
import unnamed.ZeroGh;

/**
 * An action shown on the console: its console class talks with the user when it runs.
 * The console class has a method a(InstallConsoleAction, InputStream, PrintStream).
 */
public abstract class InstallConsoleAction extends Action
{
    public static long a = ZeroGe.f;
    private String installConsoleClassName;

    public void setInstallConsoleClassName(String installConsoleClassName) {
        this.installConsoleClassName = installConsoleClassName;
    }

    // console actions run in the console mode
    public boolean checkRulesSelf(Hashtable hashtable) {
        return ZeroGh.g() == 3 && super.checkRulesSelf(hashtable);
    }

    public IAStatus installSelf() throws Exception {
        Class consoleClass = Class.forName(this.installConsoleClassName);
        Object console = consoleClass.getDeclaredConstructor().newInstance();
        consoleClass.getMethod("a", new Class[] { InstallConsoleAction.class, InputStream.class, PrintStream.class }).invoke(console, new Object[] { this, System.in, System.out });
        return new IAStatus(this, 99);
    }
}
