import java.util.Hashtable;

/**
 * Stand-in for the outside ad and billing SDK. It shows no ad and sells
 * nothing: the app stays unpaid. "injection" = "start" hands over to the
 * MIDlet, "injection" = "end" lets it go.
 */
public class MonetizationManager {
    public static boolean startMainApp = false;

    private MP3Player midlet;
    private Hashtable config;

    public MonetizationManager(MP3Player midlet, Hashtable config) {
        this.midlet = midlet;
        this.config = config;
    }

    public void invokeApplication() {
        if ("start".equals(config.get("injection"))) {
            startMainApp = true;
            midlet.constructorMainApp();
            midlet.startMainApp();
        } else if ("end".equals(config.get("injection"))) {
            midlet.notifyDestroyed();
        }
    }
}
