package com.arasthel.asyncjob;

import android.os.Handler;
import android.os.Looper;

/**
 * Replacement for the AsyncJob library, which no registry serves: only the two calls the app makes,
 * running a job on a background thread and running a job on the main thread.
 */
public class AsyncJob {
    public static void doInBackground(Runnable job) {
        new Thread(job).start();
    }

    public static void doOnMainThread(Runnable job) {
        new Handler(Looper.getMainLooper()).post(job);
    }
}
