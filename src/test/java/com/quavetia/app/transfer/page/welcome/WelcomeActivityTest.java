/*
 * Checks the first start from the activity that the manifest declares as launcher. Starting it
 * syncs the start data, contracts and update record from the backend into ConfigStore, then shows
 * the ContractCheck dialog. Agreeing records the acceptance of both contracts and starts
 * HomeActivity. A second launch, with the contracts already accepted, shows no dialog and offers
 * the enter button, which starts HomeActivity before the welcome delay would.
 */
package com.quavetia.app.transfer.page.welcome;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quavetia.app.transfer.TestSupport;
import com.quavetia.app.transfer.page.home.HomeActivity;
import com.quavetia.app.wykc.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import config.ConfigStore;
import model.ContractType;

/** Start-config sync and contract consent, from the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * Backend for the test, which answers the start-up sync.
     */
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    /**
     * Builds the activity that the package manager's launch intent names, so the test follows the
     * manifest rather than a fixed class. setup runs the activity through create, start and
     * resume.
     */
    static ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName returns Class<?>, so the cast to an Activity subtype is unchecked.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void startSyncsConfigAndConsentEntersHome() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        FragmentActivity welcome = (FragmentActivity) controller.get();
        // The start data, the newer contracts and the announced update are stored.
        await(() -> welcome.getSupportFragmentManager().findFragmentByTag("ContractCheck") != null);
        ConfigStore store = ConfigStore.Holder.INSTANCE;
        assertEquals("20110", store.preferences.getString("P.LATEST_V", null));
        assertEquals(11L, store.getContract(ContractType.ComUser).getVersion());
        assertEquals(10L, store.getContract(ContractType.Privacy).getVersion());
        assertEquals(20110L, store.getUpdateData().getVersion());

        // Agree stores the acceptance and enters the home screen.
        welcome.findViewById(R.id.tip_action_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Both contract types count as accepted at the versions just stored.
        assertTrue(store.isAccepted(store.getContract(ContractType.ComUser)));
        assertTrue(store.isAccepted(store.getContract(ContractType.Privacy)));

        // The next start asks nothing; its "enter now" goes in before the welcome delay is up.
        FragmentActivity again = (FragmentActivity) launch().get();
        View enter = again.findViewById(R.id.welcome_enter);
        // Waiting for either outcome makes a wrongly shown dialog fail at once, instead of timing
        // out while waiting for the enter button.
        await(() -> enter.getVisibility() == View.VISIBLE
                || again.getSupportFragmentManager().findFragmentByTag("ContractCheck") != null);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("ContractCheck"));
        // Nothing has started yet, so the tap below, not the delay, starts HomeActivity.
        assertNull(shadowOf(again).peekNextStartedActivity());
        enter.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
