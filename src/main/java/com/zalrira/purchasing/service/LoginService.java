/*
 * Background service that listens for connectivity broadcasts once created and reports each change
 * to the network listeners held by the application object, passing a connected flag, a type name
 * and a numeric code. If the screen is interactive at creation, it also starts WakeLockService and
 * holds a partial wake lock for up to ten minutes. onDestroy unregisters the receiver and releases
 * the lock. onBind returns null, so the service can only be started, not bound.
 */
package com.zalrira.purchasing.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.listener.OnNetworkListener;

import java.util.List;

public class LoginService extends Service {
  /**
   * Partial wake lock created in initWakeLock and set back to null after onDestroy releases it.
   */
  private PowerManager.WakeLock wakeLock;

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means clients cannot bind; the service runs only through start requests.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The receiver is registered once per service instance, and onDestroy unregisters the same
    // final mReceiver object.
    registerNetWorkReceiver();
    initWakeLock();
  }

  @SuppressLint("InvalidWakeLockTag")
  private void initWakeLock() {
    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LoginService.class.getName());
    // The foreground service is started and the lock acquired only when the screen is interactive.
    // Otherwise the lock object exists but is never held, and the isHeld check in onDestroy skips
    // the release.
    if (powerManager.isInteractive()) {// 返回屏幕是否为高亮状态
      Intent intent = new Intent(this, WakeLockService.class);
      // From API 26 a service started this way must call startForeground soon after, which
      // WakeLockService does in onHandleIntent.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        startForegroundService(intent);
      }else{
        startService(intent);
      }
      if (wakeLock != null) {
        // The timeout is 10*60*1000 = 600000 ms, or ten minutes; after that the system drops the
        // lock even if onDestroy has not run.
        wakeLock.acquire(10*60*1000L);// 请求获得唤醒锁,唤醒设备
      }
    }
  }

  private void registerNetWorkReceiver(){
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(mReceiver, filter);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    int action = 0;
    if (intent != null) {
      action = intent.getIntExtra("ServiceAction", 0);
    }
    // Uses the default Service restart mode.
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onDestroy() {
    // Unregistering stops further callbacks. It must match the registration in onCreate, or the
    // call throws IllegalArgumentException.
    unregisterReceiver(mReceiver);
    if (wakeLock != null) {
      // The isHeld guard is needed because releasing an unheld lock throws, and the lock is unheld
      // if the screen was off at creation or the ten-minute timeout has passed.
      if (wakeLock.isHeld()) {
        wakeLock.release();// 释放
      }
      wakeLock = null;
    }
    super.onDestroy();
  }

  private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        // The listener list comes from the application singleton, so it is shared with whatever
        // registers listeners there; each loop below skips null entries.
        List<OnNetworkListener> listeners = MyApp.Companion.getInstance().getNetWorkListeners();
        // 获得网络连接服务
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取ConnectivityManager对象对应的NetworkInfo对象
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // The third argument is a code: 1 for Wi-Fi, 2 for mobile, 3 for Ethernet and 0 otherwise.
        // For example, an available Wi-Fi network gives onNetState(true, its type name, 1).
        if (networkInfo != null && networkInfo.isAvailable()) {// 判断是否连接
          String name =  networkInfo.getTypeName();
          if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
            for (OnNetworkListener listener : listeners) {
              if (listener != null){
                listener.onNetState(true, name,1);
              }
            }
          }else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET){
            for (OnNetworkListener listener : listeners) {
              if (listener != null){
                listener.onNetState(true, name,3);
              }
            }
          }else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
            for (OnNetworkListener listener : listeners) {
              if (listener != null){
                listener.onNetState(true, name,2);
              }
            }
          }else {
            // Any other available network type is reported as not connected with code 0, though
            // its type name is still passed.
            for (OnNetworkListener listener : listeners) {
              if (listener != null){
                listener.onNetState(false, name,0);
              }
            }
          }
        }else {
          // With no active network, or one that is not available, every listener gets false, a
          // fixed failure message and code 0.
          for (OnNetworkListener listener : listeners) {
            if (listener != null){
              listener.onNetState(false, "网络连接失败",0);
            }
          }
        }
      }
    }
  };
}
