package com.zerog.util.expanders;

import java.io.IOException;
import java.io.InputStream;

/**
 * Common interface of the expanders that write an archive stream to disk.
 */
public interface ExpandToDiskInterface {
    void expand(InputStream in, String destPath, String destName, String archiveName) throws IOException;

    void addExpandListener(ExpandListener l);

    boolean wantsToKnowAboutInstallerEnding();

    void cleanUp();
}
