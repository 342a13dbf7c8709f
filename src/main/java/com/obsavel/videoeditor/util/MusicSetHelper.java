/*
 * Shows a dialog where the user trims a music track to a start and end time, splits volume between
 * video sound and music, toggles looping, previews and confirms. show() builds an AlertDialog from
 * an inflated layout, and initMusicSettingView wires its widgets, reading every duration from the
 * MediaPlayer passed to the constructor. The range bar writes music_start and music_end in
 * milliseconds, and the volume slider writes the mix fields. Confirming calls DisposeAddevent,
 * which packs a SoundEntity into an Intent for MusicSetListener with RESULT_CODE_ADD, while cancel
 * and back stop the player and report RESULT_CODE_NONE. setMusicInf is expected before show(),
 * since confirming reads the track's path.
 */
package com.obsavel.videoeditor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.movisoft.klips.R;
import com.obsavel.videoeditor.activity.MusicInf;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.tool.EdLog;
import com.obsavel.videoeditor.tool.MusicRangeSeekBar;

import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.SoundEntity;

/**
 * 配音
 * 
 */
public class MusicSetHelper {

	private WindowManager windowManager;
	private MusicSetListener musicListener;
	private Context mContext;

	private View rootView;
	private TextView tv_musicsetting_name;
	private TextView tv_music_playtime;
	private TextView tx_music_starttime;
	private TextView tx_music_endtime;
	private TextView tx_voice_musicset1;
	private TextView tx_voice_musicset2;
	private Button bt_musicsetting_item_play;
	private ImageView bt_musicopen_loop;
	private Button bt_musicsetting_add;
	private Button bt_musicsetting_cancel;
	private MusicRangeSeekBar musicRangeSeekBar;
	private SeekBar seekBar;
	private MediaPlayer mediaPlayer;

	/**
	 * Video sound share in percent, equal to the slider progress; musicset_voice always holds its
	 * complement to 100.
	 */
	private int musicset_video = 50;
	private int musicset_voice = 50;
	/**
	 * Trim bounds in milliseconds of the player's track, set by the range bar listeners.
	 */
	private int music_start;
	private int music_end;
	/**
	 * Volumes in the 0 to 1 range derived from the slider: f_music is the music share, f_video the
	 * video share.
	 */
	private float f_music;
	private float f_video;
	/**
	 * Starts true and is flipped by the loop button; the value is copied into the SoundEntity on
	 * confirm.
	 */
	private boolean isLoop = true;

	private MusicInf mInf;
	
	/**
	 * Passed as the second argument of handleInteraction; every call here passes RESULT_CODE_NONE
	 * as the first.
	 */
	public static final int RESULT_CODE_NONE = 0;
	public static final int RESULT_CODE_PLAY = 1;
	public static final int RESULT_CODE_ADD = 2; 
	
	private LayoutInflater inflater;
	private WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams();
	AlertDialog customDialog;

	/**
	 * 获取是否展示配音view
	 */
	private boolean isShow = false;

	/**
	 * Only stores its arguments; no view or dialog exists until show() is called.
	 */
	public MusicSetHelper(Context context, MediaPlayer mPlayer,
			MusicSetListener listener) {
		mContext = context;
		mediaPlayer = mPlayer;
		musicListener = listener;
	}

	public void setMusicInf(MusicInf mInf) {
		this.mInf = mInf;
	}

	public void show() {
		isShow = true;
		OpenMusicSettingDialog();
	}

