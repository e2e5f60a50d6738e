package com.zerog.ia.installer;

/**
 * An action whose install log entries the uninstaller undoes.
 */
public interface Uninstallable
{
    public int getUninstallSequenceNum();

    public boolean getUninstallReverse();

    // undoes one logged entry; gives the files to remove
    public String[] a(String entry);

    public String getUninstallDisplayName(String entry);

    public String getUninstallFilePath(String entry);
}
