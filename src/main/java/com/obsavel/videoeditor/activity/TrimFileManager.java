/*
 * Shows a file browser list over external storage and hands the chosen file back to the calling
 * activity as a result Intent. A FileBrowserAdapter built in onCreate handles list clicks, long
 * clicks and key presses, and is given this activity as its TrimCallback. A callback returns the
 * path and title with result code 2, while the OK button returns the static music_path and
 * music_title with result code 3. The static mHandler lets other code show or hide the OK button,
 * and the adapter is stopped in both onStop and onDestroy.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.movisoft.klips.R;
import com.obsavel.videoeditor.adapter.FileBrowserAdapter;
import com.obsavel.videoeditor.tool.EdLog;

import java.util.List;

public class TrimFileManager extends Activity implements TrimCallback {

    private static final String TAG = "bb";
    private ListView mFileList;
    private List<String> items = null;

    private List<String> paths = null;
    private String rootPath = "/";
    private FileBrowserAdapter mFileAdapter;
    /**
     * Static, so the value is shared by every instance and outlives the activity; the OK button
     * reads it together with music_title.
     */
    public static String music_path;
    public static String music_title;
    private Button bt_back;
    private Button bt_musicOk;
    /**
     * Reassigned on every onCreate and null until the first one, so senders must check it before
     * posting.
     */
    public static Handler mHandler;
    Button buttonDCIM;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fileselect);
        // The launching Intent must carry a "type" extra that parses as an integer, or getExtras()
        // or Integer.valueOf throws here.
        String type = getIntent().getExtras().getString("type");
        mFileAdapter =
                new FileBrowserAdapter(TrimFileManager.this, Tools.getExternalStoragePath(),
                        Integer.valueOf(type), this);
        mFileList =
                (ListView) findViewById(R.id.file_list);
        mFileList.setAdapter(mFileAdapter);
        mFileList.setOnItemClickListener(mFileAdapter);
        mFileList.setOnItemLongClickListener(mFileAdapter);
        if (1 == Tools.firstUse) {
            Tools.webViewIsProbablyCorrupt(this);
        }

        bt_back = (Button) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrimFileManager.this.finish();
            }
        });
        bt_musicOk =
                (Button) findViewById(R.id.bt_music_ok);
        bt_musicOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EdLog.e("cxs", "music_path=" + music_path);
                // A null or empty path shows a short toast and keeps the screen open.
                if (music_path == null || music_path.equals("")) {
                    Toast.makeText(TrimFileManager.this, "请选择歌曲", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent =
                            new Intent(TrimFileManager.this, ChooseVideoActivity.class);
                    intent.putExtra("title", music_title);
                    intent.putExtra("file", music_path);
                    // Result code 3 marks a pick confirmed with the OK button, apart from code 2
                    // used by callback.
                    setResult(3, intent);
                    finish();
                }

            }
        });

        // what == 0 shows the OK button, what == 1 hides it
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    bt_musicOk.setVisibility(View.VISIBLE);
                } else if (msg.what == 1) {
                    bt_musicOk.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public void callback(String path, String title) {
        Intent intent = new Intent(this, ChooseVideoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("file", path);
        setResult(2, intent);
        finish();
    }

    @Override
    public void fmCallback(VedioItem vedioItem) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The adapter sees each key first; only keys it does not consume reach the default
        // handling, such as closing on back.
        if (mFileAdapter.onKey(null, keyCode, event)) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that threw before the adapter was built; stop may run
        // twice, from onStop and then here.
        if (mFileAdapter != null) {
            mFileAdapter.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mFileAdapter != null) {
            mFileAdapter.stop();
        }

    }
}