	/**
	 * Stops playback before the dialog is dismissed. Dismissal happens only once show() has run.
	 */
	public void dissDialog() {
		if(mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
		if (customDialog != null) {
			customDialog.dismiss();
		}
	}



	/**
	 * Must run before customDialog.show() so that each widget has its listener and initial value
	 * when the dialog appears.
	 */
	private void initMusicSettingView(View v) {
		tv_musicsetting_name = (TextView) v
				.findViewById(R.id.tv_musicsetting_name);
		tv_music_playtime = (TextView) v
				.findViewById(R.id.tv_music_playtime);
		tx_music_starttime = (TextView) v
				.findViewById(R.id.tx_music_starttime);
		tx_music_endtime = (TextView) v
				.findViewById(R.id.tx_music_endtime);
		tx_voice_musicset1 = (TextView) v
				.findViewById(R.id.tx_voice_musicset1);
		tx_voice_musicset2 = (TextView) v
				.findViewById(R.id.tx_voice_musicset2);

		bt_musicsetting_item_play = (Button) v
				.findViewById(R.id.bt_musicsetting_item_play);

		bt_musicopen_loop = (ImageView) v
				.findViewById(R.id.bt_musicopen_loop);
		bt_musicsetting_add = (Button) v
				.findViewById(R.id.bt_musicsetting_add);
		bt_musicsetting_cancel = (Button) v
				.findViewById(R.id.bt_musicsetting_cancel);
		bt_musicsetting_cancel.setTextColor(mContext.getResources().getColor(R.color.cancel_text));
		musicRangeSeekBar = (MusicRangeSeekBar) v
				.findViewById(R.id.music_range_seekbar);
		seekBar = (SeekBar) v
				.findViewById(R.id.seekbar_musicset);

		MusicSettingClickListener setListener = new MusicSettingClickListener();
		bt_musicsetting_cancel.setOnClickListener(setListener);
		bt_musicsetting_add.setOnClickListener(setListener);

		bt_musicsetting_item_play.setOnClickListener(setListener);
		bt_musicopen_loop.setOnClickListener(setListener);

		// The play button starts in the selected state; the play case in MusicSettingClickListener
		// later sets it to match the player.
		bt_musicsetting_item_play.setSelected(true);

		// The name and time labels are filled only when a track has been set.
		if (mInf != null) {
			tv_musicsetting_name.setText(mInf.name);
			tv_music_playtime.setText(mInf.time);
			music_end = mediaPlayer.getDuration();
			musicset_video = 50;
		}


		//music剪辑 --------------------------------------------------------
		musicRangeSeekBar
		.setOnRangeSeekBarChangeListener(new MusicRangeSeekBar.OnMusicRangeSeekBarChangeListener<Number>() {
			@Override
			public void rangeSeekBarValuesChanged(
					MusicRangeSeekBar<Number> rangeSeekBar, Number minValue,
					Number maxValue) {
				// Thumb values are percentages of the track, e.g. duration 200000 ms with min 10
				// and max 10.3 gives start 20000 and end 20600.
				music_start = (int) (mediaPlayer.getDuration() * (minValue
						.floatValue() / 100f));
				music_end = (int) (mediaPlayer.getDuration() * (maxValue
						.floatValue() / 100f));
				EdLog.i("cxs", "minValue="+minValue.floatValue()+" maxValue="+maxValue.floatValue()+ " dura=" + mediaPlayer.getDuration()+" absoluteMaxValue="+rangeSeekBar.getAbsoluteMaxValue()+" absoluteMinValue="+rangeSeekBar.getAbsoluteMinValue());
				// Keeps the selection at least one second long: in the example the gap is 600 ms
				// and start is at least 1000, so start becomes 19000 and the left thumb moves to
				// 0.095. Near the beginning the end is pushed forward instead.
				if((music_end - music_start) < 1000){  // 音频长度至少1s
					if(music_start < 1000){			
						music_end = music_end + 1000;
						musicRangeSeekBar.setNormalizedMaxValue((float)music_end / mediaPlayer.getDuration());
					}else{
						music_start = music_start -1000;
						musicRangeSeekBar.setNormalizedMinValue((float)music_start / mediaPlayer.getDuration());
					}
				}
				// When start and end coincide at zero, the end is moved to one second so the clip
				// is not empty.
				if(music_end == music_start){
					if(music_start ==0){
						music_end = music_start + 1000;
						musicRangeSeekBar.setNormalizedMaxValue((float)music_end / mediaPlayer.getDuration());
					}else if(music_end == 100){
						music_start = music_end - 1000;
						musicRangeSeekBar.setNormalizedMinValue((float)music_start / mediaPlayer.getDuration());
					}


				}
				tx_music_starttime.setText("" + SystemUtility.getTimeMinSecFormt(music_start));
				tx_music_endtime.setText("" + SystemUtility.getTimeMinSecFormt(music_end));

			}
		});

		//左边滑动事件
		musicRangeSeekBar
		.setOnLeftRangeSeekBarChangeListener(new MusicRangeSeekBar.OnMusicLeftRangeSeekBarChangeListener<Number>() {
			@Override
			public void rangeLeftSeekBarValuesChanged(
					MusicRangeSeekBar<Number> rangeSeekBar, Number minValue) {
				// Seeking the player to the new start makes a later preview begin at the trimmed
				// point; if the thumbs meet, the end is moved one second later.
				music_start = (int) (mediaPlayer.getDuration() * (minValue
						.floatValue() / 100f));
				mediaPlayer.seekTo(music_start);
				if(music_end ==music_start){
					music_end = music_end + 1000;
					musicRangeSeekBar.setNormalizedMaxValue((float)music_end / mediaPlayer.getDuration());

				}
				tx_music_starttime.setText(SystemUtility.getTimeMinSecFormt(music_start));
			}
		});

		// Each time the dialog opens, the selection is reset to the whole track, from 0 to the
		// full duration.
		musicRangeSeekBar.setNormalizedMinValue(0f);
		musicRangeSeekBar.setNormalizedMaxValue(1f);
		music_start = 0;
		music_end = mediaPlayer.getDuration();
		tx_music_starttime.setText(SystemUtility.getTimeMinSecFormt(music_start));
		tx_music_endtime.setText(SystemUtility.getTimeMinSecFormt(music_end));
		//seekBar-------------------------------------------------------------------------------

		tx_voice_musicset1.setText(String.valueOf(musicset_video) + "%");
		// The left label shows the video share and the right the music share, both 50% at the
		// default.
		tx_voice_musicset2.setText(String.valueOf((100 - musicset_video)) + "%");

		seekBar.setMax(100);
		seekBar.setProgress(musicset_video);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mediaPlayer != null) {
					// The music volume is the complement of the progress, e.g. progress 30 gives f
					// = 70 and a player volume of 0.7.
					float f = 100 - seekBar.getProgress();
					if (f <= 0) {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.invalid_volume_setting1), Toast.LENGTH_LONG).show();
						// A progress of 100 would mute the music, so the slider snaps back to 50
						// and the player volume becomes 0.5.
						seekBar.setProgress(50);
						tx_voice_musicset1.setText(String.valueOf(50) + "%");
						tx_voice_musicset2.setText(String.valueOf(50) + "%");
						f = 50;
					}
					f_music = f;
					f_music = f_music / 100f;
					mediaPlayer.setVolume(f_music, f_music);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Labels follow only user drags; the reset above sets them itself because its
				// setProgress call arrives with fromUser false.
				if (fromUser) {
					tx_voice_musicset1.setText(String.valueOf(progress) + "%");
					tx_voice_musicset2.setText(String.valueOf(100 - progress)
							+ "%");
				}
				// The mix fields are refreshed on every progress change, programmatic ones
				// included, so the reset to 50 also resets them.
				musicset_video = seekBar.getProgress();
				musicset_voice = 100 - seekBar.getProgress();

