/*
 * Shows and updates download-progress notifications keyed by an integer id. showNotification
 * builds a notification with a custom layout once per id and stores it in map. updateProgress
 * reuses the stored notification to move its bar, and cancel removes it and tells the update
 * listener. One download must use the same id in all three calls.
 */
package com.teltalio.union.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.teltalio.payplugin.R;
import com.teltalio.union.ui.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class NotificationUtil {

    private NotificationManager manager;
    private Context mContext;

    /**
     * Holds the notification actually posted for each id, including the one rebuilt for a channel
     * on Android 8+, so that updateProgress re-posts that same object.
     */
    private Map<Integer, Notification> map = null;

    private NotificationUpdateListener updateListener;

    public NotificationUtil(Context context, NotificationUpdateListener updateListener) {
        this.mContext = context;
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        map = new HashMap<Integer, Notification>();
        this.updateListener = updateListener;
    }

    public void showNotification(int notificationId) {
        // Calling again with an id that is already shown does nothing until cancel removes it.
        if(!map.containsKey(notificationId)) {
            Notification notification = new Notification();
            notification.tickerText = "开始下载xx文件";
            notification.when = System.currentTimeMillis();
            notification.icon = R.drawable.ic_launcher;
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            Intent in = new Intent(mContext, MainActivity.class);
            // Every pending intent here opens MainActivity with request code 0.
            PendingIntent pIntent=PendingIntent.getActivity(mContext,0,in, PendingIntent.FLAG_IMMUTABLE);
            notification.contentIntent = pIntent;

            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
                    com.teltalio.union.gszf.R.layout.notification_contentview);

            Intent pauseIn = new Intent(mContext, MainActivity.class);
            PendingIntent pauseIntent=PendingIntent.getActivity(mContext,0,in, PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(com.teltalio.union.gszf.R.id.pause, pauseIntent);
            Intent stopIn = new Intent(mContext, MainActivity.class);
            PendingIntent stopIntent=PendingIntent.getActivity(mContext,0,in, PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(com.teltalio.union.gszf.R.id.cancel, stopIntent);

            notification.contentView = remoteViews;
            // Android 8+ shows a notification only in a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW));
                // recoverBuilder turns the legacy fields into a builder so the channel id can be
                // attached. The rebuilt object replaces notification and is the one posted and
                // stored.
                notification = Notification.Builder.recoverBuilder(mContext, notification).setChannelId("download").build();
            }

            manager.notify(notificationId, notification);

            map.put(notificationId, notification);
        }
    }

    public interface NotificationUpdateListener {
        void updateCancel();
    }

    public void cancel(int notificationId) {
        manager.cancel(notificationId);
        map.remove(notificationId);
        // The listener is told even when the id was never shown.
        updateListener.updateCancel();
    }


    public void updateProgress(int notificationId, int progress) {
        Notification notify = map.get(notificationId);
        if (notify != null) {
            // The maximum is fixed at 100, so progress is a percentage: 40 fills 40 percent. Ids
            // not in map are ignored.
            notify.contentView.setProgressBar(com.teltalio.union.gszf.R.id.pBar, 100, progress, false);
            manager.notify(notificationId, notify);
        }
    }

}
