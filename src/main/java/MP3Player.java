/*
 * Runs a media app on a MIDP device: it sets up a storage folder, downloads 360 numbered PNG
 * frames and one MP3 into it, and plays audio tracks through a single shared Player. Startup goes
 * through startApp, which hands a configuration table to MonetizationManager; later calls to
 * startApp or startMainApp run checkPermission, choose fullMusicPath and show MusicCanvas.
 * processDownload writes each file under a temporary ".a" name and renames it once loadHttpFile
 * reports success, so a half-finished frame is never taken for a finished one. Static fields such
 * as player, fullMusicPath, anim_flag and screen_flag are shared with the canvas and splash
 * screens.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * Acts as the listener for its own forms' commands and for the current Player's events, so one
 * instance routes both UI and playback callbacks.
 */
public class MP3Player extends MIDlet implements CommandListener, PlayerListener {
    public static String FILE_EXTENSION=".png";
    private Alert alert;
    /**
     * The only live Player; processPlay and destroyApp close and null it before anything else
     * replaces it.
     */
    public static Player player = null;
    Form frmDownloading;
    public static VolumeControl volumeControl = null;
    /**
     * A value of -1 means no level has been chosen yet; processPlay then sets 100 and keeps it for
     * later tracks.
     */
    public static int volumeLevel = -1;
    private boolean midletPaused;
    /**
     * Base locator ending in "/", to which file names are appended directly; stays empty until
     * startMIDlet picks a storage root.
     */
    static String fullMusicPath = "";
    /**
     * Cleared whenever a track fails to load or reaches end of media.
     */
    static boolean anim_flag = false;
    StringItem downstr;
    private static final String musicFolder = "santan";
    private Command cancelYes;
    InputStream is;
    private static final String firstDefaultMusicPath = "file:///SDCard/" + musicFolder + "/";
    private static final String secondDefaultMusicPath = "file:///MemoryStick/" + musicFolder + "/";
    private static final String thirdDefaultMusicPath = "file:///CFCard/" + musicFolder + "/";
    int descIndex;
    /**
     * Picks the 240 frame set when true and the 320 set when false in processDownload.
     */
    static boolean screen_flag = true;
    private Command cmdBack;
    private Command cmdExit;
    private Command cmdMute;
    private Command cmdUnmute;

    /**
     * Player state saved in pauseMainApp so resumeMIDlet restarts playback only if it was running
     * at pause time.
     */
    private int beforePauseAppState;

    private Form frmAboutUs;
    private Form frmHelp;

    private Font fontBold;

    static Hashtable configHashTable;
    /**
     * Set on the first startApp call that reaches the configuration step, so later calls made
     * before MonetizationManager.startMainApp turns true return at once.
     */
    static boolean isStartInstanceRunning;


