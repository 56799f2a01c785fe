/*
 * Shows the start screen: it initializes OneSignal, loads a banner and an interstitial, and opens
 * MainActivity when Start is tapped, first showing the interstitial if remote config allows it and
 * one is loaded. In the background it fetches Firebase Remote Config and copies the ad switches
 * into the shared "iqtest" preferences, which both this screen and MainActivity read.
 */
package com.brivivo.freeiqtest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.onesignal.OneSignal;

public class Splash extends AppCompatActivity {
    Button start;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OneSignal.startInit(this).init();

        setContentView(R.layout.activity_splash);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_SPLASH_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
        // Read inside the click handler, so a fetch that completes before the tap already decides
        // whether the ad is shown.
        final SharedPreferences prefs = this.getSharedPreferences("iqtest", Context.MODE_PRIVATE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        TextView logo = findViewById(R.id.tvLogo);
        Typeface type = Typeface.createFromAsset(getAssets(), "Oswald/DoppioOne-Regular.ttf");
        logo.setTypeface(type);

        start = findViewById(R.id.bStart);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.logEvent("iqtest_start", null);
                // The "start" flag defaults to false, so the interstitial is skipped until a fetch
                // has stored show_start as true.
                if (mInterstitialAd.isLoaded() && prefs.getBoolean("start", false)) {
                    mInterstitialAd.show();
                } else {
                    Intent begin = new Intent(getApplicationContext(), MainActivity.class);
                    // Splash is not finished, so it stays on the back stack and leaving the test
                    // through exitPopup returns here.
                    startActivity(begin);
                    overridePendingTransition(0, 0);
                }
            }
        });

        // Opening MainActivity here as well as in the else branch means Start reaches the test
        // whether or not the ad was shown.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent begin = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(begin);
                overridePendingTransition(0, 0);
            }

        });

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // fetch(1) accepts cached values at most one second old, so nearly every launch asks the
        // server again. The listener runs on completion without checking whether the fetch
        // succeeded, then activates what was fetched and copies it into the preferences.
        mFirebaseRemoteConfig.fetch(1).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                mFirebaseRemoteConfig.activateFetched();
                SharedPreferences sharedPref = Splash.this.getSharedPreferences("iqtest", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("start", mFirebaseRemoteConfig.getBoolean("show_start"));
                editor.putBoolean("rwrd_t_advrt_f", mFirebaseRemoteConfig.getBoolean("rwrd_t_advrt_f"));
                editor.putBoolean("middle", mFirebaseRemoteConfig.getBoolean("middle"));
                editor.putLong("middleNo", mFirebaseRemoteConfig.getLong("middleNo"));
                // commit writes synchronously, so the values are stored before the listener
                // returns; MainActivity reads middle and middleNo from these keys on every
                // question.
                editor.commit();
            }
        });

    }
}
