/*
 * Builds HomeActivity under Robolectric and checks that the transfer tab hosts a TransferFragment.
 * It also checks that the tab's two entry buttons start TransStartActivity and TransEndActivity
 * with their start actions.
 */
package com.quavetia.app.transfer.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.click2.TransferFragment;

/** The home screen's transfer tab opens the send and receive sides. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void entriesOpenSendAndReceive() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling the main looper lets the fragment transaction commit, so findFragmentByTag finds
        // the tab under its view id.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(R.id.home_tab_transfer)) instanceof TransferFragment);

        // getNextStartedActivity hands back intents in start order, so reading right after each
        // click pairs every intent with its button.
        home.findViewById(R.id.entry_old).performClick();
        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals("TransStartActivity.start.new", send.getAction());
        assertEquals("com.quavetia.app.transfer.page.trans.start.TransStartActivity",
                send.getComponent().getClassName());

        home.findViewById(R.id.entry_new).performClick();
        Intent receive = shadowOf(home).getNextStartedActivity();
        assertEquals("TransEndActivity.start", receive.getAction());
        assertEquals("com.quavetia.app.transfer.page.trans.end.TransEndActivity",
                receive.getComponent().getClassName());
    }
}