				f_music = 100 - seekBar.getProgress();
				f_music = f_music / 100f;

				f_video = seekBar.getProgress();
				f_video = f_video / 100f;
			}
		});
	}

	//------------------------------------------------------弹出dialog----------------------------------------------------------------


	private void OpenMusicSettingDialog() {
		// Builds the dialog with a title, the custom layout and confirm and cancel buttons, then
		// wires the layout before showing it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		View v = mInflater.inflate(R.layout.dialog_music_settingcopy, null); //加载自定义的布局文件

		builder.setTitle(mContext.getResources().getString(R.string.config_music));

		builder.setView(v);

		builder.setPositiveButton(mContext.getResources().getString(R.string.sure),

				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,

					int which) {

				// Confirming reports the trimmed track to the listener and then closes the dialog.
				DisposeAddevent(mInf, false);
				customDialog.dismiss();
			}

		});
		builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0,
					int arg1) {
				// Cancelling stops the preview before closing and tells the listener that nothing
				// was chosen.
				mediaPlayer.stop();
				customDialog.dismiss();
				musicListener.handleInteraction(RESULT_CODE_NONE, RESULT_CODE_NONE, null);
			}
		});
		customDialog = builder.create();
		// Back behaves like cancel; returning true for every key code marks each key event as
		// consumed.
		customDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mediaPlayer.stop();
					customDialog.dismiss();
					musicListener.handleInteraction(RESULT_CODE_NONE, RESULT_CODE_NONE, null);
				}
				return true;
			}
		});
		initMusicSettingView(v);
		customDialog.show();
	}


	/**
	 * Files with an unsupported extension only stop the player and never call the listener;
	 * otherwise playback is stopped and the selection is sent with RESULT_CODE_ADD.
	 */
	private void DisposeAddevent(MusicInf mInf,boolean musicflag)
	{
		String ext = Tools.getExtNameFromPath(mInf.path);
		if(!Tools.isSupportMusicFormat(ext)){
			mediaPlayer.stop();
		}else{
			if(mediaPlayer != null){
				if(mediaPlayer.isPlaying()){
					mediaPlayer.stop();
				}

			}

			SoundEntity mSound = new SoundEntity();
			mSound.path = mInf.path;
			mSound.start_time = music_start;
			// If the end is not after the start, the full track duration is used as the end.
			if(music_end > music_start)
			{
				mSound.end_time = music_end;
			}
			else
			{
				mSound.end_time = mediaPlayer.getDuration();
			}
			mSound.duration = mediaPlayer.getDuration();
			mSound.isLoop = isLoop;
			Intent intent = new Intent();
			intent.putExtra("item", mSound);
			// Stamps the track with the confirm time in milliseconds since the epoch.
			mInf.last_time = System.currentTimeMillis();
			musicListener.handleInteraction(RESULT_CODE_NONE, RESULT_CODE_ADD, intent);  
		}	
	}

	/**
	 * The activity side receives every outcome through this callback: a result code plus an
	 * optional Intent carrying the data under "item".
	 */
	public interface MusicSetListener {
		public void handleInteraction(int type,int ResultCode,Intent data);
	}

	/**
	 * Handles the layout's own buttons: cancel, add, play preview and loop toggle, told apart by
	 * view id.
	 */
	public class MusicSettingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.bt_musicsetting_cancel:
				mediaPlayer.stop();
				customDialog.dismiss();
				// Only this cancel path and setShow clear isShow; the dialog's negative button and
				// the back key leave it true.
				isShow = false;
				musicListener.handleInteraction(RESULT_CODE_NONE, RESULT_CODE_NONE,null);
				break;
			case R.id.bt_musicsetting_add:
				DisposeAddevent(mInf, false);	
				customDialog.dismiss();
				break;
			// Play toggles: a playing preview is stopped here, while starting one is left to the
			// listener, which gets the track and both mix percentages.
			case R.id.bt_musicsetting_item_play:
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					bt_musicsetting_item_play.setSelected(false);
				} else {
					Intent intent = new Intent();
					intent.putExtra("item", mInf);
					intent.putExtra("musicset_video", musicset_video);
					intent.putExtra("musicset_voice", musicset_voice);

					musicListener.handleInteraction(RESULT_CODE_NONE, RESULT_CODE_PLAY, intent);

					bt_musicsetting_item_play.setSelected(true);
				}
				break;
			case R.id.bt_musicopen_loop:
				// Only flips the flag that DisposeAddevent copies into SoundEntity.isLoop.
				isLoop = !isLoop;
				break;
			}

		}
	}

	/**
	 * True from show() until cleared by the cancel button or setShow.
	 */
	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
}
