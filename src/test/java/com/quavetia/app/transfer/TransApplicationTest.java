/*
 * Checks what TransApplication's onCreate sets up under Robolectric: the working folders under the
 * files dir, the database tables, and the user agreement and privacy entries in ConfigStore. It
 * also checks that a saved login token is restored on the next start only while it has not
 * expired.
 */
package com.quavetia.app.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.quavetia.lib.app.bo.user.LoginToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import account.AccountStore;
import account.UserService;
import config.ConfigStore;
import database.DbManager;
import model.ContractType;

/** The start: Robolectric creates TransApplication from the manifest and runs its onCreate. */
@RunWith(RobolectricTestRunner.class)
public class TransApplicationTest {

    @Test
    public void startSetsUpDirsDatabaseAndContracts() {
        TransApplication app = (TransApplication) RuntimeEnvironment.getApplication();
        File files = app.getFilesDir();
        for (String dir : new String[] {"update", "trans/edit", "trans/task", "ses/req-ex"}) {
            assertTrue(dir, new File(files, dir).isDirectory());
        }

        Set<String> tables = new HashSet<>();
        // Reads every table name from SQLite's sqlite_master catalog. containsAll lets the
        // database hold other tables besides the four required ones.
        try (Cursor c = DbManager.Holder.INSTANCE.daoMaster.getDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        assertTrue(tables.toString(), tables.containsAll(
                Set.of("TRANS_TASK", "TRANS_RESULT", "LAN_DEVICE_ITEM", "LAN_PC_AUTH")));

        ConfigStore store = ConfigStore.Holder.INSTANCE;
        // Each contract entry must carry its type, the exact version, and a URL that names its
        // type.
        assertEquals(ContractType.ComUser, store.userAgreement.getType());
        assertEquals(10L, store.userAgreement.getVersion());
        assertTrue(store.userAgreement.getUrl().contains("/ComUser-"));
        assertEquals(ContractType.Privacy, store.privacyContract.getType());
        assertEquals(9L, store.privacyContract.getVersion());
        assertTrue(store.privacyContract.getUrl().contains("/Privacy-"));
    }

    @Test
    public void nextStartRestoresOnlyAnUnexpiredToken() {
        TransApplication app = (TransApplication) RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis() / 1000;

        // Token expiry is in epoch seconds. Saving a token one hour ahead and rerunning onCreate
        // must put it on the user service.
        new AccountStore(app, null).saveToken(new LoginToken("still-good", now + 3600));
        app.onCreate();
        assertEquals("still-good", UserService.Holder.INSTANCE.ui.authToken);

        // A token that expired one second ago must leave authToken null, which also shows that the
        // earlier restored token was replaced.
        new AccountStore(app, null).saveToken(new LoginToken("expired", now - 1));
        app.onCreate();
        assertNull(UserService.Holder.INSTANCE.ui.authToken);
    }
}
