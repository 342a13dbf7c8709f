// Stand-in for Google's ads service, which can't be had here: a blank placeholder box of the
// ad's size that reports onAdLoaded to its listener after loadAd. No ad is fetched or shown.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends View {

    private AdSize adSize;
    private AdListener adListener;

    public PublisherAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSizes(AdSize... adSizes) {
        adSize = adSizes[0];
        requestLayout();
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * In this stub, onAdLoaded is called at once on the caller's thread; the real view fetches an
     * ad asynchronously and can report a failure instead.
     */
    public void loadAd(PublisherAdRequest request) {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(adSize.getWidthInPixels(getContext()),
                    adSize.getHeightInPixels(getContext()));
        }
    }
}
