/*
 * Opens every activity declared in the app's manifest under Robolectric, to catch any screen whose
 * setup throws, for example by using a view lookup that found nothing. Each activity goes through
 * setup() in turn and must leave at least one child under its content frame.
 */
package com.cynelin.multiquery;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Every activity of the manifest opens: its code finds and binds each view it looks up. */
    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> opened = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // The manifest name must load as an Activity subclass. setup() runs create through
            // visible, so any exception there fails the test while naming that activity.
            Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class))
                    .setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertTrue(info.name, content.getChildCount() > 0);
            opened.add(info.name);
        }
        // The lower bound stops a short or empty activity list from passing a loop that checked
        // nothing.
        assertTrue(opened.toString(), opened.size() >= 14);
    }
}
