/*
 * Fills a full-screen view from the colour, icon and title stored on the AdHelpMain singleton,
 * then reports the interstitial as shown once those views are set. The close button and the back
 * key both end in close(). Either way, the show time is stamped, pending interstitial callbacks
 * run and the dismissal is reported before the activity finishes.
 */
package com.ads;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ads.control.AdHelpMain;
import com.ads.control.R;

/**
 * The house interstitial, shown when no network filled: the app's branding and a close button.
 */
public class FakeInterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_inter);
        getSupportActionBar().hide();
        AdHelpMain adHelpMain = AdHelpMain.getInstance();
        findViewById(R.id.fake_inter_root).setBackgroundColor(adHelpMain.app_color);
        ((ImageView) findViewById(R.id.fake_inter_icon)).setImageDrawable(adHelpMain.app_icon);
        ((TextView) findViewById(R.id.fake_inter_title)).setText(adHelpMain.app_title);
        findViewById(R.id.fake_inter_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        adHelpMain.onInterShown();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        AdHelpMain adHelpMain = AdHelpMain.getInstance();
        // Stamped in epoch milliseconds when the ad closes, not when it opens.
        adHelpMain.interLastShown = System.currentTimeMillis();
        adHelpMain.runInterCB();
        adHelpMain.onInterDismissed();
        finish();
    }
}
