import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the media download server behind
 * http://apps.acme-mobile.example/tm/TalkingSanta/J2ME/, which can't be had
 * here. It serves 240/N.png and 320/N.png for N = 1..360, placeholder frames
 * made for the request (blank, with N written on them), and 240/2.mp3, a short
 * silent MP3; 404 for anything else. main starts it on a loopback port, points
 * this JVM's HTTP proxy at it and starts MicroEmulator's window with the
 * arguments given.
 */
public class MediaServer implements HttpHandler {
    private static final Pattern FRAME = Pattern.compile("/tm/TalkingSanta/J2ME/(240|320)/([0-9]+)\\.png");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        org.microemu.app.Main.main(args);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new MediaServer());
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher frame = FRAME.matcher(path);
        byte[] body = null;
        int number = frame.matches() ? Integer.parseInt(frame.group(2)) : 0;
        if (number >= 1 && number <= 360) {
            body = frame(Integer.parseInt(frame.group(1)), frame.group(2));
        } else if (path.equals("/tm/TalkingSanta/J2ME/240/2.mp3")) {
            body = silence(40);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    /** A transparent frame as wide as its set, with its number written in the middle. */
    static byte[] frame(int width, String number) throws IOException {
        BufferedImage image = new BufferedImage(width, width * 4 / 3, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(180, 0, 0));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, width / 5));
        g.drawString(number, (width - g.getFontMetrics().stringWidth(number)) / 2, width * 2 / 3);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** MPEG-1 layer III frames, 128 kbit/s, 44.1 kHz, mono, with no audio data: 26 ms of silence each. */
    static byte[] silence(int frames) {
        byte[] mp3 = new byte[frames * 417];
        for (int i = 0; i < mp3.length; i += 417) {
            mp3[i] = (byte) 0xFF;
            mp3[i + 1] = (byte) 0xFB;
            mp3[i + 2] = (byte) 0x90;
            mp3[i + 3] = (byte) 0xC0;
        }
        return mp3;
    }
}
