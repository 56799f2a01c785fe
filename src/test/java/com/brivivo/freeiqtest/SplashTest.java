/*
 * Runs the Splash screen under Robolectric against remote config values read from a temporary
 * properties file named by a system property. It checks what Splash copies into the iqtest
 * preferences and how its start button opens the test, seeing ad shows and analytics events as log
 * lines under fixed tags.
 */
package com.brivivo.freeiqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Points at the iqtest preferences, so tests can seed values and read back what Splash stores.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("iqtest", Context.MODE_PRIVATE);

    @After
    public void noServer() {
        // Cleared after each test, so a later test fetches nothing unless it names its own file.
        System.clearProperty("firebase.remoteconfig");
    }

    @Test
    public void remoteConfigIsCopiedIntoThePreferences() throws Exception {
        File server = folder.newFile("remoteconfig.properties");
        // The server key show_start ends up in the start preference, while the other keys keep
        // their names.
        Files.write(server.toPath(), "show_start=true\nrwrd_t_advrt_f=true\nmiddle=false\nmiddleNo=3\n".getBytes());
        System.setProperty("firebase.remoteconfig", server.getPath());
        // Seeded true, so reading false afterwards shows the fetched value overwrote it.
        prefs.edit().putBoolean("middle", true).commit();

        Robolectric.setupActivity(Splash.class);
        // Runs what Splash posted to the main looper while handling the fetch, before the
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prefs.getBoolean("start", false));
        assertTrue(prefs.getBoolean("rwrd_t_advrt_f", false));
        assertFalse(prefs.getBoolean("middle", true));
        assertEquals(3, prefs.getLong("middleNo", 0));
    }

    @Test
    public void startOpensTheTestAtOnceOrAfterTheStartAd() {
        Splash splash = Robolectric.setupActivity(Splash.class);
        // The start preference is changed after the screen is up and still takes effect, so it is
        // read on each click.
        prefs.edit().putBoolean("start", false).commit();
        splash.findViewById(R.id.bStart).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // With start false no ad shows, and the first analytics event logged is iqtest_start.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        assertEquals("iqtest_start", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);

        prefs.edit().putBoolean("start", true).commit();
        splash.findViewById(R.id.bStart).performClick();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        // With start true the ad shows first, and MainActivity starts only once the main looper
        // runs the ad's posted close callback.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
