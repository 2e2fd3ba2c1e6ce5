/*
 * Answers frame 7 with an empty 404 and expects the download to stop there, showing “Error
 * Downloading Song”.
 */
import org.junit.Test;

public class DownloadErrorTest {

    @Test
    public void aMissingFrameStopsTheDownloadWithItsMessageAndLeavesNoHalfFile() throws Exception {
        SantaPhone.assertDownloadStopsAtFrame7(exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }, "Error Downloading Song");
    }
}
