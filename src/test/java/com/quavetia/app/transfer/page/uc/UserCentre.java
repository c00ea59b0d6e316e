package com.quavetia.app.transfer.page.uc;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.quavetia.app.transfer.page.home.HomeActivity;
import com.quavetia.app.wykc.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the user-centre job tests share: the app's start, the user tab and its rows. */
public final class UserCentre {
    private UserCentre() {
    }

    /** Runs the launcher's start against the backend stand-in until the contract check shows. */
    public static void runStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        FragmentActivity welcome = (FragmentActivity) Robolectric.buildActivity(type, intent).setup().get();
        await(() -> welcome.getSupportFragmentManager().findFragmentByTag("ContractCheck") != null);
    }

    /** Opens home, switches to the user tab through the bottom navigation and taps the row. */
    public static Intent tapRow(int rowId) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(rowId).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** Builds the activity the intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
