/*
 * With no media present, the ad stub must hand over, MusicCanvas must appear within a second, and
 * the music folder must exist.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void adSdkHandsOverToTheSplashAndTheMusicFolderIsMade() throws Exception {
        SantaPhone.start("Phone", new MediaServer(), false);
        assertTrue(MonetizationManager.startMainApp);
        SantaPhone.await(MusicCanvas.class, 1);
        assertTrue(SantaPhone.folder().isDirectory());
    }
}
