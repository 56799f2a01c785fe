/*
 * Runs a timed 39-question picture test. Each question shows one question image and eight answer
 * images loaded by name. A tap on an answer scores it, appends a colored line to an HTML answer
 * log and moves to the next question. A countdown timer runs alongside, and its last remaining
 * time is checked after the 39th answer to choose between a too-fast warning and the result
 * screen. Interstitial ads can appear mid-test, at the end and on back press; the status field
 * records what should follow once an ad closes, and the placement is steered by values Splash
 * stores in the shared "iqtest" preferences.
 */
package com.brivivo.freeiqtest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Question image plus the eight answer images A to H; onClick tells the answers apart by view
     * id.
     */
    ImageView ivA,ivB,ivC,ivD,ivE,ivF,ivG,ivH, ivQuestion;
    /**
     * Current question number, starting at 1; it becomes 40 after the last answer, which ends the
     * test and makes onClick ignore further taps.
     */
    int brPitanja=1;
    /**
     * Count of correct answers, 0 to 39; showResult maps it to 62 + 2 × count, so 0 gives 62 and
     * 39 gives 140.
     */
    int rezultat = 0;
    TextView tvQuestionNumber, tvTimer;
    /**
     * Remaining milliseconds from the most recent timer tick; it stays 0 until the first tick
     * arrives and is compared with a threshold in pitanje.
     */
    long ms;
    CountDownTimer counter;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Shared "iqtest" preferences, read here and written by Splash from remote config.
     */
    SharedPreferences prefs;
    // 0 - not active
    // 1 - exit
    // 2 - too fast
    // 3 - show result
    int status = 0;
    /**
     * HTML log with one line per answered question, such as a green "5. A" followed by a break for
     * a right answer to question 5, handed to Finish as "answers".
     */
    String solutions = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while this window is visible, so the screen does not turn off
        // during the timed test.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        prefs = this.getSharedPreferences("iqtest", Context.MODE_PRIVATE);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // Starts loading the first interstitial at once so it may be ready when pitanje or
        // onBackPressed checks isLoaded.
        mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());

        TextView logo = findViewById(R.id.tvLogo);
        Typeface type = Typeface.createFromAsset(getAssets(), "Oswald/DoppioOne-Regular.ttf");
        logo.setTypeface(type);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        tvTimer = findViewById(R.id.tvTimer);

        tvQuestionNumber = findViewById(R.id.tvQuestionNumber);

        ivQuestion = findViewById(R.id.ivQuestion);
        ivA = findViewById(R.id.ivA);
        ivB = findViewById(R.id.ivB);
        ivC = findViewById(R.id.ivC);
        ivD = findViewById(R.id.ivD);
        ivE = findViewById(R.id.ivE);
        ivF = findViewById(R.id.ivF);
        ivG = findViewById(R.id.ivG);
        ivH = findViewById(R.id.ivH);

        ivA.setOnClickListener(this);
        ivB.setOnClickListener(this);
        ivC.setOnClickListener(this);
        ivD.setOnClickListener(this);
        ivE.setOnClickListener(this);
        ivF.setOnClickListener(this);
        ivG.setOnClickListener(this);
        ivH.setOnClickListener(this);

        // Draws question 1 before the timer starts; the views above must already be found because
        // pitanje writes to them.
        pitanje();

        // Counts down 2,401,000 ms, that is 40 minutes 1 second, ticking each second.
        counter = new CountDownTimer(2400*1000+1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ms = millisUntilFinished;
                // Shows minutes within the hour and seconds within the minute, so 125,000 ms
                // appears as 02:05.
                String text = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(ms) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms)),
                        TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms)));
                tvTimer.setText(text);
            }

            @Override
            public void onFinish() {

            }
        };
        counter.start();

        // Each close first requests a fresh interstitial so the next isLoaded check can succeed,
        // then resumes the step recorded in status before the ad was shown; mid-test ads leave
        // status at 0, so closing them just returns to the current question.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                // 0 - not active
                // 1 - exit
                // 2 - too fast
                // 3 - show result
                if(status == 1) {
                    exitPopup();
                } else if(status == 2) {
                    toFast();
                } else if(status == 3){
                    showResult();
                }
                // Reset so that closing a later mid-test ad does not repeat the exit, warning or
                // result step.
                status = 0;
            }

        });
    }

    /**
     * Each question from 1 to 39 appears in exactly one of the eight lists, so every question has
     * exactly one right letter. A tap always advances one question, right or wrong, until the test
     * is over.
     */
    @Override
    public void onClick(View v) {
        // After the 39th answer brPitanja is 40, so taps made while the end ad or dialog is
        // pending add no log entries and leave the score unchanged.
        if (brPitanja > 39) {
            return;
        }
        switch (v.getId()) {
            case R.id.ivA:
                if (brPitanja == 5|| brPitanja == 10|| brPitanja == 22|| brPitanja == 26|| brPitanja == 30) {
                    rezultat++;
                    solutions+="<font color='green'>"+brPitanja +". A</font><br>";
                } else {
                    solutions+="<font color='red'>"+brPitanja +". A</font><br>";
                }
                // Advances whether the answer was right or wrong; pitanje then draws the next
                // question or ends the test.
                brPitanja++;
                pitanje();
                break;
            case R.id.ivB:
                if (brPitanja == 3|| brPitanja == 7|| brPitanja == 13|| brPitanja == 23|| brPitanja == 25|| brPitanja == 39) {
                    rezultat++;
                    solutions+="<font color='green'>"+brPitanja +". B</font><br>";
                } else {
                    solutions+="<font color='red'>"+brPitanja +". B</font><br>";
                }
                brPitanja++;
                pitanje();
                break;
            case R.id.ivC:
                if (brPitanja == 11|| brPitanja == 18|| brPitanja == 35) {
                    rezultat++;
                    solutions+="<font color='green'>"+brPitanja +". C</font><br>";
                } else {
                    solutions+="<font color='red'>"+brPitanja +". C</font><br>";
                }
                brPitanja++;
                pitanje();
                break;
            case R.id.ivD:
                if (brPitanja == 1|| brPitanja == 14|| brPitanja == 20|| brPitanja == 31) {
                    rezultat++;
                    solutions+="<font color='green'>"+brPitanja +". D</font><br>";
                } else {
                    solutions+="<font color='red'>"+brPitanja +". D</font><br>";
                }
                brPitanja++;
                pitanje();
                break;
            case R.id.ivE:
                if (brPitanja == 8|| brPitanja == 16|| brPitanja == 19|| brPitanja == 29|| brPitanja == 32) {
                    rezultat++;
                    solutions+="<font color='green'>"+brPitanja +". E</font><br>";
                } else {
                    solutions+="<font color='red'>"+brPitanja +". E</font><br>";
                }
                brPitanja++;
                pitanje();
                break;
            case R.id.ivF:
                if (brPitanja == 2|| brPitanja == 12|| brPitanja == 17|| brPitanja == 36|| brPitanja == 38) {
                    rezultat++;
                    solutions+="<font color='green'>"+brPitanja +". F</font><br>";
                } else {
                    solutions+="<font color='red'>"+brPitanja +". F</font><br>";
                }
                brPitanja++;
                pitanje();
                break;
            case R.id.ivG:
                if (brPitanja == 4|| brPitanja == 21|| brPitanja == 28|| brPitanja == 33|| brPitanja == 34) {
                    rezultat++;
                    solutions+="<font color='green'>"+brPitanja +". G</font><br>";
                } else {
                    solutions+="<font color='red'>"+brPitanja +". G</font><br>";
                }
                brPitanja++;
                pitanje();
                break;
            case R.id.ivH:
                if (brPitanja == 6|| brPitanja == 9|| brPitanja == 15|| brPitanja == 24|| brPitanja == 27|| brPitanja == 37) {
                    rezultat++;
                    solutions+="<font color='green'>"+brPitanja +". H</font><br>";
                } else {
                    solutions+="<font color='red'>"+brPitanja +". H</font><br>";
                }
                brPitanja++;
                pitanje();
                break;
        }
    }

    private void pitanje() {
        // middleNo sets the mid-test interstitials: 1 shows one at question 20, 2 at questions 15
        // and 30, 3 at questions 10, 20 and 30, and any other value, including the default 0,
        // shows none. The "middle" flag, true by default, can turn them all off, and status stays
        // unchanged so closing the ad just returns here.
        if(prefs.getLong("middleNo", 0)==1) {
            if(brPitanja == 20) {
                if (mInterstitialAd.isLoaded() && prefs.getBoolean("middle", true)) {
                    mInterstitialAd.show();
                }
            }
        } else if(prefs.getLong("middleNo", 0)==2) {
            if(brPitanja == 15 || brPitanja == 30) {
                if (mInterstitialAd.isLoaded() && prefs.getBoolean("middle", true)) {
                    mInterstitialAd.show();
                }
            }
        } else if(prefs.getLong("middleNo", 0)==3) {
            if(brPitanja == 10 || brPitanja == 20 || brPitanja == 30) {
                if (mInterstitialAd.isLoaded() && prefs.getBoolean("middle", true)) {
                    mInterstitialAd.show();
                }
            }
        }
        // Logs one analytics event per question reached, named like question_7.
        mFirebaseAnalytics.logEvent("question_"+brPitanja, null);
        // Resolves drawables from the question number, so question 7 uses test7 for the question
        // and a7 to h7 for the answers; each letter's image has to match the letter that onClick
        // checks for that question.
        int question = getResources().getIdentifier("test"+brPitanja, "drawable", getPackageName());
        int a = getResources().getIdentifier("a"+brPitanja, "drawable", getPackageName());
        int b = getResources().getIdentifier("b"+brPitanja, "drawable", getPackageName());
        int c = getResources().getIdentifier("c"+brPitanja, "drawable", getPackageName());
        int d = getResources().getIdentifier("d"+brPitanja, "drawable", getPackageName());
        int e = getResources().getIdentifier("e"+brPitanja, "drawable", getPackageName());
        int f = getResources().getIdentifier("f"+brPitanja, "drawable", getPackageName());
        int g = getResources().getIdentifier("g"+brPitanja, "drawable", getPackageName());
        int h = getResources().getIdentifier("h"+brPitanja, "drawable", getPackageName());
        ivQuestion.setImageResource(question);
        ivA.setImageResource(a);
        ivB.setImageResource(b);
        ivC.setImageResource(c);
        ivD.setImageResource(d);
        ivE.setImageResource(e);
        ivF.setImageResource(f);
        ivG.setImageResource(g);
        ivH.setImageResource(h);

        tvQuestionNumber.setText(brPitanja+"/39");

        // 38009*60 is 2,280,540 ms. With 2,401,000 ms on the timer, a remaining time above it
        // means the test was finished in under 120,460 ms, about two minutes, which counts as too
        // fast.
        if(brPitanja>39 && ms > 38009*60) {
            mFirebaseAnalytics.logEvent("iqtest_to_fast", null);
            // With an ad ready, status defers the warning until onAdClosed; otherwise the warning
            // appears at once, and the result branch below works the same way.
            if (mInterstitialAd.isLoaded()) {
                status = 2;
                mInterstitialAd.show();
            } else {
                toFast();
            }
        } else if(brPitanja>39) {
            mFirebaseAnalytics.logEvent("iqtest_normal_speed", null);
            if (mInterstitialAd.isLoaded()) {
                status = 3;
                mInterstitialAd.show();
            } else {
                showResult();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so ticks no longer update tvTimer once the activity is gone.
        counter.cancel();
        super.onDestroy();
    }

    private void showResult() {
        Intent finish = new Intent(getApplicationContext(), Finish.class);
        // For 20 right answers the result is 62 + 40 = 102.
        finish.putExtra("result", 62+2*rezultat);
        finish.putExtra("answers", solutions);
        startActivity(finish);
        // Finishing removes the test from the back stack, and the zero transition suppresses the
        // switch animation.
        finish();
        overridePendingTransition(0, 0);
    }

    private void toFast() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Warning!");
        builder1.setMessage("You can't finish test this fast. Do you want to try again!");
        // Because the dialog is cancelable it can be dismissed without Yes, which leaves the test
        // past question 39, where onClick ignores taps.
        builder1.setCancelable(true);

        builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Finishes this instance and relaunches its own intent, so the new instance starts
                // at question 1 with a zero score, an empty log and a fresh timer.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });

        AlertDialog alert1 = builder1.create();
        alert1.show();
    }

    @Override
    public void onBackPressed() {

        mFirebaseAnalytics.logEvent("iqtest_back_exit", null);

        // super is never called, so back never closes the activity directly; it always ends in
        // exitPopup, after the interstitial when one is loaded.
        if (mInterstitialAd.isLoaded()) {
            status = 1;
            mInterstitialAd.show();
        } else {
            exitPopup();
        }

   }

    private void exitPopup() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Warning!");
        builder1.setMessage("Do you want to exit?");
        builder1.setCancelable(true);

        builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Closes only this activity and drops the current progress; No just dismisses the
                // dialog while the timer keeps running.
                finish();
            }
        });

        builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert1 = builder1.create();
        alert1.show();
    }

}
