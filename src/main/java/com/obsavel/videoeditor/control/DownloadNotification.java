/*
 * Shows one progress notification per id with a custom layout and keeps it current. init stores
 * the context, manager and a notification in static fields, posts the notification with progress 0
 * and the initial text, and attaches a launcher intent back to the context's class. update
 * rebuilds the layout with new progress and text and reposts it under the same id, and delete
 * cancels it. init must run before update or delete, because both use the static fields set there,
 * and all ids share that one notification object.
 */
package com.obsavel.videoeditor.control;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.movisoft.klips.R;
import com.obsavel.videoeditor.tool.EdLog;

public class DownloadNotification {
	static private NotificationManager notificationManager;
	static private Notification notification;
	static private Context mcontext;
	public final static String PACKAGE_ADD_URI = "android.intent.action.PACKAGE_ADDED";
	public final static String PACKAGE_REMOVED_URI = "android.intent.action.PACKAGE_REMOVED";
	
	public static void init(String appname,int aid,Context context)
	{
		mcontext = context;
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.processing_icon;
		// Auto-cancel makes the notification go away when the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.export_notification_layout);

		contentView.setProgressBar(R.id.progressBar1, 100, 0, false);
		contentView.setTextViewText(R.id.rate, context.getResources().getString(R.string.export_output_init));
		contentView.setTextViewText(R.id.progressTitle,appname);
		notification.contentView = contentView;
		EdLog.e("cxs", "class name = "+context.getClass()+"");
		Intent it = new Intent(mcontext,context.getClass());
		it.setData(Uri.parse("package:"));
		it.putExtra("app_id", aid+"");
		it.setAction(Intent.ACTION_MAIN);
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		// Using the id as the request code with FLAG_UPDATE_CURRENT keeps one PendingIntent per id
		// and replaces its extras with the latest ones.
		PendingIntent contentIntent = PendingIntent.getActivity(context, aid, it,
		        PendingIntent.FLAG_UPDATE_CURRENT); 
		notification.contentIntent = contentIntent;
		notificationManager.notify(aid, notification);

	}
	
	public static void update(String appname,int aid,int progress)
	{
		// A fresh RemoteViews is built on every call, so no text from an earlier state carries
		// over. The bar's maximum is 100.
		RemoteViews contentView = new RemoteViews(mcontext.getPackageName(), R.layout.export_notification_layout);
		contentView.setProgressBar(R.id.progressBar1, 100, progress, false);
		contentView.setTextViewText(R.id.progressTitle, appname);
		// Progress 100 or more shows the success text, -1 shows the failure text, and any other
		// value shows a percentage, for example 42 becomes "42%".
		if(progress >= 100)
		{
			contentView.setTextViewText(R.id.rate,mcontext.getResources().getString(R.string.export_output_success));
			notification.icon = R.drawable.processing_icon;
		}else if (progress == -1) {
			contentView.setTextViewText(
					R.id.rate,
					mcontext.getResources().getString(
							R.string.export_output_faild));
		}else {
			contentView.setTextViewText(R.id.rate,progress+"%");
			EdLog.e("cxs", "progress update="+progress);
		}
		notification.contentView = contentView;
		// Notifying with the same id replaces the notification already shown instead of adding a
		// new one.
		notificationManager.notify(aid, notification);
	}
	
	public static void delete(int aid)
	{
		notificationManager.cancel(aid);
	}

}
