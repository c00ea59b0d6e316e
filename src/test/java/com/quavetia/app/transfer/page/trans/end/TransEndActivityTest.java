package com.quavetia.app.transfer.page.trans.end;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ContentUris;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.TestSupport;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.trans.start.TransStartActivityTest;
import com.quavetia.app.transfer.service.discovery.DiscoveryService;
import com.quavetia.app.transfer.service.session.SessionService;
import com.quavetia.app.transfer.widget.NumberInput;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.app.wykc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;
import java.io.IOException;
import java.io.OutputStream;

import app.transfer.end.TransEndListFragment;
import app.transfer.startedit.TransEditFragment;
import app.transfer.endextract.ConnectFragment;
import app.transfer.net.TransSession;
import app.transfer.task2.ReconnectTipDialog;
import app.transfer.task2.TransTaskEndFragment;
import transfer.point.PointListFragment;
import com.quavetia.app.transfer.db.entity.TransResult;
import dao.TransResultDaoProvider;
import model.TransResourceType;
import storage.TransResourceDir;
import util.FileUtils;

/** Find and connect, then receive: the receiver finds the sender over loopback, types its code and downloads every type; stopping disconnects and offers to reconnect. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class TransEndActivityTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @Before
    public void setUp() throws Exception {
        System.setProperty("app.discovery.address", "127.0.0.1");
    }

    @After
    public void tearDown() {
        TransStartActivityTest.stopServices();
    }

    static void type(NumberInput input, String digits) {
        for (char c : digits.toCharArray()) {
            for (int i = 0; i < NumberInput.KEYS.length; i++) {
                if (NumberInput.KEYS[i] == c - '0') input.keyViews.get(i).performClick();
            }
        }
    }

    private SessionService sender;
    private TransStartActivity start;
    private String code;

    /** Exports one file on the send side, finds it from the receive side and taps it. */
    private TransEndActivity connect() throws Exception {
        return connect(dir -> { });
    }

    /** As connect(), with the other types the offer puts into the editor's resource first. */
    private TransEndActivity connect(Consumer<TransResourceDir> offer) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        sender = TransStartActivityTest.startServices(backend.server);
        start = Robolectric.buildActivity(TransStartActivity.class,
                new Intent(app, TransStartActivity.class).setAction("TransStartActivity.start.new")).setup().get();
        offer.accept(((TransEditFragment) start.getSupportFragmentManager().findFragmentByTag("TransStartPage")).editor.currentTask);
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

    /** The TCP ports that listen in the test's own network namespace (the tests run inside one). */
    static java.util.Set<Integer> listeningPorts() throws IOException {
        java.util.Set<Integer> ports = new java.util.HashSet<>();
        for (String table : new String[]{"/proc/net/tcp", "/proc/net/tcp6"}) {
            for (String line : Files.readAllLines(new File(table).toPath())) {
                String[] cols = line.trim().split("\\s+");
                if ("0A".equals(cols[3])) ports.add(Integer.parseInt(cols[1].substring(cols[1].indexOf(':') + 1), 16));
            }
        }
        return ports;
    }

    @Test
    public void connectAndReceive() throws Exception {
        java.util.Set<Integer> listening = listeningPorts();
        TransEndActivity end = connect();
        type(end.findViewById(R.id.code_input), code);
        await(() -> end.getSupportFragmentManager().findFragmentByTag("TransEndPage") instanceof TransTaskEndFragment);
        shadowOf(Looper.getMainLooper()).idle();

        // the sender serves the connected receiver through its session host alone
        java.util.Set<Integer> opened = listeningPorts();
        opened.removeAll(listening);
        assertEquals(java.util.Set.of(sender.session.port), opened);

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

    /** Saves one list of the type as its selection page does: the lines, then count and sizes in meta. */
    static void offer(TransResourceDir dir, TransResourceType type, long size, String... lines) {
        File list = dir.listFile(type);
        FileUtils.writeLines(list, new java.util.ArrayList<>(java.util.Arrays.asList(lines)));
        dir.resource.getData(type).setCount(lines.length);
        dir.resource.getData(type).setListSize(list.length());
        dir.resource.getData(type).setSize(size);
        dir.saveMeta();
    }

    /** Receives contacts, call logs, SMS, an app, a photo and a file, each saved where the app keeps it. */
    @Test
    public void receivesEveryType() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "demo.apk");
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.jpg");
        Files.write(apk.toPath(), "apk".getBytes());
        Files.write(photo.toPath(), "jpg".getBytes());
        String[] lists = {"{\"id\":1,\"name\":\"Ann\"}", "{\"index\":\"0\",\"number\":\"10086\",\"date\":1,\"type\":1}",
                "{\"address\":\"10086\",\"body\":\"hi\",\"timestamp\":1,\"type\":1}"};
        TransResourceType[] metaTypes = {TransResourceType.contact, TransResourceType.callLog, TransResourceType.sms};
        TransEndActivity end = connect(dir -> {
            for (int i = 0; i < 3; i++) offer(dir, metaTypes[i], 0, lists[i]);
            offer(dir, TransResourceType.apk, 3, "{\"index\":0,\"name\":\"Demo\",\"packageName\":\"com.demo\",\"versionCode\":1,\"apkPath\":\""
                    + apk.getPath() + "\",\"size\":3}");
            offer(dir, TransResourceType.media, 3, "{\"index\":0,\"name\":\"p.jpg\",\"path\":\"" + photo.getPath()
                    + "\",\"mimeType\":\"image/jpeg\",\"size\":3}");
        });
        type(end.findViewById(R.id.code_input), code);
        await(() -> end.getSupportFragmentManager().findFragmentByTag("TransEndPage") instanceof TransTaskEndFragment);
        shadowOf(Looper.getMainLooper()).idle();
        TransTaskEndFragment page = (TransTaskEndFragment) end.getSupportFragmentManager().findFragmentByTag("TransEndPage");

        // the photo is the first row the app inserts (id 1, into Pictures), the file the second (id 2, Documents)
        ByteArrayOutputStream savedPhoto = new ByteArrayOutputStream();
        ByteArrayOutputStream savedFile = new ByteArrayOutputStream();
        shadowOf(end.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), savedPhoto);
        shadowOf(end.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 2), savedFile);

        ((TransActionView) end.findViewById(R.id.status_layout_wait)).actionButton.performClick();
        await(() -> end.findViewById(R.id.status_layout_com_s).getVisibility() == View.VISIBLE);

        // each type's list is in the task folder as the sender had it
        TransResourceDir received = page.taskViewModel.taskDir.store;
        for (int i = 0; i < 3; i++) {
            assertEquals(lists[i], FileUtils.readFileToString(received.listFile(metaTypes[i])).trim());
        }
        // the app, the photo and the file each saved, with a successful result
        List<TransResult> results = TransResultDaoProvider.get().loadAll();
        java.util.Set<String> types = new java.util.HashSet<>();
        for (TransResult r : results) {
            assertTrue(r.getDataType() + ": " + r.getResult(), r.getSuccess());
            types.add(r.getDataType());
        }
        assertEquals(java.util.Set.of("media", "apk", "file"), types);
        assertEquals("apk", new String(Files.readAllBytes(page.taskViewModel.taskDir.getDownloadFile(received.getApps().get(0), false).toPath())));
        assertEquals("jpg", savedPhoto.toString());
        assertEquals("hello", savedFile.toString());
        // every type's row on the live page shows its end state
        for (app.ui.binding.TransItemBinding row : ((TransResourceView) end.findViewById(R.id.trans_task_view)).itemViews.values()) {
            if (row.root.getVisibility() == View.VISIBLE) {
                assertEquals(row.labelText.getText() + " " + row.progressText.getText(), View.VISIBLE, row.finishLayout.getVisibility());
            }
        }
    }

    /**
     * While a run goes the sender's page shows what it has sent. Stopping the run closes the
     * connection; the lost connection offers to reconnect through the point list, and the sender
     * then gives the task to its own receiver only.
     */
    @Test
    public void stopDisconnectsAndOffersReconnect() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.jpg");
        Files.write(photo.toPath(), "jpg".getBytes());
        TransEndActivity end = connect(dir -> offer(dir, TransResourceType.media, 3,
                "{\"index\":0,\"name\":\"p.jpg\",\"path\":\"" + photo.getPath() + "\",\"mimeType\":\"image/jpeg\",\"size\":3}"));
        type(end.findViewById(R.id.code_input), code);
        await(() -> end.getSupportFragmentManager().findFragmentByTag("TransEndPage") instanceof TransTaskEndFragment);
        shadowOf(Looper.getMainLooper()).idle();
        TransTaskEndFragment page = (TransTaskEndFragment) end.getSupportFragmentManager().findFragmentByTag("TransEndPage");
        TransSession session = page.taskViewModel.connection;

        // the photo's save waits until the test lets it go, so the run is still going when stopped
        CountDownLatch hold = new CountDownLatch(1);
        CountDownLatch writing = new CountDownLatch(1);
        shadowOf(end.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), new OutputStream() {
                    @Override
                    public void write(int b) throws IOException {
                        try {
                            writing.countDown();
                            hold.await();
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                    }
                });
        ((TransActionView) end.findViewById(R.id.status_layout_wait)).actionButton.performClick();
        TransActionView doing = end.findViewById(R.id.status_layout_doing);
        await(() -> doing.getVisibility() == View.VISIBLE && writing.getCount() == 0);
        // meanwhile the sender's task page shows how much it has sent, its bar moving
        TransResourceView sending = start.findViewById(R.id.trans_view);
        await(() -> sending.binding.transProgress.getProgress() > 0 && "正在传输".equals(sending.binding.speedLabel.getText().toString()));
        assertEquals("%", sending.binding.speedUnit.getText().toString());
        doing.actionButton.performClick();
        hold.countDown();
        await(() -> !session.isConnected());
        TransActionView lost = end.findViewById(R.id.status_layout_disconnect);
        await(() -> lost.getVisibility() == View.VISIBLE);
        assertEquals("重新连接", lost.actionButton.getText().toString());

        lost.actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReconnectTipDialog tip = (ReconnectTipDialog) end.getSupportFragmentManager().findFragmentByTag("ReconnectTipDialog");
        tip.getView().findViewById(R.id.dialog_btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(end.getSupportFragmentManager().findFragmentByTag("ReloadSelect") instanceof PointListFragment);

        // the sender offers the task again: another phone that picks it is refused
        start.findViewById(R.id.btn_start_resend).performClick();
        await(() -> start.findViewById(R.id.status_layout_connecting).getVisibility() == View.VISIBLE);
        RecyclerView points = end.getSupportFragmentManager().findFragmentByTag("ReloadSelect").requireView().findViewById(R.id.device_list);
        await(() -> points.getChildCount() > 0);
        String model = Build.MODEL;
        ShadowBuild.setModel("Other");
        points.getChildAt(0).performClick();
        await(() -> "没有待发送的任务".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, start.findViewById(R.id.status_layout_connecting).getVisibility());
        // the task's own receiver takes it
        ShadowBuild.setModel(model);
        points.getChildAt(0).performClick();
        await(() -> start.findViewById(R.id.status_layout_connected).getVisibility() == View.VISIBLE);
    }

    /** An app the sender can no longer read is recorded failed, the rest is saved, and the page offers a retry. */
    @Test
    public void missingAppFailsAndOffersRetry() throws Exception {
        File gone = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.apk");
        TransEndActivity end = connect(dir -> offer(dir, TransResourceType.apk, 3,
                "{\"index\":0,\"name\":\"Gone\",\"packageName\":\"com.gone\",\"versionCode\":1,\"apkPath\":\"" + gone.getPath() + "\",\"size\":3}"));
        type(end.findViewById(R.id.code_input), code);
        await(() -> end.getSupportFragmentManager().findFragmentByTag("TransEndPage") instanceof TransTaskEndFragment);
        shadowOf(Looper.getMainLooper()).idle();
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(end.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 1), saved);

        TransActionView wait = end.findViewById(R.id.status_layout_wait);
        wait.actionButton.performClick();
        await(() -> "重试".equals(wait.actionButton.getText().toString()) && wait.getVisibility() == View.VISIBLE);
        assertEquals("部分内容传输失败，请检查网络后重试", wait.subtitleText.getText().toString());
        assertEquals("hello", saved.toString());
        for (TransResult r : TransResultDaoProvider.get().loadAll()) {
            assertEquals(r.getDataType(), !"apk".equals(r.getDataType()), r.getSuccess());
        }
    }
}
