package com.zerog.util.expanders;

/**
 * Receives progress and installed-path notifications from an expander.
 */
public interface ExpandListener {
    void bytesWritten(ExpandEvent ev);

    void writeFilePathToInstallerLog(String path, boolean isDirectory, boolean uninstall);
}
