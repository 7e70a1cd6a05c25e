/*
 * Tests buying from the Vip screen reached through the main screen's promo. BillingClient's test
 * hooks register a one-month subscription product and can queue a purchase for it. setUp calls
 * tearDown first, so billing state and the two static flags start clean even if an earlier class
 * left them set. The helper walks the lifecycle a user would: main is paused and stopped, Vip is
 * built, its price is shown and the one-month row is tapped, then Vip is destroyed and main
 * restarted. The two tests differ only in whether a purchase was queued beforehand.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * Kept in a field so a test can read the main screen's views after the helper returns.
     */
    private ActivityController<MainActivity2> main;

    @Before
    public void setUp() {
        tearDown();
        BillingClient.registerProductForTest("testmonth1", BillingClient.SkuType.SUBS, "$1.99");
    }

    @After
    public void tearDown() {
        BillingClient.resetForTest();
        MainActivity2.purchased = false;
        MainActivity2.purchaseOnResume = false;
    }

    /** Opens Vip from the main screen's promo, taps the one-month price, returns to the main screen. */
    private void buyOneMonthFromMainScreen() {
        main = Robolectric.buildActivity(MainActivity2.class).setup();
        // Idling runs posted work before the promo's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.vipcontainer).getVisibility());
        main.get().findViewById(R.id.vipcontainer).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Vip.class.getName(), next.getComponent().getClassName());
        // Main is paused and stopped, as happens when Vip covers it, and it is restarted only
        // after Vip is destroyed.
        main.pause().stop();

        ActivityController<Vip> vip = Robolectric.buildActivity(Vip.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The shown price must be the one registered for testmonth1 in setUp.
        assertEquals("$1.99", ((TextView) vip.get().findViewById(R.id.price_onemonth)).getText().toString());
        vip.get().findViewById(R.id.onemonthlayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        vip.pause().stop().destroy();

        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void purchaseInVipShowsCrownAndStopsAds() {
        // Queuing makes the tap on the one-month row end in a purchase. Without it the same tap
        // ends with nothing bought.
        BillingClient.queuePurchaseForTest("testmonth1");

        buyOneMonthFromMainScreen();

        // After resuming, the crown is shown and the promo container is hidden.
        assertTrue(MainActivity2.purchased);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.vip).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.vipcontainer).getVisibility());
    }

    @Test
    public void withoutPurchaseNothingChanges() {
        buyOneMonthFromMainScreen();

        assertFalse(MainActivity2.purchased);
        assertEquals(View.GONE, main.get().findViewById(R.id.vip).getVisibility());
        // The crown stays hidden and the promo stays visible.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.vipcontainer).getVisibility());
    }
}
