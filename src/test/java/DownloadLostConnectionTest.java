import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.File;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class DownloadLostConnectionTest {

    @Test
    public void aFrameCutOffMidwayStopsTheDownloadWithItsMessage() throws Exception {
        final MediaServer media = new MediaServer();
        SantaPhone.start("Phone", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/7.png")) {
                byte[] frame = MediaServer.frame(240, "7");
                exchange.sendResponseHeaders(200, frame.length);
                exchange.getResponseBody().write(frame, 0, frame.length / 2);
                exchange.close();
            } else {
                media.handle(exchange);
            }
        }, false);
        Form form = SantaPhone.await(Form.class, 5);
        StringItem message = (StringItem) form.get(1);
        SantaPhone.await(() -> message.getText().contains("Lost connection"), 10);
        Thread.sleep(500);
        assertFalse(new File(SantaPhone.folder(), "7.png").exists());
        assertFalse(new File(SantaPhone.folder(), "8.png").exists());
        assertSame(form, SantaPhone.current());
    }
}
