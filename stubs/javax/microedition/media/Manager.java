package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Stand-in for the phone's speaker (MMAPI). MicroEmulator 2.0.4's own Manager
 * answers null for a locator and its players decode no MP3, and this machine
 * has no sound device. These players decode the MP3 with mp3spi to learn how
 * long it lasts, go through the MMAPI states silently, and tell their
 * listeners END_OF_MEDIA when that time has run out while started.
 */
public final class Manager {

    private static final Timer clock = new Timer(true);

    /**
     * Any locator is opened through Connector and read as MP3. MMAPI's Manager instead picks the
     * player by the locator's protocol and content type.
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        InputConnection con = (InputConnection) Connector.open(locator, Connector.READ);
        try {
            return createPlayer(con.openInputStream(), "audio/mpeg");
        } finally {
            con.close();
        }
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        try {
            AudioInputStream mp3 = AudioSystem.getAudioInputStream(new BufferedInputStream(stream));
            AudioFormat in = mp3.getFormat();
            AudioFormat pcm = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, in.getSampleRate(), 16,
                    in.getChannels(), in.getChannels() * 2, in.getSampleRate(), false);
            AudioInputStream decoded = AudioSystem.getAudioInputStream(pcm, mp3);
            long bytes = 0;
            byte[] buffer = new byte[4096];
            for (int n; (n = decoded.read(buffer)) > 0;) {
                bytes += n;
            }
            decoded.close();
            return new SilentPlayer(type, (long) (bytes * 1000000.0 / (pcm.getFrameSize() * pcm.getFrameRate())));
        } catch (javax.sound.sampled.UnsupportedAudioFileException e) {
            throw new MediaException("Can't decode " + type + ": " + e.getMessage());
        }
    }

    private static class SilentPlayer implements Player {
        private final String type;
        private final long duration;
        private final Vector listeners = new Vector();
        private int state = UNREALIZED;
        private long mediaTime;
        private long startedAt;
        private TimerTask end;

        SilentPlayer(String type, long duration) {
            this.type = type;
            this.duration = duration;
        }

        public synchronized void realize() {
            checkNotClosed();
            if (state < REALIZED) {
                state = REALIZED;
            }
        }

        public synchronized void prefetch() {
            realize();
            if (state < PREFETCHED) {
                state = PREFETCHED;
            }
        }

        public synchronized void start() {
            prefetch();
            if (state == STARTED) {
                return;
            }
            state = STARTED;
            startedAt = System.currentTimeMillis();
            end = new TimerTask() {
                public void run() {
                    ended(this);
                }
            };
            clock.schedule(end, (duration - mediaTime) / 1000);
        }

        public synchronized void stop() {
            checkNotClosed();
            if (state == STARTED) {
                mediaTime = getMediaTime();
                end.cancel();
                state = PREFETCHED;
            }
        }

        private void ended(TimerTask task) {
            synchronized (this) {
                if (task != end || state != STARTED) {
                    return;
                }
                state = PREFETCHED;
                mediaTime = 0;
            }
            // Only END_OF_MEDIA is ever sent here. MMAPI players also report STARTED, STOPPED and
            // CLOSED to their listeners.
            for (int i = 0; i < listeners.size(); i++) {
                ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, PlayerListener.END_OF_MEDIA, new Long(duration));
            }
        }

        public synchronized void deallocate() {
            checkNotClosed();
            stop();
            if (state == PREFETCHED) {
                state = REALIZED;
            }
        }

        public synchronized void close() {
            if (state != CLOSED) {
                stop();
                state = CLOSED;
                listeners.removeAllElements();
            }
        }

        private void checkNotClosed() {
            if (state == CLOSED) {
                throw new IllegalStateException("Player is closed");
            }
        }

        public long setMediaTime(long now) throws MediaException {
            throw new MediaException("This stand-in plays from the start only");
        }

        public synchronized long getMediaTime() {
            if (state != STARTED) {
                return mediaTime;
            }
            return Math.min(duration, mediaTime + (System.currentTimeMillis() - startedAt) * 1000);
        }

        public synchronized int getState() {
            return state;
        }

        /**
         * Answers even after close, whereas MMAPI throws IllegalStateException for a closed
         * player.
         */
        public long getDuration() {
            return duration;
        }

        public String getContentType() {
            return type;
        }

        /**
         * The count is ignored, so each start plays once. An MMAPI player would loop, and it would
         * reject a count of 0 or a call made while started.
         */
        public void setLoopCount(int count) {
        }

        public void addPlayerListener(PlayerListener listener) {
            listeners.addElement(listener);
        }

        public void removePlayerListener(PlayerListener listener) {
            listeners.removeElement(listener);
        }

        public Control[] getControls() {
            return new Control[0];
        }

        public Control getControl(String name) {
            return null;
        }
    }
}
