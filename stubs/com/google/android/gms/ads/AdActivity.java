/*
 * Stand-in for the AdMob SDK's AdActivity (com.google.android.gms.ads), which no registry here
 * serves: a plain full-screen placeholder for a shown interstitial. It tells the ad's listener
 * onAdOpened when it is created and onAdClosed once when it closes.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The placeholder screen. The ad travels through a static map, keyed by a number in the intent.
 */
public class AdActivity extends Activity {

    private static final String KEY_AD = "KEY_AD";
    private static final Map<Integer, InterstitialAd> SHOWING = new HashMap<Integer, InterstitialAd>();
    private static int sNextKey;

    private InterstitialAd mAd;

    static void open(Context context, InterstitialAd ad) {
        int key = ++sNextKey;
        SHOWING.put(key, ad);
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra(KEY_AD, key);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAd = SHOWING.remove(getIntent().getIntExtra(KEY_AD, 0));

        // Unlike the SDK's AdActivity, which renders the loaded ad's creative, this stub only
        // shows a dark grey screen labelled "Test ad" with a Close button.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(this);
        label.setText("Test ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        root.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(root);

        if (mAd != null && mAd.getAdListener() != null) {
            mAd.getAdListener().onAdOpened();
        }
    }

    @Override
    public void finish() {
        super.finish();
        notifyClosed();
    }

    @Override
    protected void onDestroy() {
        notifyClosed();
        super.onDestroy();
    }

    private void notifyClosed() {
        if (mAd != null && mAd.getAdListener() != null) {
            mAd.getAdListener().onAdClosed();
        }
        mAd = null;
    }
}
