/*
 * Runs AppBillingActivity under Robolectric with the "Auth" extra set to "check" or "buy", then
 * reads the result intent it sets: "Activity" is "billing", plus a phase and an ownership flag.
 * The buy helper plays the store screen by answering the started activity-for-result with a code
 * and an intent that carries the licence SKU. A purchase made in a test stays recorded for the
 * rest of that test.
 */
package net.torrario.avg.endlessdungeon_gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game's two jobs through AppBillingActivity: check and buy the licence.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBillingActivityTest {

    /**
     * setup() drives the activity through create, start and resume, so it has already acted on
     * "Auth" when it is returned.
     */
    static ShadowActivity start(String auth) {
        Intent it = new Intent().putExtra("Auth", auth);
        return shadowOf(Robolectric.buildActivity(AppBillingActivity.class, it).setup().get());
    }

    static void assertResult(ShadowActivity screen, int phase, boolean owned) {
        Bundle b = screen.getResultIntent().getExtras();
        assertEquals("billing", b.getString("Activity"));
        assertEquals(phase, b.getInt("key.phase"));
        assertEquals(owned, b.getBoolean("key.BooleanData"));
    }

    /** Opens the store screen for the licence and answers it as the player would. */
    static ShadowActivity buy(int resultCode) {
        ShadowActivity screen = start("buy");
        ShadowActivity.IntentForResult store = screen.getNextStartedActivityForResult();
        assertEquals(AppBillingActivity.LICENSE_KEY, store.intent.getStringExtra("sku"));
        assertEquals(AppBillingActivity.RC_REQUEST, store.requestCode);
        // The reply must carry "sku", because the billing helper records a purchase only on
        // RESULT_OK with that extra.
        screen.receiveResult(store.intent, resultCode,
                new Intent().putExtra("sku", AppBillingActivity.LICENSE_KEY));
        return screen;
    }

    @Test
    public void checkOnNewDeviceFindsNoLicence() {
        ShadowActivity screen = start("check");
        // A null here means no store screen was opened.
        assertNull(screen.getNextStartedActivityForResult());
        assertResult(screen, AppBillingActivity.CHECK, false);
    }

    @Test
    public void completedPurchaseOwnsTheLicenceFromThenOn() {
        ShadowActivity screen = buy(Activity.RESULT_OK);
        assertEquals("ゲームが製品版にアップデートされました。ダウンロード処理を開始します。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertResult(screen, AppBillingActivity.UPDATE, true);

        // Once the licence is owned, a check returns true, and a buy skips the store and goes
        // straight to UPDATE.
        assertResult(start("check"), AppBillingActivity.CHECK, true);
        ShadowActivity again = start("buy");
        assertNull(again.getNextStartedActivityForResult());
        assertResult(again, AppBillingActivity.UPDATE, true);
    }

    @Test
    public void cancelledPurchaseLeavesTheGameUnpaid() {
        // A cancelled store reply records nothing, so the phase falls to NONE with the flag false.
        assertResult(buy(Activity.RESULT_CANCELED), AppBillingActivity.NONE, false);
    }
}
