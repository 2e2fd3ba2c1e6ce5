import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DownloadTest {

    @Test
    public void firstStartDownloadsTheFramesAndTheSoundThenShowsSanta() throws Exception {
        SantaPhone.start("Phone", new MediaServer(), false);
        SantaPhone.await(SplashScreen.class, 60);
        File folder = SantaPhone.folder();
        assertEquals(361, folder.list().length);
        for (int n = 1; n <= 360; n++) {
            assertArrayEquals(n + ".png", MediaServer.frame(240, String.valueOf(n)),
                    Files.readAllBytes(new File(folder, n + ".png").toPath()));
        }
        assertArrayEquals(MediaServer.silence(40), Files.readAllBytes(new File(folder, "2.mp3").toPath()));
    }
}
