/*
 * Shows a splash ad as soon as the activity is created: onCreate sets the layout and calls loadAd,
 * which configures the SplashView from that layout and starts loading. Load, display and dismissal
 * events go to the shared HuaweiAdHelp instance, and the activity finishes itself once the ad
 * fails to load or is dismissed.
 */
package com.ads.control.vendors.huawei;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.ads.control.R;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;

/**
 * Full-screen activity that loads and shows a Huawei splash ad. It reports through HuaweiAdHelp's
 * interstitial callbacks using network 0.
 */
public class HuaweiSplashActivity extends AppCompatActivity {

    public static String TAG = "HuaweiSplashActivity";

    private SplashView splashView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_huawei_splash);
        loadAd();
    }

    private void loadAd() {
        Log.i(TAG, "Start to load ad");
        AdParam adParam = new AdParam.Builder().build();
        // The splash view comes from the layout set in onCreate, so loadAd has to run after
        // setContentView.
        splashView = findViewById(R.id.splash_ad_view);
        SplashAdDisplayListener splashAdDisplayListener = new SplashAdDisplayListener() {
            @Override
            public void onAdShowed() {
                // A shown splash counts as an interstitial displayed at network 0.
                HuaweiAdHelp.getInstance().onInterDisplayed(0);
                Log.i(TAG, "SplashAdDisplayListener onAdShowed.");
            }

            @Override
            public void onAdClick() {
                Log.i(TAG, "SplashAdDisplayListener onAdClick.");
            }
        };

        splashView.setAdDisplayListener(splashAdDisplayListener);

        // Slogan, logo area, logo icon and media name are app resources shown around the ad.
        splashView.setSloganResId(R.drawable.bg_card_ads);
        splashView.setLogo(findViewById(R.id.logo_area));
        splashView.setLogoResId(R.drawable.icon);

        splashView.setMediaNameResId(R.string.app_name);
        splashView.setAudioFocusType(1);

        SplashView.SplashAdLoadListener splashAdLoadListener = new SplashView.SplashAdLoadListener() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG, "SplashAdLoadListener onAdLoaded.");
                HuaweiAdHelp.getInstance().onInterLoaded("huawei splash loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i(TAG, "SplashAdLoadListener onAdFailedToLoad, errorCode: " + errorCode);
                // A load failure is reported as a failure to show, then the activity closes and
                // the previous screen returns.
                HuaweiAdHelp.getInstance().onInterFailedToShow(0, false);
                finish();
            }

            @Override
            public void onAdDismissed() { // Called to notify that the app exits the ad display screen.
                HuaweiAdHelp.getInstance().onInterDismissed();
                finish();
                Log.i(TAG, "SplashAdLoadListener onAdDismissed.");
            }
        };
        String adId = getResources().getString(R.string.huawei_splash);
        // The ad is requested for portrait orientation; its results come back only through
        // splashAdLoadListener.
        splashView.load(adId, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, adParam, splashAdLoadListener);
        Log.i(TAG, "End to load ad");
    }
}
