/*
 * Both helpers work on Robolectric's shared state, the main looper and the test app's package
 * info, so they affect everything the test does after the call.
 */
package com.cynelin.multiquery;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: runs the main looper until a condition holds (results of the HTTP layer and
 * of the stand-ins arrive on it), and sets the build channel the app reads from its meta-data.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Idles the main looper until the condition holds; fails after 10 s of real time. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time because idle() runs only tasks that are already due and
        // does not move the looper clock.
        long deadline = System.currentTimeMillis() + 10000;
        // A condition that already holds returns at once without running the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached");
            }
            // idle() runs what background threads have posted so far. The 10 ms sleep gives those
            // threads real time to post more before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Sets the UMENG_CHANNEL meta-data, as a build for that channel would carry it. */
    public static void setChannel(String channel) {
        Context app = RuntimeEnvironment.getApplication();
        // Changes the package info that the package manager hands out, so the app sees the channel
        // on its next meta-data read. metaData must already be non-null here, or this throws.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
    }
}
