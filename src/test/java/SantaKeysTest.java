/*
 * Starts one phone with its media for the whole class and drives the Santa screen by key codes.
 * Each test checks the range that imgIndex falls in and the state of MP3Player's static player.
 * The tests share this one MIDlet and JUnit fixes no order, so each test begins by waiting for the
 * Santa screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

public class SantaKeysTest {

    @BeforeClass
    public static void startOnTheSantaScreen() throws Exception {
        SantaPhone.start("Phone", new MediaServer(), true);
        SantaPhone.await(SplashScreen.class, 5);
        // forms 295 wide, between the logo widths of 240 and 320
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayPaintable(new Rectangle(0, 0, 295, 300));
    }

    /**
     * Waits up to a second for a form and checks its title. The last item must be an ImageItem
     * with an image; any other kind of item fails with a ClassCastException.
     */
    private static void assertFormWithItsLogo(String title) {
        Form form = SantaPhone.await(Form.class, 1);
        assertEquals(title, form.getTitle());
        assertNotNull("logo", ((ImageItem) form.get(form.size() - 1)).getImage());
    }

    /**
     * Returns the player only once the animation flag is set and the player is STARTED; otherwise
     * the test fails after two seconds.
     */
    private static Player playing() {
        SantaPhone.await(() -> MP3Player.anim_flag && MP3Player.player != null
                && MP3Player.player.getState() == Player.STARTED, 2);
        return MP3Player.player;
    }

    private static void assertFrames(SplashScreen santa, int first, int last) {
        assertTrue(santa.imgIndex + " in " + first + ".." + last, santa.imgIndex >= first && santa.imgIndex <= last);
    }

    @Test
    public void key1RunsItsFramesWithItsSoundThenGoesBackToIdle() throws Exception {
        SplashScreen santa = SantaPhone.await(SplashScreen.class, 1);
        santa.keyPressed(Canvas.KEY_NUM1);
        playing();
        // Sampled every 100 ms for about 1.5 seconds, the index must stay within key 1's frames
        // 1..45.
        for (int i = 0; i < 15; i++) {
            assertFrames(santa, 1, 45);
            Thread.sleep(100);
        }
        SantaPhone.await(() -> !MP3Player.anim_flag, 4);
        // After the animation flag drops, the screen must settle in the idle frames 251..315.
        SantaPhone.await(() -> santa.imgIndex >= 251, 4);
        assertFrames(santa, 251, 315);
    }

    @Test
    public void key2PlaysTheDownloadedSound() throws Exception {
        SplashScreen santa = SantaPhone.await(SplashScreen.class, 1);
        santa.keyPressed(Canvas.KEY_NUM2);
        Player player = playing();
        assertFrames(santa, 46, 90);
        // A player made from the file on disk must report the same duration, which ties the
        // playing sound to the downloaded 2.mp3.
        Player downloaded = Manager.createPlayer(new FileInputStream(new File(SantaPhone.folder(), "2.mp3")), "audio/mpeg");
        assertEquals(downloaded.getDuration(), player.getDuration());
        // Pressing 2 again must bring a new player and close the old one.
        santa.keyPressed(Canvas.KEY_NUM2);
        SantaPhone.await(() -> MP3Player.player != player, 2);
        assertEquals(Player.CLOSED, player.getState());
    }

    @Test
    public void aSoundThatCannotBePlayedLeavesTheAnimationToGoBackToIdle() throws Exception {
        File sound = new File(SantaPhone.folder(), "2.mp3");
        byte[] good = Files.readAllBytes(sound.toPath());
        // Zeros of the same length replace the MP3 so that it no longer decodes. The finally block
        // restores the file for the other tests.
        Files.write(sound.toPath(), new byte[good.length]);
        try {
            SplashScreen santa = SantaPhone.await(SplashScreen.class, 1);
            santa.keyPressed(Canvas.KEY_NUM2);
            // Even without a sound, key 2's frames must still move past 50 and then reach the idle
            // range.
            SantaPhone.await(() -> santa.imgIndex > 50 && santa.imgIndex <= 90, 2);
            SantaPhone.await(() -> santa.imgIndex >= 251, 5);
        } finally {
            Files.write(sound.toPath(), good);
        }
    }

    @Test
    public void gameKeysStepThroughKeys1To6AndWrap() throws Exception {
        SantaPhone.await(SplashScreen.class, 1).keyPressed(Canvas.KEY_NUM6);
        assertFormWithItsLogo("About us");
        SantaPhone.choose("Back");
        SplashScreen santa = SantaPhone.await(SplashScreen.class, 1);
        // From key 6, code -4 wraps forward to key 1's frames. Code -3 then steps back to key 6's
        // About us form.
        santa.keyPressed(-4);
        assertFrames(santa, 1, 45);
        playing();
        santa.keyPressed(-3);
        assertEquals("About us", SantaPhone.await(Form.class, 1).getTitle());
        SantaPhone.choose("Back");
        SantaPhone.await(SplashScreen.class, 1);
    }

    @Test
    public void leftSoftKeyOpensHelpAndBackReturnsToSanta() throws Exception {
        SantaPhone.await(SplashScreen.class, 1).keyPressed(-6);
        assertFormWithItsLogo("Dancing Santa Help");
        SantaPhone.choose("Back");
        SantaPhone.await(SplashScreen.class, 1);
    }

    @Test
    public void pauseStopsThePlayingSoundAndResumeStartsItAgain() throws Exception {
        SantaPhone.await(SplashScreen.class, 1).keyPressed(Canvas.KEY_NUM3);
        Player player = playing();
        MIDletAccess phone = MIDletBridge.getMIDletAccess(SantaPhone.midlet);
        // Pausing must stop the player but keep it PREFETCHED, and starting again must set it
        // playing.
        phone.pauseApp();
        assertEquals(Player.PREFETCHED, player.getState());
        phone.startApp();
        assertEquals(Player.STARTED, player.getState());
    }
}
