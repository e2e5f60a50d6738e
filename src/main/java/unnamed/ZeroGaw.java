package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The product registry: which products are installed on this machine.
 * It is the properties file productRegistry.properties in the registry folder
 * (one line a product: id=install location); a missing file is an empty registry.
 */
public class ZeroGaw extends Properties
{
    /**
     * A missing file is not an error: a(String) then leaves the registry empty.
     */
    public static final String FILE_NAME = "productRegistry.properties";
    private static ZeroGaw instance = new ZeroGaw();
    // whether a local registry is used
    public static boolean useLocalRegistry = true;

    public static ZeroGaw e() {
        return instance;
    }

    public static void a(boolean localRegistry) {
        useLocalRegistry = localRegistry;
    }

    /**
     * Clearing first means a reload from another folder drops the earlier entries. A read error is
     * only printed, and whatever was loaded before it stays.
     */
    public void a(String folder) {
        this.clear();
        File file = new File(folder, FILE_NAME);
        if (file.exists()) {
            try {
                FileInputStream in = new FileInputStream(file);
                try {
                    this.load(in);
                }
                finally {
                    in.close();
                }
            }
            catch (IOException ex) {
                System.err.println("ZeroGaw: could not read " + file + ": " + ex);
            }
        }
        // The count and path are logged even when the file was missing or unreadable.
        ZeroGbf.a("Product registry: " + this.size() + " product(s) read from " + file.getAbsolutePath());
    }
}
