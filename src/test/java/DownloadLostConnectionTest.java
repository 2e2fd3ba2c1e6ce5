/*
 * The headers for frame 7 promise its full length, but only half the bytes follow before the
 * exchange closes. The download must then stop with “Lost connection”.
 */
import org.junit.Test;

public class DownloadLostConnectionTest {

    @Test
    public void aFrameCutOffMidwayStopsTheDownloadWithItsMessage() throws Exception {
        SantaPhone.assertDownloadStopsAtFrame7(exchange -> {
            byte[] frame = MediaServer.frame(240, "7");
            exchange.sendResponseHeaders(200, frame.length);
            exchange.getResponseBody().write(frame, 0, frame.length / 2);
            exchange.close();
        }, "Lost connection");
    }
}
