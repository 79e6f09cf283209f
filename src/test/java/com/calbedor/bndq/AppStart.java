package com.calbedor.bndq;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start (README): the backend stand-in on a loopback port, the manifest's launcher activity
 * under Robolectric, and what its screen shows printed. Not a test: its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launcher entry. getLaunchIntentForPackage gives null
        // when there is none, and this line then throws.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the main looper once, so work posted during setup is done. Answers to requests
        // still in flight may not be shown yet.
        waitFor(() -> true);
        System.out.println("== backend stand-in at " + server.origin());
        System.out.println("== " + launcher.getSimpleName() + " shows:");
        System.out.println(screenText(activity));
    }
}
