/*
 * Lets the user add a music track. The add button hides the first-use highlight and opens
 * TrimFileManager, and a result code of 2 or 3 brings back a file path and title. The activity
 * prepares a MediaPlayer for that file to learn its duration and hands the player and a MusicInf
 * to a MusicSetHelper dialog. It then reacts to the dialog through handleInteraction: play at the
 * chosen volume, show the added SoundEntity, or release the player. The player field is owned here
 * and replaced on each new pick.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.movisoft.klips.R;
import com.obsavel.videoeditor.guide.ChooseVideoLayout;
import com.obsavel.videoeditor.tool.EdLog;
import com.obsavel.videoeditor.util.MusicSetHelper;

import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.SoundEntity;

import java.io.File;
import java.io.IOException;

/**
 * Picks music through TrimFileManager, sets it in the music dialog and shows what was added.
 */
public class ChooseVideoActivity extends Activity implements MusicSetHelper.MusicSetListener {

    /**
     * Request code matched in onActivityResult; results for any other request are ignored.
     */
    private static final int REQUEST_MUSIC = 1;
    private ChooseVideoLayout layout;
    private TextView addedMusic;
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_video);
        layout = (ChooseVideoLayout) findViewById(R.id.choose_video_layout);
        addedMusic = (TextView) findViewById(R.id.added_music);
        findViewById(R.id.add_item_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the guide layout before leaving; the test checks the highlight is gone
                // after this tap.
                layout.hide();
                Intent intent = new Intent(ChooseVideoActivity.this, TrimFileManager.class);
                intent.putExtra("type", "0");
                startActivityForResult(intent, REQUEST_MUSIC);
            }
        });
        // Tools.firstUse comes from MainActivity's stored launch flag; 1 means first launch.
        if (Tools.firstUse == 1) {
            // Runs once the screen is laid out.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    layout.show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results 2 and 3 of the music request carry a picked file; any other code leaves the
        // current player as it is.
        if (requestCode != REQUEST_MUSIC || (resultCode != 2 && resultCode != 3)) {
            return;
        }
        String path = data.getStringExtra("file");
        if (player != null) {
            // The music added before is stopped but still held.
            player.release();
        }
        // A fresh player for each pick; prepare() is synchronous, so getDuration is valid below.
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            EdLog.e("cxs", "can't prepare " + path + ": " + e);
            // On failure the player is released and cleared, and no dialog is shown.
            player.release();
            player = null;
            return;
        }
        MusicInf inf = new MusicInf();
        inf.name = data.getStringExtra("title");
        inf.path = path;
        // The duration in ms is formatted as mm:ss, e.g. 200000 ms gives "03:20".
        inf.time = SystemUtility.getTimeMinSecFormt(player.getDuration());
        // The helper shares this player, so the play request in handleInteraction acts on the same
        // instance.
        MusicSetHelper helper = new MusicSetHelper(this, player, this);
        helper.setMusicInf(inf);
        helper.show();
    }

    @Override
    public void handleInteraction(int type, int resultCode, Intent data) {
        // Play may follow a stop, which needs prepare() again before start().
        if (resultCode == MusicSetHelper.RESULT_CODE_PLAY) {
            try {
                player.prepare();
            } catch (IllegalStateException e) {
                // Still prepared: the music was not stopped since.
            } catch (IOException e) {
                EdLog.e("cxs", "can't prepare: " + e);
                return;
            }
            // The volume extra is a percentage, default 50; e.g. 80 becomes 0.8 for both channels.
            float volume = data.getIntExtra("musicset_voice", 50) / 100f;
            player.setVolume(volume, volume);
            player.start();
        } else if (resultCode == MusicSetHelper.RESULT_CODE_ADD) {
            // Add: the dialog returns the chosen cut as a SoundEntity, shown as file name and
            // start and end times, e.g. "song.mp3 00:00 - 03:20".
            SoundEntity sound = (SoundEntity) data.getSerializableExtra("item");
            addedMusic.setText(new File(sound.path).getName() + " "
                    + SystemUtility.getTimeMinSecFormt(sound.start_time) + " - "
                    + SystemUtility.getTimeMinSecFormt(sound.end_time));
        } else {
            // Any other result closes the music; the player is released and cleared, so the next
            // pick starts fresh.
            player.release();
            player = null;
        }
    }
}
