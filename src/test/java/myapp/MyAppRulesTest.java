/*
 * Checks two things. MyApp.ImgUrl puts relative image paths under MyApp.siteurl.
 * Util.isFastDoubleClick refuses a second call within a second of the last one.
 */
package myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The image-address rule and the double-tap guard that every screen relies on. */
@RunWith(RobolectricTestRunner.class)
public class MyAppRulesTest {

    @Test
    public void imageAddressesArePutUnderTheSite() {
        String site = MyApp.siteurl;
        assertEquals(site + "/up/a.jpg", MyApp.ImgUrl("up/a.jpg"));
        // A leading slash is not doubled.
        assertEquals(site + "/up/a.jpg", MyApp.ImgUrl("/up/a.jpg"));
        assertEquals("http://x.test/b.png", MyApp.ImgUrl("http://x.test/b.png"));
        // A bare file name with no folder comes back unchanged.
        assertEquals("a.png", MyApp.ImgUrl("a.png"));
        assertEquals("", MyApp.ImgUrl(null));
    }

    @Test
    public void aSecondTapWithinASecondIsRefused() throws Exception {
        // Waiting over a second makes the first call a fresh tap, whatever earlier tests did.
        Thread.sleep(1100);
        assertFalse(Util.isFastDoubleClick());
        assertTrue(Util.isFastDoubleClick());
        Thread.sleep(1100);
        assertFalse(Util.isFastDoubleClick());
    }
}
