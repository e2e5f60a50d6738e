import com.zerog.ia.installer.Main;

/**
 * Starts an installer: hands its arguments to com.zerog.ia.installer.Main.
 */
public class install
{
    public static void main(String[] args) throws Exception {
        Main.main(args);
    }
}
