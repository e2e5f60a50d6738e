package com.zerog.util.expanders;

import java.util.Locale;

/**
 * Chooses the expander for an archive from its file name.
 */
public class ExpanderFactory {
    public ExpanderFactory() {
    }

    public ExpandToDiskInterface expandToDiskFactory(String archiveName) throws ClassNotFoundException {
        String name = archiveName == null ? "" : archiveName.trim().toLowerCase(Locale.ENGLISH);
        if (name.endsWith(".zip") || name.endsWith(".jar")) {
            return new ExpandToDiskZip();
        }
        if (name.endsWith(".sit") || name.endsWith(".hqx") || name.endsWith(".bin")) {
            // StuffIt/BinHex/MacBinary archives need a native expander that is not shipped
            throw new ClassNotFoundException("No expander available for " + archiveName);
        }
        return new ExpandToDisk();
    }
}
