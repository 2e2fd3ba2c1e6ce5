/*
 * Deletes frame 100 from the full media after start. The app must then fetch that frame again and
 * reach the Santa screen within ten seconds.
 */
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class DownloadRestartTest {

    @Test
    public void withOneFrameMissingTheDownloadFetchesItThenShowsSanta() throws Exception {
        SantaPhone.start("Phone", new MediaServer(), true);
        File frame = new File(SantaPhone.folder(), "100.png");
        assertTrue(frame.delete());
        SantaPhone.await(SplashScreen.class, 10);
        assertTrue(frame.isFile());
    }
}
