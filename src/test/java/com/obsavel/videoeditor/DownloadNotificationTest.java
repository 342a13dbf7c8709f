/*
 * Tests that DownloadNotification's static init, update and delete post, change and cancel
 * notification 7. Each check inflates the notification's RemoteViews to read the title, the rate
 * text and the progress bar. MainActivity is launched to serve as the Context.
 */
package com.obsavel.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.movisoft.klips.R;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.control.DownloadNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {

    private Activity activity;
    private ShadowNotificationManager manager;

    /**
     * Inflates the current notification's content view each time, so it reflects the latest
     * update.
     */
    private View shown() {
        Notification n = manager.getNotification(7);
        return n.contentView.apply(activity, new FrameLayout(activity));
    }

    private String rate() {
        return ((TextView) shown().findViewById(R.id.rate)).getText().toString();
    }

    @Test
    public void initUpdateAndDeleteDriveTheNotification() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        manager = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));

        // init posts under id 7 with the file title; it must auto-cancel, start with the init text
        // and open MainActivity with the id as the string extra "app_id".
        DownloadNotification.init("clip.mp4", 7, activity);
        Notification n = manager.getNotification(7);
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals("clip.mp4", ((TextView) shown().findViewById(R.id.progressTitle)).getText().toString());
        assertEquals(activity.getString(R.string.export_output_init), rate());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("7", tap.getStringExtra("app_id"));

        // Progress below 100 shows as a percentage; e.g. 42 gives "42%" and a bar at 42.
        DownloadNotification.update("clip.mp4", 7, 42);
        assertEquals("42%", rate());
        assertEquals(42, ((ProgressBar) shown().findViewById(R.id.progressBar1)).getProgress());
        // 100 switches to the success text and -1 to the failure text.
        DownloadNotification.update("clip.mp4", 7, 100);
        assertEquals(activity.getString(R.string.export_output_success), rate());
        DownloadNotification.update("clip.mp4", 7, -1);
        assertEquals(activity.getString(R.string.export_output_faild), rate());

        // delete cancels by id, leaving nothing under 7.
        DownloadNotification.delete(7);
        assertNull(manager.getNotification(7));
    }
}
