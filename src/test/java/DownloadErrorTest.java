import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class DownloadErrorTest {

    @Test
    public void aMissingFrameStopsTheDownloadWithItsMessageAndLeavesNoHalfFile() throws Exception {
        final MediaServer media = new MediaServer();
        SantaPhone.start("Phone", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/7.png")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            } else {
                media.handle(exchange);
            }
        }, false);
        Form form = SantaPhone.await(Form.class, 5);
        StringItem message = (StringItem) form.get(1);
        SantaPhone.await(() -> message.getText().contains("Error Downloading Song"), 10);
        Thread.sleep(500);
        File folder = SantaPhone.folder();
        assertTrue(new File(folder, "6.png").isFile());
        assertFalse(new File(folder, "7.png").exists());
        assertFalse(new File(folder, "7.a").exists());
        assertFalse(new File(folder, "8.png").exists());
        assertSame(form, SantaPhone.current());
    }
}
