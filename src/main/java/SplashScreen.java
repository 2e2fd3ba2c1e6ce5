/*
 * Plays a looping frame animation from numbered PNG files under MP3Player.fullMusicPath, where
 * number keys switch to another frame range and start its sound. A thread started by the
 * constructor advances imgIndex about every 70 ms and repaints, and paint loads and draws that
 * frame over a background. keyPressed sets the range fields and clears the shared
 * MP3Player.anim_flag, which the loop uses to start a clip's sound once and to choose between
 * repeating the clip and returning to the idle frames 251 to 315.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas implements Runnable {
    private MP3Player mp3Player;
    Font fontMedium=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
    Image image;
    int imgIndex = 251;
    /**
     * First frame of the current range, set at the end of keyPressed; the loop jumps back here to
     * repeat a clip.
     */
    int tempImgIndex = 251;
    int endImgIndex = 315;
    int anim_type = 0;
    /**
     * Last selected key code, shared by all instances; 0 means none yet, so stepping starts at
     * KEY_NUM1.
     */
    static int temp_keycode = 0;
    /**
     * soundPlayIndex stays 0 until a key sets it, and the idle frames never reach 0, so nothing
     * plays before a selection.
     */
    int soundPlayIndex;
    int soundFileIndex;
	private Alert alert=new Alert("Error","",null,AlertType.WARNING);

    public SplashScreen(MP3Player mp3Player){
        this.mp3Player=mp3Player;
        setFullScreenMode(true);
        imgIndex = 251;
        anim_type = 0;
        Thread th = new Thread(this);
        th.start();
    }

    protected void paint(Graphics g)
    {
    	FileConnection filecon=null;
    	InputStream is = null;
    	try{
    	// Each repaint reads the current frame from storage; for example, imgIndex 46 opens
    	// 46.png.
    	String filename = imgIndex+".png";
    	String path=MP3Player.fullMusicPath+filename;
        filecon=(FileConnection)Connector.open(path);
        is=filecon.openInputStream();
        image=Image.createImage(is);
        // MusicCanvas clears screen_flag for widths above 300, which selects the 320 background
        // here.
        if (MP3Player.screen_flag == false) {
            g.drawImage(mp3Player.getImage("bgn_320"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            g.drawImage(mp3Player.getImage("bgn_240"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
       }
    	g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    	g.setFont(fontMedium);
        g.drawString("  Help", 5, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("Exit  ", getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
        if(filecon.isOpen()){
        	image= null;
        	is.close();
        	filecon.close();
        	filecon=null;
        }
        System.gc();
    }catch(IOException e){
    	alert.setString(imgIndex+" Error Resuming the Player. Error message: "+e.getMessage());
		mp3Player.switchDisplayable(alert, null);
    }
    }

    public void run()
    {
        while (true)
        {
        	// Starts the sound once on reaching soundPlayIndex; the set flag keeps later passes
        	// silent until a key clears it.
        	if(imgIndex==soundPlayIndex && MP3Player.anim_flag==false)
        	{
        	  	MP3Player.anim_flag = true;
       		 	mp3Player.processPlay(soundFileIndex);
        	}
            if (imgIndex < endImgIndex) {
               imgIndex++;
            } else {
                if (MP3Player.anim_flag == false) {
                    imgIndex = 251;
                    endImgIndex = 315;
                    repaint();
                }else{
                	imgIndex=tempImgIndex;
                }
            }
            try {
                Thread.sleep(70);
                repaint();
            } catch (Exception e) {
            	alert.setString(imgIndex+" Error Resuming the Player. Error message: "+e.getMessage());
        		mp3Player.switchDisplayable(alert, null);
           }
        }
    }


    protected void keyPressed(int keycode)
    {
        // Any key clears anim_flag, so even an unhandled key sends the current clip back to the
        // idle frames at its end.
        MP3Player.anim_flag = false;
        if (keycode == Canvas.KEY_NUM1) {
            if (MP3Player.player != null) {
                MP3Player.player.deallocate();
            }
            anim_type = 1;
            temp_keycode = keycode;
            imgIndex = 1;
            endImgIndex = 45;
            soundFileIndex=1;
            soundPlayIndex=1;
        } else if (keycode == Canvas.KEY_NUM2) {
            if (MP3Player.player != null) {
                MP3Player.player.deallocate();
            }
            anim_type = 2;
            temp_keycode = keycode;
            imgIndex = 46;
            endImgIndex = 90;
            soundFileIndex=2;
            soundPlayIndex=46;
        } else if (keycode == Canvas.KEY_NUM3) {
            if (MP3Player.player != null) {
                MP3Player.player.deallocate();
            }
            anim_type = 3;
            temp_keycode = keycode;
            imgIndex = 91;
            endImgIndex = 170;
            soundFileIndex=3;
            soundPlayIndex=91;
        } else if (keycode == Canvas.KEY_NUM4) {
        	if (MP3Player.player != null) {
                MP3Player.player.deallocate();
            }
            anim_type = 4;
            temp_keycode = keycode;
            imgIndex = 171;
            endImgIndex = 250;
            soundFileIndex = 4;
            // This range starts its sound at frame 173, two frames after its first frame.
            soundPlayIndex=173;
        } else if (keycode == Canvas.KEY_NUM5) {
            if (MP3Player.player != null) {
                MP3Player.player.deallocate();
            }
            anim_type = 6;
            temp_keycode = keycode;
            imgIndex = 316;
            endImgIndex = 360;
            soundFileIndex = 1;
            // Reuses sound file 1 for frames 316 to 360, starting it at frame 320.
            soundPlayIndex=320;
        } else if (keycode == Canvas.KEY_NUM6) {
            temp_keycode = keycode;
            // Only shows the about form; the frame range is left as it was.
            mp3Player.getDisplay().setCurrent(mp3Player.getFrmAbout());

        } else if (keycode == -3) {
            // step back through keys 1..6, wrapping around
            if (temp_keycode != 0) {
                // KEY_NUM1 to KEY_NUM6 have consecutive codes, so from KEY_NUM1 one less wraps to
                // KEY_NUM6 and the recursive call opens the about form.
                temp_keycode = temp_keycode - 1;
                if (temp_keycode < Canvas.KEY_NUM1) {
                    temp_keycode = Canvas.KEY_NUM6;
                }
                keyPressed(temp_keycode);
            } else {
                keyPressed(Canvas.KEY_NUM1);
            }
        } else if (keycode == -4) {
            // step forward through keys 1..6, wrapping around
            if (temp_keycode != 0) {
                temp_keycode += 1;
                if (temp_keycode > Canvas.KEY_NUM6) {
                    temp_keycode = Canvas.KEY_NUM1;
                }
                keyPressed(temp_keycode);
            } else {
                keyPressed(Canvas.KEY_NUM1);
            }
        } else if(keycode==-7)
        {
      	 mp3Player.exitMIDlet();
        }
        else if(keycode==-6 || keycode==-10)
        {
        	mp3Player.getDisplay().setCurrent(mp3Player.getHelp());
        }
	// Records the range start for the loop to repeat.
	tempImgIndex = imgIndex;
    }
}
