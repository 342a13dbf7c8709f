package com.obsavel.videoeditor.ads;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.movisoft.klips.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.Tools;

/**
 * Exit dialog showing a DoubleClick publisher banner ad
 */
public class BannerDoubleClickAd {
	/**
	 * One shared instance for the whole app. The dialog is static and built on the first show(),
	 * so later calls reuse it until onDestroy() releases it with its activity.
	 */
	private static BannerDoubleClickAd mBannerDoubleClickAd = null;
	private PublisherAdView mAdView;
	private static Dialog dialog;
	private LinearLayout exit_banner;
	private View rootView;

	private static final String LOG_TAG = "BannerAdListener";
	/**
	 * Within this class only onAdLoaded changes this, setting it to true. A failed load leaves it
	 * as it was.
	 */
	private boolean isLoadSuccess = false;

	public boolean isLoadSuccess() {
		return isLoadSuccess;
	}

	public void setLoadSuccess(boolean isLoadSuccess) {
		this.isLoadSuccess = isLoadSuccess;
	}

	/**
	 * Returns the shared instance
	 */
	public static BannerDoubleClickAd getInstace()
	{
		if (mBannerDoubleClickAd == null)
		{
			mBannerDoubleClickAd = new BannerDoubleClickAd();
		}
		return mBannerDoubleClickAd;
	}

	/**
	 * Builds the exit layout, attaches a medium-rectangle ad view and starts loading. Must run
	 * before show(), which puts rootView into the dialog.
	 */
	public void initDoubleAd(MainActivity activity){

		LayoutInflater rootp = (LayoutInflater) VideoEditorApplication
				.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = rootp.inflate(R.layout.app_ad_banner, null);
		exit_banner = (LinearLayout) rootView.findViewById(R.id.exit_banner);
		// create the publisher ad view
		mAdView = new PublisherAdView(activity);
		// ad_unit_id
		mAdView.setAdUnitId(Tools.EXIT_ADMOB_ID);
		// ad size
		mAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
		exit_banner.addView(mAdView);


		Button ad_close = (Button) rootView.findViewById(R.id.ad_close);
		Button Exit_confirmation = (Button) rootView.findViewById(R.id.Exit_confirmation);
		ad_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The buttons only exist inside the dialog, so show() has already set dialog
				// before any click can arrive here.
				dialog.dismiss();
			}
		});
		Exit_confirmation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss first, then end the whole process; System.exit does not return.
				dialog.dismiss();
				System.exit(0);
			}
		});

		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		// registered listening
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Code to be executed when the ad is closed.
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				// Code to be executed when an ad request fails.
				super.onAdFailedToLoad(i);
			}

			//当用户正要去到一个app点击一个广告
			@Override
			public void onAdLeftApplication() {
				// Code to be executed when the user has left the app.
				super.onAdLeftApplication();
				Log.d(LOG_TAG, "onAdLeftApplication");
			}

			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
				super.onAdLoaded();
				// Lets callers check isLoadSuccess() before offering the exit dialog.
				setLoadSuccess(true);
			}

			//当完全加载屏幕覆盖用户敲打的广告
			@Override
			public void onAdOpened() {
				// Code to be executed when the ad is displayed.
				super.onAdOpened();
			}
		});
		// load the ad
		mAdView.loadAd(adRequest);

	}

	/**
	 * Show the exit ad dialog
	 */
	public void show(Context mContext)
	{
		// Later contexts are ignored while the static dialog exists.
		if (dialog == null){
			dialog = new Dialog(mContext,R.style.exit_ad_dialog);
		}
		// Reattaches the same rootView on each call.
		dialog.setContentView(rootView);
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Forwards activity lifecycle to the ad view; does nothing before initDoubleAd has run.
	 */
	public void onPause()
	{
		if (mAdView != null){
			mAdView.pause();
		}
	}

	public void onResume()
	{
		if (mAdView != null){
			mAdView.resume();
		}
	}

	public void onDestroy()
	{
		if (mAdView != null)
		{
			mAdView.destroy();
		}
		dialog = null;
	}





}
