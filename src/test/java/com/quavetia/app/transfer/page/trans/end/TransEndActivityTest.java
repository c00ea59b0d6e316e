package com.quavetia.app.transfer.page.trans.end;

import static com.quavetia.app.transfer.page.trans.start.TransStartActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ContentUris;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.trans.start.TransStartActivityTest;
import com.quavetia.app.transfer.service.discovery.DiscoveryService;
import com.quavetia.app.transfer.widget.NumberInput;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.wykc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.transfer.end.TransEndListFragment;
import app.transfer.endextract.ConnectFragment;
import app.transfer.task2.TransTaskEndFragment;
import backend.BackendServer;
import com.quavetia.app.transfer.db.entity.TransResult;
import dao.TransResultDaoProvider;

/** J14 find and connect with J15 receive: the receiver finds the sender over loopback, types its code and downloads the file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class TransEndActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(18080);
        System.setProperty("app.discovery.address", "127.0.0.1");
    }

    @After
    public void tearDown() {
        TransStartActivityTest.stopServices();
        backend.stop();
    }

    static void type(NumberInput input, String digits) {
        for (char c : digits.toCharArray()) {
            for (int i = 0; i < NumberInput.KEYS.length; i++) {
                if (NumberInput.KEYS[i] == c - '0') input.keyViews.get(i).performClick();
            }
        }
    }

    private TransStartActivity start;
    private String code;

    /** Exports one file on the send side, finds it from the receive side and taps it. */
    private TransEndActivity connect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TransStartActivityTest.startServices(backend);
        start = Robolectric.buildActivity(TransStartActivity.class,
                new Intent(app, TransStartActivity.class).setAction("TransStartActivity.start.new")).setup().get();
        File file = new File(app.getFilesDir(), "note.txt");
        Files.write(file.toPath(), "hello".getBytes());
        code = TransStartActivityTest.export(start, file);

        TransEndActivity end = Robolectric.buildActivity(TransEndActivity.class,
                new Intent(app, TransEndActivity.class).setAction("TransEndActivity.start")).setup().get();
        Intent refresh = shadowOf(app).getNextStartedService();
        while (!"DiscoveryService.refresh".equals(refresh.getAction())) {
            refresh = shadowOf(app).getNextStartedService();
        }
        TransStartActivityTest.service(DiscoveryService.class, refresh).onStartCommand(refresh, 0, 1);
        RecyclerView list = end.findViewById(R.id.device_list);
        await(() -> list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ConnectFragment connect = null;
        for (Fragment f : end.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConnectFragment) connect = (ConnectFragment) f;
        }
        ConnectFragment page = connect;
        await(() -> page.viewModel.connection != null);
        return end;
    }

    @Test
    public void wrongCodeShowsItsError() throws Exception {
        TransEndActivity end = connect();
        String wrong = String.valueOf((Integer.parseInt(code) - 999) % 9000 + 1000);
        type(end.findViewById(R.id.code_input), wrong);
        await(() -> "提取码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("", ((TextView) end.findViewById(R.id.code_box_0)).getText().toString());
        assertTrue(end.getSupportFragmentManager().findFragmentByTag("TransEndPage") instanceof TransEndListFragment);
    }

    @Test
    public void connectAndReceive() throws Exception {
        TransEndActivity end = connect();
        type(end.findViewById(R.id.code_input), code);
        await(() -> end.getSupportFragmentManager().findFragmentByTag("TransEndPage") instanceof TransTaskEndFragment);
        shadowOf(Looper.getMainLooper()).idle();

        // Documents under Robolectric: the first row the app inserts gets id 1, and Robolectric's
        // resolver hands the app this stream for it
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(end.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 1), saved);

        // start receiving on the task page and wait for the completed state
        View wait = end.findViewById(R.id.status_layout_wait);
        assertEquals(View.VISIBLE, wait.getVisibility());
        ((TransActionView) wait).actionButton.performClick();
        await(() -> end.findViewById(R.id.status_layout_com_s).getVisibility() == View.VISIBLE);

        // one result recorded for the received file, and the file saved under Documents
        List<TransResult> results = TransResultDaoProvider.get().loadAll();
        assertEquals(1, results.size());
        assertEquals("file", results.get(0).getDataType());
        assertTrue(results.get(0).getResult(), results.get(0).getSuccess());
        assertEquals("hello", saved.toString());

        // /notify/end reached the sender: its task page shows the transfer done
        await(() -> {
            View done = start.findViewById(R.id.status_layout_complete_success);
            return done != null && done.getVisibility() == View.VISIBLE;
        });
    }
}
