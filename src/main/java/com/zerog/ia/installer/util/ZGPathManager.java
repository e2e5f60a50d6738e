package com.zerog.ia.installer.util;

import unnamed.ZeroGaq;

/**
 * Paths of the project's files. A path is kept as written, with its variables
 * (such as $IA_PROJECT_DIR$), so that the build and the install name a source alike;
 * it is substituted where the file is read.
 */
public class ZGPathManager
{
    private static ZGPathManager instance = new ZGPathManager();

    public static ZGPathManager a() {
        return instance;
    }

    public String createPathBasedOnAccessPath(String path) {
        return path == null ? null : path.replace('\\', '/');
    }

    public String restorePath(String path) {
        return path;
    }

    public String getSubstitutedFilePath(String path) {
        return ZeroGaq.b().a(path, false);
    }
}
