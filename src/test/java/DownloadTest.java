/*
 * Runs a first start against the media server. It then compares every saved frame with the
 * 240-wide image served for it, and 2.mp3 with the 40-frame silence. Last, it quits with the right
 * soft key (-7) while collecting MicroEmulator's log messages, to count the file connections still
 * open.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;
import org.microemu.log.Logger;

public class DownloadTest {

    @Test
    public void firstStartDownloadsTheFramesAndTheSoundThenShowsSanta() throws Exception {
        SantaPhone.start("Phone", new MediaServer(), false);
        SplashScreen santa = SantaPhone.await(SplashScreen.class, 60);
        File folder = SantaPhone.folder();
        // The folder must hold the 360 frames plus 2.mp3 and nothing else, so no temporary file
        // may be left behind.
        assertEquals(361, folder.list().length);
        for (int n = 1; n <= 360; n++) {
            assertArrayEquals(n + ".png", MediaServer.frame(240, String.valueOf(n)),
                    Files.readAllBytes(new File(folder, n + ".png").toPath()));
        }
        assertArrayEquals(MediaServer.silence(40), Files.readAllBytes(new File(folder, "2.mp3").toPath()));

        Vector<String> warnings = new Vector<>();
        Logger.addAppender(event -> warnings.add(event.getMessage()));
        santa.keyPressed(-7);
        // the phone counts what is left open at exit: only the start's permission check, none of the download's
        assertTrue(warnings.toString(), warnings.contains("Still has 1 open file connections"));
    }
}
