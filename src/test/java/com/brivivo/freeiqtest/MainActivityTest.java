/*
 * Drives MainActivity under Robolectric by tapping answer images by letter and then running
 * whatever each tap posted to the main looper, so screen text, question images, the countdown and
 * started intents can be read right after. Time passes only through idle, which is how the tests
 * place a finish before or after the warning for answering too fast. Ad shows are counted from log
 * lines under the InterstitialAd tag. The mid-test ad plan is written to the iqtest preferences
 * before the activity is created.
 */
package com.brivivo.freeiqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The right letter for questions 1 to 39. */
    private static final String KEY = "DFBGAHBEHACFBDHEFCEDGABHBAHGEADEGGCFHFB";
    /**
     * Indexed by letter minus 'A', so 'A' maps to position 0 and 'H' to 7; the order must follow
     * the letters for tap to press the right image.
     */
    private static final int[] ANSWERS = {R.id.ivA, R.id.ivB, R.id.ivC, R.id.ivD,
            R.id.ivE, R.id.ivF, R.id.ivG, R.id.ivH};

    /**
     * Moves the main looper's clock on by the given seconds and runs every task due in that time;
     * zero runs only what is already due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Only letters A to H are valid; any other char indexes outside ANSWERS and throws.
     */
    private static void tap(MainActivity test, char letter) {
        test.findViewById(ANSWERS[letter - 'A']).performClick();
        idle(0);
    }

    /**
     * Gives the resource id the view's drawable was created from, so the shown image can be
     * checked against an R.drawable id.
     */
    private static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstScreenShowsQuestionOneAndTheClock() {
        MainActivity test = Robolectric.setupActivity(MainActivity.class);
        assertEquals("1/39", text(test, R.id.tvQuestionNumber));
        assertEquals("40:00", text(test, R.id.tvTimer));
        assertEquals(R.drawable.test1, drawable(test.findViewById(R.id.ivQuestion)));
        assertEquals(R.drawable.a1, drawable(test.findViewById(R.id.ivA)));
        assertEquals(R.drawable.h1, drawable(test.findViewById(R.id.ivH)));
        // The clock starts at forty minutes and counts down, so sixty idle seconds later it reads
        // 39:00.
        idle(60);
        assertEquals("39:00", text(test, R.id.tvTimer));
        // Any letter moves the test on, whether or not it is right; A is wrong for question 1,
        // whose key letter is D.
        tap(test, 'A');
        assertEquals("2/39", text(test, R.id.tvQuestionNumber));
        assertEquals(R.drawable.test2, drawable(test.findViewById(R.id.ivQuestion)));
    }

    @Test
    public void finishingAfterTheLimitOpensTheResultScreen() {
        MainActivity test = Robolectric.setupActivity(MainActivity.class);
        // Lets 130 seconds pass before answering, so finishing is not flagged as too fast, unlike
        // the test below that answers with no time passed.
        idle(130);
        for (int question = 1; question <= 39; question++) {
            // The shift wraps within eight letters, so a right G becomes H and a right H becomes
            // A, which makes every answer after question 20 wrong.
            char right = KEY.charAt(question - 1);
            // Right up to question 20, then the letter after the right one.
            tap(test, question <= 20 ? right : (char) ('A' + (right - 'A' + 1) % 8));
        }
        assertTrue(test.isFinishing());
        Intent result = shadowOf(test).getNextStartedActivity();
        assertEquals(Finish.class.getName(), result.getComponent().getClassName());
        // Twenty right answers give 62 + 2 * 20 = 102, the number the result screen must show.
        assertEquals(62 + 2 * 20, result.getIntExtra("result", 0));
        String answers = result.getStringExtra("answers");
        assertTrue(answers.startsWith("<font color='green'>1. D</font><br><font color='green'>2. F</font><br>"));
        // The list shows the letter tapped, not the right one: question 21's right G was answered
        // H and is shown in red.
        assertTrue(answers.contains("<font color='green'>20. D</font><br><font color='red'>21. H</font><br>"));
        assertTrue(answers.endsWith("<font color='red'>39. C</font><br>"));

        // Starts the result screen with the very intent MainActivity sent, so its extras arrive as
        // they would in the app.
        Finish finish = Robolectric.buildActivity(Finish.class, result).setup().get();
        assertEquals("102", text(finish, R.id.tvResult));
        Spanned list = (Spanned) ((TextView) finish.findViewById(R.id.tvAnswers)).getText();
        // Each of the 39 font tags becomes one ForegroundColorSpan in question order, so index 19
        // is question 20 and index 20 is question 21.
        ForegroundColorSpan[] colours = list.getSpans(0, list.length(), ForegroundColorSpan.class);
        assertEquals(39, colours.length);
        assertEquals("1. D", list.subSequence(list.getSpanStart(colours[0]), list.getSpanEnd(colours[0])).toString());
        assertEquals(Color.GREEN, colours[19].getForegroundColor());
        assertEquals(Color.RED, colours[20].getForegroundColor());
    }

    /**
     * Casts to the support-library AlertDialog; a platform dialog would fail the cast.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void finishingTooFastWarnsAndYesRestarts() {
        MainActivity test = Robolectric.setupActivity(MainActivity.class);
        // All 39 right answers with no time passed bring up the warning in place of the result
        // screen.
        for (int question = 1; question <= 39; question++) {
            tap(test, KEY.charAt(question - 1));
        }
        assertEquals("You can't finish test this fast. Do you want to try again!", message(dialog()));
        assertEquals("Warning!", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // With the warning dismissed, a further tap is no answer.
        dialog().cancel();
        tap(test, 'A');
        // The count still moves past 39, and no second dialog opens.
        assertEquals("40/39", text(test, R.id.tvQuestionNumber));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Yes finishes this activity and starts a fresh MainActivity.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(test.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(test).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Keeps the controller so the activity can later be driven through pause, stop and
        // destroy.
        ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity test = run.get();
        test.onBackPressed();
        idle(0);
        assertEquals("Do you want to exit?", message(dialog()));
        // No closes the dialog and leaves the activity running.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(test.isFinishing());

        test.onBackPressed();
        idle(0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(test.isFinishing());
        // By the time the exit is confirmed, two ad shows have been logged.
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
        // Once the test is gone, its clock stops.
        run.pause().stop().destroy();
        idle(60);
        assertEquals("40:00", text(test, R.id.tvTimer));
    }

    /** The questions at which a mid-test ad shows, over questions 1 to 39. */
    private static List<Integer> adsAt(long middleNo, boolean middle) {
        // commit writes synchronously, so the values are in place before the activity is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("iqtest", Context.MODE_PRIVATE).edit()
                .putLong("middleNo", middleNo).putBoolean("middle", middle).commit();
        // Clears earlier log lines, so only ad shows from this run are counted.
        ShadowLog.reset();
        MainActivity test = Robolectric.setupActivity(MainActivity.class);
        List<Integer> shown = new ArrayList<>();
        // Taps through questions 1 to 38 only, so the run never answers the last question and
        // never reaches the finish.
        for (int question = 1; question < 39; question++) {
            tap(test, 'A');
            // A new InterstitialAd line after a tap means the ad showed on reaching question + 1,
            // the question now on screen.
            if (ShadowLog.getLogsForTag("InterstitialAd").size() > shown.size()) {
                shown.add(question + 1);
            }
        }
        return shown;
    }

    @Test
    public void middleNoDecidesWhereMidTestAdsShow() {
        // With middle on, middleNo 1 gives one ad at question 20, 2 gives ads at 15 and 30, and 3
        // gives ads at 10, 20 and 30. A middleNo of 4 gives none, as does middle set false even
        // with 3.
        assertEquals(Arrays.asList(20), adsAt(1, true));
        assertEquals(Arrays.asList(15, 30), adsAt(2, true));
        assertEquals(Arrays.asList(10, 20, 30), adsAt(3, true));
        assertEquals(Arrays.asList(), adsAt(4, true));
        assertEquals(Arrays.asList(), adsAt(3, false));
    }
}
