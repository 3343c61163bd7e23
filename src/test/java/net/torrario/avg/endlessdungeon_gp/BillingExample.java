package net.torrario.avg.endlessdungeon_gp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The game's part: starts AppBillingActivity with "Auth" from -Dauth, backs out of the store
 * screen when it opens, and prints what the screen returned.
 * mvn -q test -Dtest=BillingExample -Dauth=check (or -Dauth=buy)
 */
@RunWith(RobolectricTestRunner.class)
public class BillingExample {

    @Test
    public void run() {
        Intent it = new Intent().putExtra("Auth", System.getProperty("auth", "check"));
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(AppBillingActivity.class, it).setup().get());
        ShadowActivity.IntentForResult store = screen.getNextStartedActivityForResult();
        if (store != null) {
            System.out.println("store screen opened for " + store.intent.getStringExtra("sku")
                    + " (request " + store.requestCode + "); the player backs out");
            screen.receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        }
        Bundle b = screen.getResultIntent().getExtras();
        System.out.println("key.phase=" + b.getInt("key.phase") + " key.BooleanData=" + b.getBoolean("key.BooleanData"));
    }
}
