/*
 * Uses MicroEmulator's plain FileSystem instead of Phone, so none of the file and HTTP permissions
 * that Phone grants are set. The app must show “Request permissions”, and choosing Exit must end
 * the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PermissionsRefusedTest {

    @Test
    public void withoutAlwaysAllowedTheAppAsksForPermissionsAndExits() throws Exception {
        SantaPhone.start("org.microemu.cldc.file.FileSystem", new MediaServer(), false);
        assertEquals("Request permissions", SantaPhone.await(Form.class, 1).getTitle());
        SantaPhone.choose("Exit");
        assertNotSame(SantaPhone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
