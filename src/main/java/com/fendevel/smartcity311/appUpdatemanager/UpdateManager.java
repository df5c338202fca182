package com.fendevel.smartcity311.appUpdatemanager;

import android.content.Context;
import android.os.AsyncTask;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.CheckUpgradeResult;

import app.task2.ApiTask;
import app.task2.CheckUpgradeTask;

/**
 * Checks with the server whether a newer app version is out and reports the outcome to its
 * listener: onUpdateStatus with STATUS_UP_TO_DATE or STATUS_UPDATE_AVAILABLE, onError with the
 * server's error code (0 when there is none). continueUpdate() ends the check with onComplete.
 */
public class UpdateManager {

    public static final int STATUS_UP_TO_DATE = 0;
    public static final int STATUS_UPDATE_AVAILABLE = 1;

    public interface UpdateListener {
        void onComplete();

        void onError(int errorCode);

        void onUpdateStatus(int status);
    }

    private static UpdateManager instance;

    private final Context context;
    private UpdateListener listener;
    private CheckUpgradeTask task;

    private UpdateManager(Context context) {
        this.context = context;
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new UpdateManager(context);
        }
        return instance;
    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    /** Asks the server for the latest version of this build and reports the status. */
    public void startUpdate() {
        task = new CheckUpgradeTask(context);
        task.setAppVersion("" + UMApp.getVersionCode(context));
        task.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean successful, boolean isConnectionError) {
                if (listener == null) return;
                CheckUpgradeResult result = task.getResult();
                if (!successful || result == null) {
                    listener.onError(result != null && result.getError() != null ? result.getError().getCode() : 0);
                    return;
                }
                CheckUpgradeResult.UpgradeAndroid upgrade = result.getUser() != null ? result.getUser().getUpgrade_300() : null;
                boolean newer = upgrade != null && upgrade.getLatest_version() > UMApp.getVersionCode(context);
                listener.onUpdateStatus(newer ? STATUS_UPDATE_AVAILABLE : STATUS_UP_TO_DATE);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Lets the app go on after a status report. */
    public void continueUpdate() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    /** Drops the listener and stops a running check; called when the screen goes away. */
    public void release() {
        listener = null;
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (instance == this) {
            instance = null;
        }
    }
}
