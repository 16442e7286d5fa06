// Stand-in for com.madx.updatechecker.lib.UpdateRunnable (library "updatechecker", not served from
// Maven Central), which compared the installed version with the app store's. No store is reached here,
// so the check finds no newer version and shows nothing.
package com.madx.updatechecker.lib;

import android.content.Context;
import android.os.Handler;

public class UpdateRunnable implements Runnable {

    private final Context context;
    private final Handler handler;
    private boolean force;

    public UpdateRunnable(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** When true the check runs on every start, not only once a day. */
    public UpdateRunnable force(boolean force) {
        // Only stored here: nothing reads it, since run() checks nothing.
        this.force = force;
        return this;
    }

    public UpdateRunnable start() {
        handler.post(this);
        return this;
    }

    /** The store's version is unknown here: nothing newer is found, so no prompt is shown. */
    public boolean isUpdateAvailable() {
        return false;
    }

    @Override
    public void run() {
        // the stand-in knows no newer version (isUpdateAvailable() is false): nothing to show
    }
}