    /**
     * Builds the About form once and caches it; later calls return the same form, so its text and
     * logo are sized for the form width seen on the first call. A logo asset is chosen by width
     * band (below 220 uses the 208 asset, below 290 the 240 asset, otherwise the 320 asset), then
     * scaled to the form width minus 5. The height keeps the aspect ratio: for a 176-wide form and
     * a 208x40 image it is 176*40/208 = 33 after integer division. cmdBack must already exist, so
     * constructorMainApp has to run first.
     */
    public Form getFrmAbout(){
        if(frmAboutUs==null){
            fontBold=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD, Font.getDefaultFont().getSize());
            frmAboutUs=new Form("About us");
            StringItem appName =new StringItem("","\nDancing Santa -");
            appName.setFont(fontBold);
            StringItem aboutUsText=new StringItem("","Santa Claus, is a figure with legendary, historical and folkloric aspects who, in many western cultures, is said to bring gifts to the homes of the good children during the late evening and overnight hours of Christmas Evening. " +
                    "\nThis Acme Mobile Santa app allows our santa to play with you and your kids, The santa does" +
                    "\n\n1. HoHoHo " +
                    "\n2. Jingles bells  " +
                    "\n3. Sleigh " +
                    "\n4. Snowfall" +
                    "\n5. Tickling" +
                    "\n\nVisit christmas.acme-mobile.example for more santa apps.\n");
            StringItem aboutWinjit=new StringItem("","About Acme Mobile -   \n(www.acme-mobile.example)");
            aboutWinjit.setFont(fontBold);
            StringItem aboutWinjitText=new StringItem("","\nAcme Mobile Technologies is a Premium application developer on the mobility platform. Acme Mobile over a period of time has evolved as a leading mobile application development organization in the consumer as well as the enterprise space. Acme Mobile along with its partners have brought over some exclusive application on the mobility platform.");
            frmAboutUs.append(aboutWinjit);
            frmAboutUs.append(aboutWinjitText);
            frmAboutUs.append(appName);
            frmAboutUs.append(aboutUsText);


        Image img =null;
        if(frmAboutUs.getWidth()<150) {
            img=getImage("BottomStrips_ Logo_208");
            img=rescaleImage(img,frmAboutUs.getWidth()-5, frmAboutUs.getWidth()*img.getHeight() / img.getWidth());
        }else if(frmAboutUs.getWidth()<220) {
            img=getImage("BottomStrips_ Logo_208");
            img=rescaleImage(img,frmAboutUs.getWidth()-5, frmAboutUs.getWidth()*img.getHeight() / img.getWidth());
        }else if(frmAboutUs.getWidth()<290) {
            img=getImage("BottomStrips_ Logo_240");
            img=rescaleImage(img,frmAboutUs.getWidth()-5, frmAboutUs.getWidth()*img.getHeight() / img.getWidth());
        }else {
            img=getImage("BottomStrips_ Logo_320");
            img=rescaleImage(img,frmAboutUs.getWidth()-5, frmAboutUs.getWidth()*img.getHeight() / img.getWidth());
        }
         frmAboutUs.append(img);
            frmAboutUs.addCommand(cmdBack);
            frmAboutUs.setCommandListener(this);
        }
        return frmAboutUs;
    }

    /**
     * Builds and caches the Help form in the same way as the About form, with the same width bands
     * for the logo image and the same back command and listener.
     */
    public Form getHelp(){
        if(frmHelp==null){
            fontBold=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD, Font.getDefaultFont().getSize());
            frmHelp=new Form("Dancing Santa Help");
            StringItem appName =new StringItem("","\nDirection for use -");
            appName.setFont(fontBold);
            StringItem aboutUsText=new StringItem("",
                    "Use following keys to enjoy this glorious application.\n\n" +
                            "1. HoHoHo " +
                            "\n2. Jingles bells  " +
                            "\n3. Sleigh " +
                            "\n4. Snowfall" +
                            "\n5. Tickling" +
                            "\n6. About Us" +
                            "\nAlternatively you can use Gaming direction keys too.");
            frmHelp.append(appName);
            frmHelp.append(aboutUsText);


            Image img =null;
            if(frmHelp.getWidth()<150) {
                img=getImage("BottomStrips_ Logo_208");
                img=rescaleImage(img,frmHelp.getWidth()-5, frmHelp.getWidth()*img.getHeight() / img.getWidth());
            }else if(frmHelp.getWidth()<220) {
                img=getImage("BottomStrips_ Logo_208");
                img=rescaleImage(img,frmHelp.getWidth()-5, frmHelp.getWidth()*img.getHeight() / img.getWidth());
            }else if(frmHelp.getWidth()<290) {
                img=getImage("BottomStrips_ Logo_240");
                img=rescaleImage(img,frmHelp.getWidth()-5, frmHelp.getWidth()*img.getHeight() / img.getWidth());
            }else {
                img=getImage("BottomStrips_ Logo_320");
                img=rescaleImage(img,frmHelp.getWidth()-5, frmHelp.getWidth()*img.getHeight() / img.getWidth());
            }
            frmHelp.append(img);
            frmHelp.addCommand(cmdBack);
            frmHelp.setCommandListener(this);
        }
        return frmHelp;
    }


    /**
     * Scales by nearest neighbour. For each target pixel the clip is limited to that one pixel,
     * and the whole source is drawn shifted so that source pixel (dx, dy) lands on it. For
     * example, going from 240 to 200 wide, x = 100 gives dx = 100*240/200 = 120, so the image is
     * drawn at -20 and source column 120 shows at column 100. The final createImage call turns the
     * mutable buffer into an immutable image.
     */
    private Image rescaleImage(Image image, int width, int height)
    {
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        Image newImage = Image.createImage(width, height);
        Graphics g = newImage.getGraphics();

        for(int y = 0; y < height; y++)
        {
            for(int x = 0; x < width; x++)
            {
                g.setClip(x, y, 1, 1);
                int dx = x * sourceWidth / width;
                int dy = y * sourceHeight / height;
                g.drawImage(image, x - dx, y - dy, Graphics.LEFT | Graphics.TOP);
            }
        }
        return Image.createImage(newImage);
    }


    /**
     * Reports true only when all 360 frames (1.png to 360.png) and 2.mp3 exist under
     * fullMusicPath; it stops at the first file that is missing.
     */
    public boolean isMediaDownloaded(){
        for(int i=1;i<=360;i++){
            if(!isFileExisted(i+".png"))
                return false;
        }
        if(!isFileExisted("2.mp3"))
            return false;
        return true;
    }
    /**
     * Downloads the media files into the music folder
     */
    private boolean processDownload(int index,Gauge gauge,StringItem str) {
        // Removes leftover ".a" files from an earlier run that stopped partway. Any error here
        // aborts the whole download with false.
        for(int ind=1;ind<=360;ind++){
            FileConnection filecon = null;
            try {
                filecon = (FileConnection) Connector.open(fullMusicPath + ind + ".a");
                if (filecon.exists())
                    filecon.delete();
                filecon.close();
            }catch (Exception ex){
                System.out.println(ex.getMessage());
                return false;
            }
        }
        String url = null;
        // Replaces the 200 maximum set in downloadingform, so gauge values map one to one onto
        // frame numbers.
        gauge.setMaxValue(360);
            // Overwrites the index parameter, so the value passed in is never used.
            for (index = 1; index <= 360; index++) {
                if(screen_flag)
                    url = "http://apps.acme-mobile.example/tm/TalkingSanta/J2ME/240/" + index + ".png";
                else
                    url = "http://apps.acme-mobile.example/tm/TalkingSanta/J2ME/320/" + index + ".png";

                FileConnection filecon = null;
                try {
                    filecon = (FileConnection) Connector.open(fullMusicPath + index + ".png");
                    // Keeps the gauge at no less than 20, so some progress shows even for the
                    // first frames.
                    if (index > 20)
                        gauge.setValue(index);
                    else
                        gauge.setValue(20);
                    // Frames that already exist as .png are skipped, which lets an interrupted
                    // download resume where it left off.
                    if (!filecon.exists()) {
                        filecon.create();
                        // After rename the same connection points to the ".a" name, so
                        // loadHttpFile writes into the temporary file and the rename back to
                        // ".png" happens only after a complete download.
                        filecon.rename(index + ".a");
                        try {
                            str.setText("  File " + index + " of " + 360);
                            if (loadHttpFile(url, gauge, str, filecon, index))
                                filecon.rename(index + ".png");
                            else {
                                if (filecon.exists())
                                    filecon.delete();
                                return false;
                            }

                        } catch (Exception ex) {
                            filecon.delete();
                            return false;
                        }
                    }
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                    return false;
                } finally {
                    if (null != filecon)
                    {
                        try { filecon.close(); }
                        catch (Exception ex) { }
                    }
                }

            }
            // The audio file is always fetched again: any existing copy is deleted and recreated.
            // It always comes from the 240 path, whatever screen_flag holds.
            index=2;
            url = "http://apps.acme-mobile.example/tm/TalkingSanta/J2ME/240/2.mp3" ;
        FileConnection filecon =null;
            try {
                filecon = (FileConnection) Connector.open(fullMusicPath + index + ".mp3");
                if(filecon.exists())
                    filecon.delete();
                filecon.create();


                try {
                    // Passes 360 as the index only for the progress text inside loadHttpFile.
                    if (loadHttpFile(url, gauge, str, filecon, 360)==false) {
                        if (filecon.exists())
                            filecon.delete();
                        return false;
                    }
                } catch (Exception ex) {
                    filecon.delete();
                    return false;
                }
            }catch (Exception e){
                return false;
            }finally {
                if (null != filecon)
                {
                    try { filecon.close(); }
                    catch (Exception ex) { }
                }
            }
        gauge.setValue(gauge.getMaxValue());
        return true;
    }

    /**
     * Downloads the file at the given URL into the given file
     */
    private boolean loadHttpFile(String url, Gauge gauge, StringItem str,
                                 FileConnection filecon,int index) {
        HttpConnection hc = null;
        final  int BUFFER_SIZE = 1024;
        try {
            hc = (HttpConnection) Connector.open(url);
            hc.setRequestMethod(HttpConnection.GET);
            hc.setRequestProperty("User-Agent",
                    "Profile/MIDP-2.0 Configuration/CLDC-1.0");

            try {

                is = hc.openInputStream();
                long len = hc.getLength();

                // With an unknown length, len is -1, so this space check never stops that
                // download.
                if (filecon.availableSize() < len) {
                    str.setText(str.getText() + "\n"
                            + "Disk is full!!! Song can't be saved.");

                } else {
                    DataOutputStream out = null;
                    try {
                        out = filecon.openDataOutputStream();
                        int byteCount;
                        long byteDone;
                        if (len > 0) {
                            byte[] buffer = new byte[BUFFER_SIZE];
                            byteDone = 0;

                            while (byteDone < len
                                    && (byteCount = is.read(buffer)) >= 0) {
                                try {
                                    out.write(buffer, 0, byteCount);
                                } catch (OutOfMemoryError e) {

                                    str.setText(str.getText() + "\n"
                                            + "Out Of Memory Error: "
                                            + e.getMessage());
                                    return false;
                                } catch (java.lang.Error e) {

                                    str.setText(str.getText() + "\n"
                                            + "Error: Disk is full or "
                                            + e.getMessage());
                                    return false;
                                } catch (Exception e) {
                                    str.setText(str.getText() + "\n"
                                            + " " + byteCount+"Error writing to disk! " + e.getMessage());
                                    return false;
                                }
                                byteDone += byteCount;
                                // Progress numbering: indexes below 251 are shown as they are,
                                // higher ones are shifted down by 65, so index 300 shows as "File
                                // 235 of 295". Sizes are in thousands of bytes, with integer
                                // division.
                                if(index<251)
                                str.setText(" File  "+index
                                +" of 295 \n  "+(byteDone/1000 ) +" KB of "+ (len/1000) +" KB") ;
                                else
                                    str.setText(" File  "+(index-65)
                                    +" of 295 \n  "+(byteDone/1000 ) +" KB of "+ (len/1000) +" KB") ;
                            }
                            // Falling out of the loop early (end of stream before len bytes)
                            // leaves byteDone short, and the partial file is deleted.
                            if(byteDone==len)
                                return true;
                            else {
                                str.setText(str.getText() + "\n"
                                        + "Error! Lost connection while downloading...");
                                filecon.delete();
                            }

                        } else {

                            gauge.setLabel("Downloading... unknown filesize");
                            byte[] buffer = new byte[BUFFER_SIZE];
                            byteDone = 0;
                            int count;

                            while ((count = is.read(buffer)) >= 0) {
                                out.write(buffer, 0, count);
                                byteDone += count;
                                gauge.setLabel("Downloading... " + (byteDone / 1000) + "KB of unknow filesize");
                            }
                            return true;
                        }
                    } catch (Exception e) {
                        str.setText(str.getText() + "\n  Cancelled...");
                    } finally {
                        if (out != null)
                            out.close();
                    }
                }
            } catch (Exception e) {
                str.setText(str.getText() + "\n"
                        + "Error Downloading Song: " + e.getMessage());
            } finally {

                if (is != null)
                    is.close();
            }
        } catch (Exception e) {
            str.setText(str.getText() + "\n" + "Error Code 2: "
                    + e.getMessage());
        } finally {
            if (null != hc) {
                try {
                    hc.close();
                } catch (Exception ex) {
                }
            }
        }
        // Reached after the disk-full message, a short transfer, or any caught exception.
        return false;
    }

    /**
     * Shows the download form and then runs processDownload on the calling thread, so it returns
     * only after every file has been handled. The splash screen replaces the form only on success;
     * on failure the form stays up with the error text that loadHttpFile added.
     */
    void downloadingform() {
        int index=0;
        Form frmDownload = new Form (" Downloading..");

        // The 200 maximum is temporary; processDownload resets it to 360.
        Gauge gauge = new Gauge("  Please Wait....", false, 200, 0);
            Ticker tic = new Ticker("Talking Santa - Downloading media files.");
                frmDownload.setTicker(tic);

        StringItem str = new StringItem("", "");
        frmDownload.addCommand(cmdExit);
        frmDownload.append(gauge);
        frmDownload.append(str);
        frmDownload.setCommandListener(this);

        switchDisplayable(null, frmDownload);

        if (processDownload(index,gauge, str))
            switchDisplayable(null, new SplashScreen(this));
    }

    /**
     * Starts the MIDlet when opened
     */
    public void startMIDlet() {

        if (checkPermission()) {
            switchDisplayable(null, new MusicCanvas(this));
            // The alert gets a FOREVER timeout so any error message built up here stays until the
            // user dismisses it.
            alert.setTimeout(Alert.FOREVER);

            if (createFolder(firstDefaultMusicPath)) {
                fullMusicPath = firstDefaultMusicPath;
            } else if (createFolder(secondDefaultMusicPath)) {
                fullMusicPath = secondDefaultMusicPath;
            } else if (createFolder(thirdDefaultMusicPath)) {
                fullMusicPath = thirdDefaultMusicPath;
            } else {
                fullMusicPath = getFullMusicPath();
                if (fullMusicPath == null) {
                    alert.setString("Could not get any storages for storing music. You will not be able to save songs downloaded.\n---------\n"
                            + alert.getString());
                } else {
                    if (!createFolder(fullMusicPath)) {
                        alert.setString("Couldn't create folder music. Songs can't be saved.\n---------\n"
                                + alert.getString());
                    }
                }
            }
        }
    }

    /**
     * Checks whether the given file exists in the music folder
     */
    public boolean isFileExisted(String filename) {
        boolean isExisted = false;
        FileConnection filecon = null;
        try {
            final String path = fullMusicPath + filename;
            filecon = (FileConnection) Connector.open(path,
                    Connector.READ);
            isExisted = filecon.exists();
        } catch (SecurityException e) {
            // The filesystem.read permission was not granted
        } catch (Exception e) {
        } finally {
            try {
                if (filecon != null) {
                    filecon.close();
                }
            } catch (Exception e) {
                // just ignoring this error
            }
        }
        return isExisted;
    }

    /**
     * Creates a folder with the given path
     */
    public boolean createFolder(String path) {
        FileConnection filecon = null;
        try {
            filecon = (FileConnection) Connector.open(path,
                    Connector.READ_WRITE);
            if (!filecon.exists()) {
                try {
                    filecon.mkdir();
                    return true;
                } catch (Exception e) {
                    alert.setString("Error creating the music folder at " + path
                            + "\nError message: " + e.getMessage()
                            + "\n---------\n" + alert.getString());
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            alert
                    .setString("Error opening the music folder at " + path
                            + "\nError message: " + e.getMessage()
                            + "\n---------\n" + alert.getString());
        } finally {
            try {
                if (filecon != null) {
                    if (!filecon.isHidden()) {
                        filecon.setHidden(true);
                    }
                    filecon.close();
                }
            } catch (IOException e) {
            }
        }
        return false;
    }

    /**
     * Gets the path where the folder lies
     */
    private String getFullMusicPath() {
        Enumeration drives = FileSystemRegistry.listRoots();
        String root = null;
        while (drives.hasMoreElements()) {
            root = (String) drives.nextElement();
            if (root.equalsIgnoreCase("sdcard/")) {
                return "file:///" + root + musicFolder + "/";
            }
        }
        if (root == null) {
            return null;
        } else {
            return "file:///" + root + musicFolder + "/";
        }
    }

    /**
     * Resume the MIDlet back again
     */
    public void resumeMIDlet() {

        if (player != null) {
            if (beforePauseAppState == Player.STARTED) {
                try {
                    player.start();
                } catch (Exception e) {
                    alert
                            .setString("Error Resuming the Player. Error message: "
                                    + e.getMessage());
                    Displayable d = getDisplay()
                            .getCurrent();
                    switchDisplayable(alert, d);
                }
            }

        }
    }

    /**
     * Switch between the different displays in the MIDlet
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
        Display display = getDisplay();
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }

    }

    /**
     * Loads "/<str>.jpg" from the application resources and returns null if it is missing or
     * cannot be decoded.
     */
    public Image getImage(String str) {
        Image img = null;
        try {
            img = Image.createImage(this.getClass().getResourceAsStream(
                    "/" + str + ".jpg"));
        } catch (Exception e) {
        }
        return img;
    }

    /**
     * Gets the current displays of the MIDlet
     */
    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    /**
     * Clears the screen and releases the Player first, then builds a table that matches the one in
     * startApp key for key, apart from "injection", which is "end" here, and hands it to a new
     * MonetizationManager.
     */
    public void exitMIDlet() {
        switchDisplayable(null, null);
        destroyApp(true);
        configHashTable=new Hashtable();
        configHashTable.put("confirmationAlertTitle","Confirmation");
        configHashTable.put("showMenuHeader","false");
        configHashTable.put("waitingTextBgColor","8A8A8A");
        configHashTable.put("verticalSpacingAfterHeaderLogos","10");
        configHashTable.put("canvasBgColor","FFFFFF");
        configHashTable.put("gameOptionsLSK","Select");
        configHashTable.put("connectionRefusedMsg","You will need data connection. Please allow.");
        configHashTable.put("zoneId","YOUR_ZONE_ID");
        configHashTable.put("waitingText","Please wait|Please Wait");
        configHashTable.put("menuHeaderBgColor","8A8A8A");
        configHashTable.put("footerLogoBgColor","EA1A22");
        configHashTable.put("waitingTextFontColor","000000");
        configHashTable.put("billingSuccessMsg","Rs 30 Charged successfully. Enjoy ad free game");
        configHashTable.put("headerLogoAlignment","left");
        configHashTable.put("confirmationAlertLSK","Yes");
        configHashTable.put("menuOptionsAlignment","left");
        configHashTable.put("gamePlayStatusHeader","Game Play Status\n");
        configHashTable.put("gamePlays","0");
        configHashTable.put("backCommandLabel","Back");
        configHashTable.put("tbStatus","Your gameplay validity expires on <expiryTime>");
        configHashTable.put("showSuggestiveTipText","true");
        configHashTable.put("gameOptionsRSK","Exit");
        configHashTable.put("verticalSpacingBetweenMenuOptions","3");
        configHashTable.put("menuOptionsSelectedFontColor","FFFFFF");
        configHashTable.put("confirmationAlertRSK","No");
        configHashTable.put("ConnectionErrorMsg","Connection Error");
        configHashTable.put("menuHeaderFontColor","000000");
        configHashTable.put("subOptionsLSK","Buy");
        configHashTable.put("verticalSpacingBetweenWaitingText","2");
        configHashTable.put("okCommandLabel","Ok");
        configHashTable.put("suggestiveTipText","You will need data connection. Please allow.");
        configHashTable.put("suggestiveTipTextFontColor","000000");
        configHashTable.put("pppAndtbStatus","You have <gamePlays> plays left and Your gameplay validity expires on <expiryTime>");
        configHashTable.put("pppStatus","You have <gamePlays> plays left");
        configHashTable.put("menuOptionsFontColor","000000");
        configHashTable.put("gameOptions","Start Game|launch|My Gameplay status|gpstatus");
        configHashTable.put("verticalSpacingBetweenSuggestiveTipText","2");
        configHashTable.put("footerLogoAlignment","center");
        configHashTable.put("showConfirmationText","false");
        configHashTable.put("timeoutInSeconds","30");
        configHashTable.put("subOptionsRSK","Continue");
        configHashTable.put("footerLogo","true");
        configHashTable.put("headerLogo","true");
        configHashTable.put("verticalSpacingAfterMenuHeader","15");
        configHashTable.put("headerLogoBgColor","EA1A22");
        configHashTable.put("timeoutErrorMsg","Connection Timedout");
        configHashTable.put("confirmationText","Are you sure you want to buy <pricepoint>?");
        configHashTable.put("adPosition","2");
        configHashTable.put("injection","end");
        MonetizationManager mm = new MonetizationManager(this,configHashTable);
        mm.invokeApplication();
    }


    /**
     * Chooses between resuming and a first start by midletPaused. The flag is cleared afterwards
     * so a later call without a pause starts again.
     */
    public void startMainApp() {
        if (midletPaused) {
            resumeMIDlet();
        } else {
            startMIDlet();
        }

        midletPaused = false;
    }

    /**
     * Records the Player state before stopping it so that resumeMIDlet can tell whether playback
     * was running.
     */
    public void pauseMainApp() {
        midletPaused = true;
        if (player != null) {
            beforePauseAppState = player.getState();
            if (player.getState() == Player.STARTED) {
                try {
                    player.stop();
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Releases the shared Player and nulls it so the next processPlay starts from a clean state;
     * the unconditional flag is ignored.
     */
    public void destroyApp(boolean unconditional) {
        if(player != null) {
            player.deallocate();
            player.close();
            player = null;
        }
    }

    /**
     * Plays the given track
     *
     * @param ind number of the track; 2 is read from the music folder, the others from the resources
     */
    public void processPlay(int ind) {
        System.gc();
        InputStream din = null;
            if (player != null) {
                player.deallocate();
                player.close();
                player = null;
            }
        System.gc();
            try {
            if (ind != 2) {
                din = this.getClass().getResourceAsStream("/"+ind+".mp3");
                if (din != null)
                    player = Manager.createPlayer(din, "audio/mpeg");
                else
                    throw new IOException("/" + ind + ".mp3 not found");
            } else {
                System.out.println(fullMusicPath);
                player = Manager.createPlayer(fullMusicPath + ind + ".mp3");
            }

            player.addPlayerListener(this);
            player.realize();
            // Realizing and prefetching here makes load errors show up before the volume is set
            // and start is called.
            player.prefetch();
        } catch (IOException e1) {
            e1.printStackTrace();
            anim_flag = false;
            return;
        } catch (MediaException e1) {
            e1.printStackTrace();
            anim_flag = false;
            return;
        }
        // The first track sets the volume to 100; later tracks reuse volumeLevel, so any level
        // stored there carries over between Players.
        volumeControl = (VolumeControl) player.getControl("VolumeControl");
            if (volumeControl != null) {
            if (volumeLevel != -1) {
                volumeControl.setLevel(volumeLevel);
            } else {
                volumeLevel = 100;
                volumeControl.setLevel(volumeLevel);
            }
        }
        try {
            player.start();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only END_OF_MEDIA is handled; other events leave anim_flag as it is.
     */
    public void playerUpdate(Player player, String event, Object eventData) {
        if (PlayerListener.END_OF_MEDIA.equals(event)) {
            anim_flag = false;
        }
    }


    /**
     * The exit check is not part of the else chain, but because each command is a distinct object
     * at most one branch runs. Each time cancelYes fires, the same text is appended again to the
     * single frmDownloading form. Mute and Sound stop and restart the Player rather than change
     * its volume.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == cmdExit) {
            exitMIDlet();
        }
        if (command == cancelYes) {
            frmDownloading.append("Downloading Files, Please wait. ");
            frmDownloading.addCommand(cmdExit);
            frmDownloading.setCommandListener(this);
            switchDisplayable(null, frmDownloading);
        } else if (command == cmdBack) {
            switchDisplayable(null, new SplashScreen(this));
            alert.setTimeout(Alert.FOREVER);
        } else if (command == cmdMute) {
            try {
                player.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }

        } else if (command == cmdUnmute) {
            try {
                player.start();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The two opens exist only to make the platform ask for network and file access; their results
     * are thrown away and all errors are ignored. MIDlet.checkPermission returns 1 when allowed, 0
     * when denied and -1 when unknown, so the total reaches 3 only when all three are allowed: 1 +
     * 1 + (-1) = 1 shows the instruction form and returns false.
     */
    private boolean checkPermission() {
        // execute IO code in order to trigger security check
        try {
            HttpConnection con = (HttpConnection) Connector.open("http://www.google.com");
            FileConnection filecon = (FileConnection) Connector.open(getFullMusicPath(), Connector.READ_WRITE);
        } catch (Exception e) {

        } catch (Error error) {
        }

        int allPer = checkPermission("javax.microedition.io.Connector.file.read")
                + checkPermission("javax.microedition.io.Connector.file.write")
                + checkPermission("javax.microedition.io.Connector.http");

        if (allPer < 3) {
            Form form = new Form("Request permissions");
            form.append("This app needs read/write data and Internet connection permissions to work properly. "
                    + "Please exit and go to Home Screen > Menu > Applications > App.Manager > Select this app in the app list > "
                    + "Options > Application access > for each permission in the list, set it to 'Always Allowed'. Note some phones may have different ways for doing this.");
            form.addCommand(cmdExit);
            form.setCommandListener(this);
            switchDisplayable(null, form);
            return false;
        }
        return true;
    }

    /**
     * Pause handling applies only after MonetizationManager.startMainApp has become true; before
     * that the call is ignored.
     */
    public void pauseApp() {
        if(!MonetizationManager.startMainApp)return;
        pauseMainApp();
    }

    /**
     * Creates the alert, the downloading form and the commands that startMIDlet, createFolder, the
     * forms and commandAction rely on, so it must run before any of them.
     */
    public void constructorMainApp() {
        alert = new Alert("Error", "", null, AlertType.WARNING);
            frmDownloading = new Form("Downloading");
        midletPaused = false;
        downstr = new StringItem("", "");

        cancelYes = new Command(" Yes", Command.ITEM, 2);
        is = null;
        descIndex = -1;
        cmdBack = new Command(" Back", Command.OK, 2);
        cmdExit = new Command("Exit ", Command.ITEM, 0);
        cmdMute = new Command("Mute", Command.BACK, 2);
        cmdUnmute = new Command("Sound", Command.BACK, 2);
        // UNREALIZED is not STARTED, so a resume before any pause does not restart playback.
        beforePauseAppState = Player.UNREALIZED;

    }

    /**
     * Once MonetizationManager.startMainApp is true, each call goes straight to startMainApp.
     * Before that, the configuration table is built only on the first call; later calls return at
     * once because of isStartInstanceRunning. The "injection" value here is "start", which is what
     * sets this table apart from the one built in exitMIDlet.
     */
    protected void startApp() {
        // MonetizationManager configuration parameters are passed here.
        if(MonetizationManager.startMainApp){
            startMainApp();
            return ;
        }
        if(isStartInstanceRunning){
            return;
        }else {
            isStartInstanceRunning=true;
        }
        configHashTable=new Hashtable();
        configHashTable.put("confirmationAlertTitle","Confirmation");
        configHashTable.put("showMenuHeader","false");
        configHashTable.put("waitingTextBgColor","8A8A8A");
        configHashTable.put("verticalSpacingAfterHeaderLogos","10");
        configHashTable.put("canvasBgColor","FFFFFF");
        configHashTable.put("gameOptionsLSK","Select");
        configHashTable.put("connectionRefusedMsg","You will need data connection. Please allow.");
        configHashTable.put("zoneId","YOUR_ZONE_ID");
        configHashTable.put("waitingText","Please wait|Please Wait");
        configHashTable.put("menuHeaderBgColor","8A8A8A");
        configHashTable.put("footerLogoBgColor","EA1A22");
        configHashTable.put("waitingTextFontColor","000000");
        configHashTable.put("billingSuccessMsg","Rs 30 Charged successfully. Enjoy ad free game");
        configHashTable.put("headerLogoAlignment","left");
        configHashTable.put("confirmationAlertLSK","Yes");
        configHashTable.put("menuOptionsAlignment","left");
        configHashTable.put("gamePlayStatusHeader","Game Play Status\n");
        configHashTable.put("gamePlays","0");
        configHashTable.put("backCommandLabel","Back");
        configHashTable.put("tbStatus","Your gameplay validity expires on <expiryTime>");
        configHashTable.put("showSuggestiveTipText","true");
        configHashTable.put("gameOptionsRSK","Exit");
        configHashTable.put("verticalSpacingBetweenMenuOptions","3");
        configHashTable.put("menuOptionsSelectedFontColor","FFFFFF");
        configHashTable.put("confirmationAlertRSK","No");
        configHashTable.put("ConnectionErrorMsg","Connection Error");
        configHashTable.put("menuHeaderFontColor","000000");
        configHashTable.put("subOptionsLSK","Buy");
        configHashTable.put("verticalSpacingBetweenWaitingText","2");
        configHashTable.put("okCommandLabel","Ok");
        configHashTable.put("suggestiveTipText","You will need data connection. Please allow.");
        configHashTable.put("suggestiveTipTextFontColor","000000");
        configHashTable.put("pppAndtbStatus","You have <gamePlays> plays left and Your gameplay validity expires on <expiryTime>");
        configHashTable.put("pppStatus","You have <gamePlays> plays left");
        configHashTable.put("menuOptionsFontColor","000000");
        configHashTable.put("gameOptions","Start Game|launch|My Gameplay status|gpstatus");
        configHashTable.put("verticalSpacingBetweenSuggestiveTipText","2");
        configHashTable.put("footerLogoAlignment","center");
        configHashTable.put("showConfirmationText","false");
        configHashTable.put("timeoutInSeconds","30");
        configHashTable.put("subOptionsRSK","Continue");
        configHashTable.put("footerLogo","true");
        configHashTable.put("headerLogo","true");
        configHashTable.put("verticalSpacingAfterMenuHeader","15");
        configHashTable.put("headerLogoBgColor","EA1A22");
        configHashTable.put("timeoutErrorMsg","Connection Timedout");
        configHashTable.put("confirmationText","Are you sure you want to buy <pricepoint>?");
        configHashTable.put("adPosition","2");
        configHashTable.put("injection","start");
        // The table becomes the shared static configHashTable before it is passed on together with
        // this MIDlet.
        MonetizationManager mm = new MonetizationManager(this,configHashTable);
        mm.invokeApplication();
    }

}
