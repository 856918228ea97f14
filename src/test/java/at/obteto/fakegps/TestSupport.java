package at.obteto.fakegps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

class TestSupport {
    /**
     * Taps a view and runs the main thread's queue, where Butter Knife re-enables its debounced
     * clicks.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets AsyncJob's background threads finish and runs what they post to the main thread.
     */
    static void await(BooleanSupplier condition) {
        // Gives up after 10 s, checking every 10 ms; a condition already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Runs what background jobs posted, so the next check sees their results.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs a call on a background thread and returns its result, for Room, which refuses queries
     * on the main thread.
     */
    static <T> T offMain(Callable<T> call) {
        FutureTask<T> task = new FutureTask<>(call);
        // get() blocks until the thread ends; any failure, including the call's own exception,
        // becomes an AssertionError.
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
