/*
 * Keeps a from and a to path set by a(...). At install time it deletes any existing file at the
 * target and renames the source onto it. When the rename fails, it returns code 97 with a message.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;

import java.io.File;

/**
 * Renames a file when it runs.
 */
public class RenameFileAction extends Action
{
    private String from;
    private String to;

    public void a(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public IAStatus installSelf() {
        File target = new File(this.to);
        if (target.exists()) {
            target.delete();
        }
        if (!new File(this.from).renameTo(target)) {
            return new IAStatus(this, "Could not rename " + this.from + " to " + this.to, 97);
        }
        return new IAStatus(this, 99);
    }

    public String getLogDescription() {
        return "Rename File:              " + this.from + " to " + this.to;
    }
}
