/*
 * Application entry that stores a static reference to itself, then sets up networking and the
 * database manager before any screen runs. It registers a Bugly patch listener that logs each
 * hot-fix stage and sets HOTFIX_RESET once a patch download succeeds, then starts Bugly. Before
 * onCreate, attachBaseContext installs MultiDex and then Tinker, so secondary dex classes and
 * patch loading are ready early.
 */
package com.chinamobile.hestudy;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.chinamobile.hestudy.utils.Logger;
import com.chinamobile.hestudy.utils.database.DBHelper;
import com.chinamobile.hestudy.utils.database.DBManager;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;

import java.util.Locale;

public class App extends Application {

    public static Application context = null;
    public static boolean HOTFIX_RESET = false;

    public App() {
    }

    public void onCreate() {
        super.onCreate();
        Logger.i("hotfix switch " + HOTFIX_RESET);
        // Set before NetManager.init and the database setup so those steps run with the
        // application context already stored.
        context = this;
        NetManager.init();

        DBHelper dbHelper = new DBHelper(this);
        // DBHelper is created once here and handed to DBManager, which owns the single shared
        // instance for later database access.
        DBManager.initializeInstance(dbHelper);

        // The listener is assigned before Bugly.init so patch events from startup reach it.
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFileUrl) {
                Logger.i("bugly-mgxt", patchFileUrl);
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                // Logs download progress as a percentage, with a zero total guarded to avoid
                // division by zero: 512 of 2048 bytes logs 25%.
                Logger.i("bugly-mgxt", String.format(Locale.getDefault(),
                        "%s %d%%",
                        Beta.strNotificationDownloading,
                        (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)));

            }

            @Override
            public void onDownloadSuccess(String patchFilePath) {
                Logger.i("bugly-mgxt", "download success");
                // HOTFIX_RESET is a static field, so the flag holds only for the life of this
                // process.
                HOTFIX_RESET = true;
            }

            @Override
            public void onDownloadFailure(String msg) {
                Logger.i("bugly-mgxt", msg);
            }

            @Override
            public void onApplySuccess(String msg) {
                Logger.i("bugly-mgxt", msg);
            }

            @Override
            public void onApplyFailure(String msg) {
                Logger.i("bugly-mgxt", msg);
            }

            @Override
            public void onPatchRollback() {

            }
        };
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before code in secondary dex files is
        // loaded; Tinker is installed after it.
        MultiDex.install(base);

        Beta.installTinker();
    }
}
