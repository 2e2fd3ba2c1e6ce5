/*
 * All media are in place and every request is counted. The app must go from MusicCanvas to the
 * Santa screen without sending a single HTTP request.
 */
import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SecondStartTest {

    @Test
    public void withTheMediaPresentTheSplashLeadsStraightToSanta() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        final MediaServer media = new MediaServer();
        SantaPhone.start("Phone", exchange -> {
            requests.incrementAndGet();
            media.handle(exchange);
        }, true);
        SantaPhone.await(MusicCanvas.class, 1);
        SantaPhone.await(SplashScreen.class, 5);
        assertEquals(0, requests.get());
    }
}
