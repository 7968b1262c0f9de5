/*
 * Short-lived foreground service started by LoginService that posts a minimal-priority
 * notification with secret visibility so the app has a foreground presence. onHandleIntent runs on
 * the IntentService worker thread, creates the channel on API 26 and later, and calls
 * startForeground with the notification built by getNotification. Once the intent is handled,
 * IntentService stops itself and onDestroy removes the foreground notification.
 */
package com.zalrira.purchasing.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.activity.MainActivity;

public class WakeLockService extends IntentService {
  /**
   * Channel id used both when creating the channel and when building the notification, so the two
   * always match.
   */
  private final String mId = "2";
  private NotificationManager notificationManager = null;

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return super.onStartCommand(intent, 1, startId);
  }

  public WakeLockService() {
    super("WakeLockService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    synchronized (this) {
      try {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          // A channel with IMPORTANCE_NONE does not show its notifications to the user. Creating a
          // channel whose id already exists does not add a second one.
          NotificationChannel channel = new NotificationChannel(mId, "蜻蜓快递", NotificationManager.IMPORTANCE_NONE);
          notificationManager.createNotificationChannel(channel);
        }
        // This must happen soon after LoginService calls startForegroundService, or the system
        // raises an error; 2 is the foreground notification id.
        startForeground(2, getNotification());
      } catch (Exception e) {
        // A failure here is only printed, so the service may finish without having become
        // foreground.
        e.printStackTrace();
      }
    }
  }

  private Notification getNotification() {
    NotificationCompat.Builder notificationBuilder = (new NotificationCompat.Builder(this, mId))
            .setSmallIcon(R.mipmap.ic_logo)
            .setContentTitle("蜻蜓快递")
            .setAutoCancel(true)
            .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setContentText("正在运行中");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
      notificationBuilder.setChannelId(mId);
    }
    Notification notification = notificationBuilder.build();

    Intent intent = new Intent(this, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    // The PendingIntent opens MainActivity in a fresh task and clears any existing one. Request
    // code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and refreshes its extras.
    PendingIntent pie = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    notification.contentIntent = pie;
    notification.when = System.currentTimeMillis();
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    // This relies on notificationManager having been set in onHandleIntent; calling
    // getNotification before that would use a null manager.
    notificationManager.notify(1, notification);
    notificationManager.cancelAll();
    return notification;
  }

  @Override
  public void onDestroy() {
    // Passing true removes the notification as well as leaving the foreground state.
    stopForeground(true);
    super.onDestroy();
  }
}
