/*
 * Presses 1 on the Santa screen, waits for MP3Player's static player, then presses the right soft
 * key (-7). Quitting must close that player and clear the field. MIDletBridge must also stop
 * reporting this MIDlet as current.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

    @Test
    public void rightSoftKeyQuitsAndClosesThePlayer() throws Exception {
        SantaPhone.start("Phone", new MediaServer(), true);
        SplashScreen santa = SantaPhone.await(SplashScreen.class, 5);
        santa.keyPressed(Canvas.KEY_NUM1);
        SantaPhone.await(() -> MP3Player.player != null, 2);
        Player player = MP3Player.player;
        santa.keyPressed(-7);
        assertEquals(Player.CLOSED, player.getState());
        assertNull(MP3Player.player);
        assertNotSame(SantaPhone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
