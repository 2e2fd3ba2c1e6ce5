/*
 * Shows a full-screen splash image chosen by display width and leaves it on a key press, a tap, or
 * one second after it becomes visible. Leaving starts the download form on a new thread if media
 * is not yet downloaded, and otherwise switches to SplashScreen.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MusicCanvas extends Canvas {

    private MP3Player mp3Player;
    private Timer timer = new Timer();

    public MusicCanvas(MP3Player mp3Player) {
        this.mp3Player = mp3Player;
        setFullScreenMode(true);
    }

    protected void keyPressed(int i) {
        dismiss();
    }

    protected void paint(Graphics g) {
        g.setColor(255, 232, 156);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(255, 232, 156);
        // Below 220 pixels wide uses the 208 image, 220 to 289 uses the 240x320 one, and above 300
        // uses the 320x480 one; only that widest case clears MP3Player.screen_flag, which
        // SplashScreen reads to pick its background.
        if (getWidth() < 220) {
            
            g.drawImage(mp3Player.getImage("Splash Screen_208x208"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (getWidth() < 290) {
            g.drawImage(mp3Player.getImage("Splash Screen_240x320"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (getWidth() > 300) {
            MP3Player.screen_flag = false;
            g.drawImage(mp3Player.getImage("Splash Screen_320x480"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    protected void pointerPressed(int i, int i1) {
        dismiss();
    }

    protected void showNotify() {
        try {
            // Fires dismiss after 1000 ms on the timer thread; once dismiss has cancelled the
            // timer, schedule throws IllegalStateException, which is caught here.
            timer.schedule(new CountDown(this), 1000l);
        } catch (IllegalStateException e) {
            e.getMessage();
        }
    }

    private void dismiss() {
        // Stops a pending countdown from running dismiss a second time after a key or tap.
        timer.cancel();
        if(!mp3Player.isMediaDownloaded()){
            new Thread(new Runnable() {
            public void run() {
                mp3Player.downloadingform();
            }
        }).start();
        }
        else{
            mp3Player.switchDisplayable(null,new SplashScreen(mp3Player) );
        }
       
    }

    private static class CountDown extends TimerTask {

        final MusicCanvas musicCanvas;

        private CountDown(MusicCanvas musicCanvas) {
            this.musicCanvas = musicCanvas;
        }

        public void run() {
            this.musicCanvas.dismiss();
        }
    }
}
