package unnamed;

import com.zerog.ia.installer.Installer;

import java.util.zip.ZipFile;

/**
 * Finds the archive that holds the installer's entries.
 */
public class ZeroGmu
{
    private static ZeroGmu instance = new ZeroGmu();

    public static ZeroGmu a() {
        return instance;
    }

    // the installer archive: the zip the entry is read from
    public ZipFile b(String entry) throws ZeroGmu$1 {
        Installer installer = Installer.getCurrent();
        if (installer == null || installer.getZip() == null) {
            throw new ZeroGmu$1("No installer archive to read " + entry + " from");
        }
        return installer.getZip().getZipFile();
    }
}
