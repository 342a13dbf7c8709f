/*
 * Entry screen. onCreate records the density in rw, derives Tools.firstUse from a stored
 * "launched" flag that it then sets, wires the button to ChooseVideoActivity and starts loading
 * the exit banner ad. On first launch a MaskView covers the content, with a hole over the button
 * and a guide text below it; tapping the mask removes it. Back shows the ad dialog instead of
 * finishing once the ad has loaded. The ad also follows this activity's pause, resume and destroy.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.movisoft.klips.R;
import com.obsavel.videoeditor.ads.BannerDoubleClickAd;
import com.obsavel.videoeditor.guide.MaskModel;
import com.obsavel.videoeditor.guide.MaskView;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher screen: opens the video chooser, shows the exit dialog on Back and, on the first
 * launch, a guide mask over its button.
 */
public class MainActivity extends Activity {

    /** The screen's scale (display density), set in onCreate. */
    public static float rw;
    private Button chooseVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rw = getResources().getDisplayMetrics().density;
        SharedPreferences prefs = getSharedPreferences("tools", MODE_PRIVATE);
        // Read before the write below, so only the very first launch sees false and gets firstUse
        // 1; apply() stores the flag asynchronously.
        Tools.firstUse = prefs.getBoolean("launched", false) ? 0 : 1;
        prefs.edit().putBoolean("launched", true).apply();
        setContentView(R.layout.main);
        chooseVideo = (Button) findViewById(R.id.choose_video);
        chooseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ChooseVideoActivity.class));
            }
        });
        // Loading starts here; onKeyDown checks isLoadSuccess before showing the ad.
        BannerDoubleClickAd.getInstace().initDoubleAd(this);
        if (Tools.firstUse == 1) {
            // Runs once the screen is laid out.
            chooseVideo.post(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            });
        }
    }

    /**
     * Builds a hole item from the button's screen position and a text item in content coordinates,
     * then passes both with the content's screen top to MaskView.show.
     */
    private void showGuide() {
        final FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
        final MaskView mask = new MaskView(this);
        content.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // getLocationOnScreen includes anything above the content, such as the status bar; top
        // holds the content's origin so the text can be placed relative to it.
        int[] button = new int[2];
        int[] top = new int[2];
        chooseVideo.getLocationOnScreen(button);
        content.getLocationOnScreen(top);
        MaskModel hole = new MaskModel();
        hole.mode = 0;
        hole.left = button[0];
        hole.top = button[1];
        // Here right and bottom hold the button's width and height, next to screen-based left and
        // top.
        hole.right = chooseVideo.getWidth();
        hole.bottom = chooseVideo.getHeight();
        MaskModel text = new MaskModel();
        text.mode = 2;
        text.text = getString(R.string.guide_choose_video);
        // The text sits 10 dp from the left and 16 dp under the button; e.g. density 2, button at
        // screen y 300, content at 50, height 96: top = 300 - 50 + 96 + 32 = 378.
        text.left = (int) (rw * 10);
        text.top = button[1] - top[1] + chooseVideo.getHeight() + (int) (rw * 16);
        List<MaskModel> list = new ArrayList<MaskModel>();
        list.add(hole);
        list.add(text);
        mask.show(list, top[1]);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mask.dele();
                content.removeView(mask);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no loaded ad, Back falls through to the default and finishes the activity, as the
        // test shows.
        if (keyCode == KeyEvent.KEYCODE_BACK && BannerDoubleClickAd.getInstace().isLoadSuccess()) {
            BannerDoubleClickAd.getInstace().show(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad comes from a shared static instance, so this screen forwards its own lifecycle to
        // it.
        BannerDoubleClickAd.getInstace().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BannerDoubleClickAd.getInstace().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BannerDoubleClickAd.getInstace().onDestroy();
    }
}
