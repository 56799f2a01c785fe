/*
 * Finds the launcher activity through the package manager and builds it with the same MAIN intent.
 * It fails if the manifest names no such activity, if the match is not an Activity subclass, or if
 * the match is not Splash showing a Start button.
 */
package com.brivivo.freeiqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the activity that the manifest names for MAIN/LAUNCHER, as a launcher
 * would, and prints it with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsSplashWithItsStartButton() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching activity; an empty result throws IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("Started " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());

        assertEquals(Splash.class, activity.getClass());
        Button start = activity.findViewById(R.id.bStart);
        assertEquals("Start", start.getText().toString());
        // isShown is true only if the button and all its ancestors are visible and it is attached
        // to a window.
        assertTrue(start.isShown());
    }

    /**
     * Walks the view tree depth first, printing each visible TextView, Button included; a hidden
     * TextView is skipped, since it is not a ViewGroup either.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  shows: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
