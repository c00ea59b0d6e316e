/*
 * Sets up the process-wide singletons once at start-up, in a fixed order. It fills the config
 * store with preferences and two contract descriptors built from string resources, then opens the
 * database sessions and lays out the working directories under the app's files dir. Next it
 * records the app identity and loads an RSA public key from a raw PEM resource into a
 * SignVerifier. The account store is built with that verifier, an unexpired login token is
 * published as the auth token, and UserService.appInit runs. The memory callbacks only log the
 * event and then delegate to the platform.
 */
package com.quavetia.app.transfer;

import android.app.Application;

import androidx.appcompat.widget.l_2;

import account.AccountStore;
import account.AppInfo;
import account.UserService;

import adapt.SbxOnAdapter;

import app.App;
import config.ConfigStore;
import app.StorageDirs;

import applog.AppLog;

import com.quavetia.app.transfer.bo.ProductContract;
import com.quavetia.app.transfer.db.entity.DaoMaster;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.user.LoginToken;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import database.DbManager;

import encoding.DerEncoder;
import encoding.PemObject;
import encoding.PemReader;

import java.io.File;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import model.ContractType;

import log.Logger;

import me.jessyan.autosize.AutoSizeConfig;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

import sign.SignVerifier;

import wechat.WxConfig;

public class TransApplication extends Application {
    public static final Logger log = new Logger(TransApplication.class.getSimpleName());

    @Override public final void onCreate() {
        super.onCreate();

        ConfigStore store = ConfigStore.Holder.INSTANCE;
        // Mode 0 is Context.MODE_PRIVATE, so the "cfg-map" preferences file is readable only by
        // this app.
        store.preferences = this.getSharedPreferences("cfg-map", 0);
        {
            // The resource text goes in through setDate. applyDefaults runs before the explicit
            // version and URL setters, so those two values win over anything applyDefaults assigns
            // to the same fields.
            String res = getString(R.string.tip_user_agreement);

            ProductContract contract = new ProductContract();
            contract.setType(ContractType.ComUser);
            contract.setDate(res);
            contract.applyDefaults();
            contract.setVersion(10L);
            contract.setUrl("https://contract.example/test/app-dt/contract/dt-wy/ComUser-20230808-5b9a.html");

            store.userAgreement = contract;
        }

        {
            // Built the same way as the user agreement, with its own type, resource text, version
            // and URL.
            String res = getString(R.string.tip_privacy);

            ProductContract contract = new ProductContract();
            contract.setType(ContractType.Privacy);
            contract.setDate(res);
            contract.applyDefaults();
            contract.setVersion(9L);
            contract.setUrl("https://contract.example/test/app-dt/contract/dt-wy/Privacy-20230808-968a.html");

            store.privacyContract = contract;
        }

        {// 初始化数据库
            // Both sessions share one writable connection from the same DaoMaster. The default
            // session keeps GreenDAO's identity scope, so repeated loads of a row return the
            // cached object, while noScopeSession (IdentityScopeType.None) builds a fresh object
            // on every load.
            DbManager manager = DbManager.Holder.INSTANCE;
            DatabaseOpenHelper helper = new DbManager.DubpOpenHelper(this);
            manager.daoMaster = new DaoMaster(helper.getWritableDb());
            manager.daoSession = manager.daoMaster.newSession();
            manager.noScopeSession = manager.daoMaster.newSession(IdentityScopeType.None);

            StringBuilder builder = new StringBuilder();
            builder.append("db-base");
            File file = this.getDatabasePath(builder.toString());
            file.getAbsolutePath();
        }

        {// 初始化文件目录
            // Resulting layout under getFilesDir(): update, trans with edit and task below it, and
            // ses with req-ex below it.
            App app = App.Holder.INSTANCE;
            app.rootDir = this.getFilesDir();
            File updateDir = app.subDir("update");
            app.updateDirs.dir = updateDir;

            File transRoot = app.subDir("trans");
            StorageDirs transDirs = app.storageDirs;
            transDirs.root = transRoot;
            transDirs.resourceDir = transDirs.subDir("edit");
            transDirs.taskDir = transDirs.subDir("task");

            File sessionRoot = app.subDir("ses");
            l_2 sessionDirs = app.sessionDirs;
            sessionDirs.a = sessionRoot;
            // mkdir creates only the last path level, so this relies on sessionRoot already
            // existing. If creation fails, the exception escapes onCreate and aborts start-up.
            File reqExDir = new File((File) sessionDirs.a, "req-ex");
            if (!reqExDir.exists() && !reqExDir.mkdir()) {
                throw new RuntimeException("无法创建目录: " + reqExDir.getPath());
            }
            sessionDirs.b = reqExDir;
        }

        {// 初始化环境变量
            Logger appLog = AppLog.output;

            AppInfo appInfo = AppInfo.Holder.INSTANCE;
            appInfo.appId = "YOUR_APP_ID";
            // The version code is kept as a string, for example "20108".
            appInfo.versionCode = String.valueOf(20108L);
            appInfo.packageName = "com.quavetia.app.wykc";
            appInfo.channel = "official";

            WxConfig.context = this;
            WxConfig.appId = "YOUR_WECHAT_APP_ID";

            SignVerifier sv = null;
            // The PEM body is turned into DER bytes and read as an X.509 SubjectPublicKeyInfo RSA
            // key. try-with-resources closes the raw stream on both paths. Any failure is only
            // logged, so start-up continues and AccountStore receives a null verifier.
            try (InputStream res = this.getResources().openRawResource(R.raw.usign_public)) {
                PemObject source = PemReader.read(res);
                DerEncoder buffer = new DerEncoder();
                buffer.writeAll(source);
                byte[] keyBytes = buffer.readByteArray(buffer.size);
                X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
                PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
                sv = new SignVerifier(key);
            } catch (Exception e) {
                AppLog.output.error("load sign data fail");
                sv = null;
            }
            UserService service = UserService.Holder.INSTANCE;
            AccountStore accountStore = service.accountStore = new AccountStore(this, sv);
            // Seconds, not milliseconds, so the expiry check treats getExpireTime() as epoch
            // seconds.
            long now = System.currentTimeMillis() / 1000;

            String token = null;
            LoginToken lt = accountStore.loginToken;
            // The token is used only if it expires strictly after now. An expiry equal to now, or
            // no stored token, leaves authToken null.
            if (lt != null && lt.getExpireTime() > now) {
                token = lt.getToken();
            }
            service.ui.authToken = token;
            service.log.info("UserService init");
            service.appInit();
        }

        AutoSizeConfig.getInstance().setOnAdaptListener(new SbxOnAdapter());
    }

    /**
     * Logs, for example, "trim low memory level 40" before passing the level on to the platform.
     */
    @Override public final void onTrimMemory(int level) {
        StringBuilder sb = new StringBuilder();
        sb.append("trim low memory level");
        sb.append(" ");
        sb.append(level);
        log.info(sb.toString());
        super.onTrimMemory(level);
    }

    @Override public final void onLowMemory() {
        log.info("on low memory");
        super.onLowMemory();
    }
}
