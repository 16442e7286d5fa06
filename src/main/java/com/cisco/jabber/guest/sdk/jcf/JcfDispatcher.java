/*
 * Runs a background loop that blocks until JCF reports a dispatcher task and then posts a pump of
 * all pending tasks to the Handler's thread. The one-permit semaphore means each new wait starts
 * only after the previous pump has run.
 */
package com.cisco.jabber.guest.sdk.jcf;

import android.os.Handler;

import com.cisco.jabber.guest.sdk.util.Log;
import com.cisco.jabber.jcf.ServiceFactory;

import java.util.concurrent.Semaphore;

class JcfDispatcher implements Runnable {

    private static Thread mThread;
    private final Semaphore mDispatchSemaphore = new Semaphore(1);
    private final Runnable mDispatchRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("JabberGuestSDK", "JCF: pumping task.");
            ServiceFactory.getInstance().pumpAllDispatcherTasks();
            mDispatchSemaphore.release();
        }
    };
    /**
     * Handler() binds to the Looper of the thread that creates the dispatcher, which is the thread
     * calling startAsThread, so pumps run on that thread.
     */
    private final Handler mDispatcherHandler = new Handler();

    public JcfDispatcher() {
    }

    /**
     * Starts the JCF dispatcher as a thread.
     * @return internal thread.
     */
    public static Thread startAsThread() {
        // Reuses the static thread while it is alive, so repeat calls do not start a second loop.
        if (mThread == null || !mThread.isAlive()) {
            mThread = new Thread(new JcfDispatcher());
            mThread.start();
        }
        return mThread;
    }

    @Override
    public void run() {
        while (true) {
            try {
                mDispatchSemaphore.acquire();
                Log.d("JabberGuestSDK", "JCF: waiting for task.");
                ServiceFactory.getInstance().waitForDispatcherTask();
                mDispatcherHandler.post(mDispatchRunnable);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
