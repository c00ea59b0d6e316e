/*
 * Runs the app's start with the backend server that the rule provides, then opens the about page
 * through the user centre row opt_bar_8. It checks what the page shows and where its rows lead.
 * The update tip depends on the backend's update data, so the second test rewrites that data with
 * upgradeType 0 and restarts the server before the start runs. Row taps are read back through the
 * next started activity's class and extras, and the contact row through the clipboard.
 */
package com.quavetia.app.transfer.page.uc.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavetia.app.transfer.TestSupport;
import com.quavetia.app.transfer.page.uc.UserCentre;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.page.webview.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;

/** The about page from the user centre's last row. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * Each test gets a running backend server. A test may replace backend.server, as the second
     * one does.
     */
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @Test
    public void showsVersionAndUpdateAndOpensItsLinks() throws Exception {
        // The start runs until the contract check shows, so its work is done before the about page
        // opens.
        UserCentre.runStart();
        AboutActivity about = UserCentre.open(UserCentre.tapRow(R.id.opt_bar_8));

        assertEquals("2.1.8", ((TextView) about.findViewById(R.id.app_version_name)).getText().toString());
        // The tip names the newer release taken from the backend's update data.
        assertEquals("发现新版本 2.1.10", ((TextView) about.findViewById(R.id.update_version_tip)).getText().toString());

        // While a newer release is on offer, this row starts the update page.
        about.findViewById(R.id.update_version_layout).performClick();
        assertEquals("com.quavetia.app.transfer.page.update.UpdateActivity",
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        // Both contract rows open the web view, and only the URL in the KEY_URL extra tells them
        // apart.
        about.findViewById(R.id.contract_with_user).performClick();
        Intent user = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("https://contract.example/app-dt/contract/dt-wy/ComUser-20261201.html", user.getStringExtra(WebViewActivity.KEY_URL));
        about.findViewById(R.id.contract_about_privacy).performClick();
        assertEquals("https://contract.example/app-dt/contract/dt-wy/Privacy-20261201.html",
                shadowOf(about).getNextStartedActivity().getStringExtra(WebViewActivity.KEY_URL));

        about.findViewById(R.id.app_kefu_qq_layout).performClick();
        assertEquals("com.quavetia.app.transfer.page.uc.customer.CustomerActivity",
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        // The contact row copies an address to the clipboard instead of starting an activity.
        about.findViewById(R.id.app_kefu_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withoutNewerReleaseSaysUpToDate() throws Exception {
        // Reads the default backend data, sets update.upgradeType to 0 and writes the result to a
        // temp file, leaving the default file as it was.
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(BackendServer.DEFAULT_DATA_FILE.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        data.getAsJsonObject("update").addProperty("upgradeType", 0);
        File file = File.createTempFile("backend", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The rule's server is stopped before a new one starts on port 18080 with the edited data.
        // The new server is stored back in the field.
        backend.server.stop();
        backend.server = BackendServer.start(18080, file);

        // The start runs after the swap, so it sees upgradeType 0.
        UserCentre.runStart();
        AboutActivity about = UserCentre.open(UserCentre.tapRow(R.id.opt_bar_8));
        assertEquals("已是最新版本", ((TextView) about.findViewById(R.id.update_version_tip)).getText().toString());
        about.findViewById(R.id.update_version_layout).performClick();
        // With nothing newer on offer, tapping the update row starts no activity.
        assertNull(shadowOf(about).getNextStartedActivity());
    }
}
