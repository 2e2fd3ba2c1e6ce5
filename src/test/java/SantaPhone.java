/*
 * start sets the static home and midlet that the other helpers read, so it must run before them.
 * await polls a condition, or the type of the current screen, every 20 ms until a deadline. choose
 * fires a command on the current screen. assertDownloadStopsAtFrame7 combines these with a server
 * that answers frame 7 its own way.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs MP3Player in MicroEmulator's Headless phone inside the test's JVM (one
 * MIDlet a JVM), with a fresh phone home whose SDCard root holds the music
 * folder, and a media server behind the JVM's HTTP proxy.
 */
class SantaPhone {
    /**
     * Set by start; folder() builds the path of the music folder from it.
     */
    static File home;
    static MP3Player midlet;

    static void start(String impl, HttpHandler media, boolean withMedia) throws IOException {
        home = Files.createTempDirectory("phone").toFile();
        // Made before user.home is pointed at this home and before Headless starts, so the SDCard
        // root exists from the phone's first moment.
        new File(home, ".microemulator/filesystem/SDCard").mkdirs();
        if (withMedia) {
            putMedia();
        }
        System.setProperty("user.home", home.getPath());
        // Port 0 takes any free port. Because this server is the HTTP proxy, the app's requests
        // reach it whatever host they name.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", media);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        Headless.main(new String[] { "--usesystemclassloader", "--impl", impl, "MP3Player" });
        midlet = (MP3Player) MIDletBridge.getCurrentMIDlet();
    }

    static File folder() {
        return new File(home, ".microemulator/filesystem/SDCard/santan");
    }

    /** Puts the media that the first start downloads into the music folder. */
    private static void putMedia() throws IOException {
        folder().mkdirs();
        for (int n = 1; n <= 360; n++) {
            Files.write(new File(folder(), n + ".png").toPath(), MediaServer.frame(240, String.valueOf(n)));
        }
        Files.write(new File(folder(), "2.mp3").toPath(), MediaServer.silence(40));
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static <T> T await(Class<T> type, int seconds) {
        // The screen is read again for the cast, so if it changed after the wait, the cast throws
        // ClassCastException.
        await(() -> type.isInstance(current()), seconds);
        return type.cast(current());
    }

    static void await(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        // A condition that is already true returns at once. Otherwise the condition is checked
        // every 20 ms, and once the deadline passes the test fails, naming the current screen.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; current is " + current(), System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Chooses the command with this label on the current screen, as the user would. */
    static void choose(String label) throws Exception {
        Displayable screen = current();
        // getCommands is looked up as declared on Displayable and made accessible. Its result is
        // read as a Vector of Command.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector<?>) commands.invoke(screen)) {
            // Labels are trimmed before comparing, and the first match wins. The command goes
            // straight to MP3Player.commandAction with this screen.
            if (((Command) command).getLabel().trim().equals(label)) {
                midlet.commandAction((Command) command, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /**
     * Starts a first download whose frame 7 is answered by seven, and checks
     * that it stops there with the message and leaves no half file.
     */
    static void assertDownloadStopsAtFrame7(HttpHandler seven, String message) throws Exception {
        final MediaServer media = new MediaServer();
        start("Phone", exchange -> {
            // Only paths ending in /7.png go to the given handler; every other request goes to a
            // normal MediaServer.
            if (exchange.getRequestURI().getPath().endsWith("/7.png")) {
                seven.handle(exchange);
            } else {
                media.handle(exchange);
            }
        }, false);
        Form form = await(Form.class, 5);
        // Item 1 of the form is read as the status text, which must contain the message within ten
        // seconds.
        StringItem text = (StringItem) form.get(1);
        await(() -> text.getText().contains(message), 10);
        // The half second lets the download act on anything after the error before the files and
        // the screen are checked.
        Thread.sleep(500);
        // 6.png shows that the frames before 7 were kept. 7.png, 7.a and 8.png must be absent, and
        // the form must still be current.
        assertTrue(new File(folder(), "6.png").isFile());
        assertFalse(new File(folder(), "7.png").exists());
        assertFalse(new File(folder(), "7.a").exists());
        assertFalse(new File(folder(), "8.png").exists());
        assertSame(form, current());
    }
}
