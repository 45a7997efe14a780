package diet.loss.weight.common;

/**
 * Constants shared by the screens.
 */
public class Costanti {

    /**
     * Same text as the package of these classes.
     */
    public static final String PACKAGE_NAME = "diet.loss.weight";

    // Shown large after a level is won or lost.
    public static final String MESSAGGIO_OK = "GOOD!";
    public static final String MESSAGGIO_FAIL = "FAIL!";

    // Minutes between two fetches of the house-ad command file.
    public static final int MINUTI_ATTESA = 60;

    // The house-ad command file; on this machine the stand-in server of stubs/pub (see README).
    public static final String PUB_URL = "http://127.0.0.1:8765/pub.txt";
}
