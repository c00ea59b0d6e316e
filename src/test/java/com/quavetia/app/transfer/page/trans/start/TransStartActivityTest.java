/*
 * Drives the sender's start screen under Robolectric against the test backend: startServices signs
 * in, creates the discovery and session services and registers their binders; pick fills the file
 * tile the way the picker would; export presses start and waits for the extract code. Every
 * service made through service() goes into one static list, and tearDown empties that list through
 * stopServices. VipSendLimitTest reuses these static helpers, so the order of calls matters there
 * too: startServices comes before the activity is built, and pick comes before start is pressed.
 */
package com.quavetia.app.transfer.page.trans.start;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quavetia.app.transfer.TestSupport;
import com.quavetia.app.transfer.bo.PointLandData;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;
import com.quavetia.app.transfer.service.discovery.DiscoveryService;
import com.quavetia.app.transfer.service.session.SessionService;
import com.quavetia.app.wykc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import account.AccountRepository;
import api.ApiClient;
import backend.BackendServer;
import storage.TransResourceDir;

/** Edit and export, then serve: the sender picks a file, exports it and its session host answers discovery. */
@RunWith(RobolectricTestRunner.class)
public class TransStartActivityTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @Before
    public void setUp() throws Exception {
        // The discovery address is set to loopback, and the last check in exportShowsCodeAndServes
        // expects the discovered point to report exactly this host.
        System.setProperty("app.discovery.address", "127.0.0.1");
    }

    @After
    public void tearDown() {
        stopServices();
    }

    /**
     * The list is static, so it outlives each test instance; a service created in one test stays
     * alive into the next unless stopServices runs.
     */
    private static final List<ServiceController<?>> services = new ArrayList<>();

    /** Creates one of the app's services as Android would; stopServices() destroys it again. */
    public static <T extends Service> T service(Class<T> type, Intent intent) {
        // create() runs only onCreate, and nothing here calls onStartCommand or onBind, so callers
        // invoke those themselves when they need them.
        ServiceController<T> controller = Robolectric.buildService(type, intent).create();
        services.add(controller);
        return controller.get();
    }

    /** Destroys the services in reverse order, so their ports are free for the next test. */
    public static void stopServices() {
        for (int i = services.size() - 1; i >= 0; i--) {
            services.get(i).destroy();
        }
        services.clear();
    }

    /** Signs in through the backend stand-in (an unpaid user) and binds the app's own services. */
    public static SessionService startServices(BackendServer backend) {
        // Login runs first and blocks on the backend call through blockingGet, so the account is
        // set before either service is created.
        AccountRepository.Holder.INSTANCE.onLogin(
                ApiClient.Holder.INSTANCE.service.fetchUser(backend.issueWxCode()).blockingGet());
        Application app = RuntimeEnvironment.getApplication();
        Intent bindDiscovery = new Intent(app, DiscoveryService.class).setAction("DiscoveryService.bind");
        DiscoveryService discovery = service(DiscoveryService.class, bindDiscovery);
        // Registers the binder from the service's own onBind for this intent, so a later
        // bindService with this intent connects to the instance created above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindDiscovery,
                new ComponentName(app, DiscoveryService.class), discovery.onBind(bindDiscovery));
        Intent bindSession = new Intent(app, SessionService.class).setAction("SessionService.action.bind.service");
        SessionService session = service(SessionService.class, bindSession);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindSession,
                new ComponentName(app, SessionService.class), session.onBind(bindSession));
        return session;
    }

    /** Picks the files on the editor's file tile as the file picker saves them, and returns OK. */
    public static void pick(TransStartActivity start, File... picked) {
        // Idling first lets the activity's posted setup work run before the tile is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        start.findViewById(R.id.trans_item_6).performClick();
        Intent pick = shadowOf(start).getNextStartedActivity();
        // Fails at once if the tile opened anything other than the file selector.
        assertEquals(FileSelectorV10Activity.class.getName(), pick.getComponent().getClassName());
        // the picker's own save (FileSelectorV10Activity.confirm), then RESULT_OK
        ArrayList<FileData> files = new ArrayList<>();
        for (File file : picked) {
            FileData data = new FileData();
            data.setUri(android.net.Uri.fromFile(file).toString());
            // The path is set to the file: URI string, the same value as the uri field, not the
            // filesystem path.
            data.setPath(data.getUri());
            data.setName(file.getName());
            data.setSize(file.length());
            // Each index is the file's position in the pick, 0, 1, and so on in argument order.
            data.setIndex(files.size());
            files.add(data);
        }
        try {
            // The files are saved under the edit time the activity passed to the picker, or under
            // 0 if that extra is absent.
            TransResourceDir.open(pick.getLongExtra("edit.time", 0)).saveFiles(files);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The result carries no data intent, so the activity has to find the files in the resource
        // dir saved just above; idling afterwards lets the tile summary update.
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks one file on the editor, starts the export and returns the extract code shown. */
    public static String export(TransStartActivity start, File file) throws Exception {
        pick(start, file);
        // The expected summary holds only for one five-byte file, such as the "hello" written by
        // exportShowsCodeAndServes; any other file makes this assertion fail.
        assertEquals("共1个，5B", ((TextView) start.findViewById(R.id.trans_item_6)
                .findViewById(R.id.summary_text)).getText().toString());

        start.findViewById(R.id.opt_layout_start).performClick();
        // The code is filled in asynchronously, so the test polls until the text is non-empty.
        await(() -> ((TextView) start.findViewById(R.id.extract_code)).getText().length() > 0);
        return ((TextView) start.findViewById(R.id.extract_code)).getText().toString();
    }

    @Test
    public void exportShowsCodeAndServes() throws Exception {
        SessionService session = startServices(backend.server);
        TransStartActivity start = Robolectric.buildActivity(TransStartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransStartActivity.class)
                        .setAction("TransStartActivity.start.new")).setup().get();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
        Files.write(file.toPath(), "hello".getBytes());

        String code = export(start, file);
        // The extract code must be exactly four digits.
        assertTrue(code, code.matches("\\d{4}"));

        // a second phone's discovery asks who serves; this phone answers with its session host's port
        List<PointLandData> points = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // The receiver collects every point announced on the discovery broadcast action, and
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from inside the app.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                points.add(intent.getParcelableExtra("point"));
            }
        }, new IntentFilter("DiscoveryService.broad.point.add"), Context.RECEIVER_NOT_EXPORTED);
        // A second DiscoveryService plays the other phone; create() alone does not start it, so
        // onStartCommand is called by hand with the refresh action and start id 1.
        service(DiscoveryService.class, new Intent(app, DiscoveryService.class).setAction("DiscoveryService.refresh"))
                .onStartCommand(new Intent("DiscoveryService.refresh"), 0, 1);
        await(() -> !points.isEmpty());
        assertEquals("127.0.0.1", points.get(0).host);
        // The announced port must be the session service's own port, which ties the discovery
        // reply to the host that serves the export.
        assertEquals(session.session.port, points.get(0).land.port);
    }
}
