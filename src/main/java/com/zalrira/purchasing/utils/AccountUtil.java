/*
 * Static helpers for the logged-in account: an in-memory login flag, storage of account name,
 * password and save time in the private "account" SharedPreferences file, and setup or reset of
 * ResPathCenter on login and clear. The class also holds unrelated app helpers for manifest
 * meta-data, version name and code, copying text to the clipboard, and the external storage path.
 * Call loginSuccess after a successful login so ResPathCenter is initialised. clearAccount wipes
 * the preferences and drops the ResPathCenter instance.
 */
package com.zalrira.purchasing.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.bean.login.LoginCacheBean;
import com.zalrira.purchasing.bean.login.LoginPostBean;

import java.io.File;
import java.util.Objects;

/**
 * 账号工具类
 */
public class AccountUtil {
  /**
   * Created lazily by getInstance; every other member is static, so the instance carries no state.
   */
  private static AccountUtil accountUtil;
  /**
   * Kept only in memory, so it is false again after a process restart; clearAccount does not reset
   * it.
   */
  private static boolean m_isLogin = false;//是否已经登录
  private static final String SP_ACCOUNT_NAME = "account";
  private static final String SP_USERNAME = "SP_USERNAME_KEY";
  private static final String SP_PWD = "SP_PWD_KEY";
  private static final String SP_TIME = "SP_TIME_KEY";

  /**
   * Synchronized so that two threads cannot each create an instance.
   */
  public static synchronized AccountUtil getInstance() {
    if (accountUtil == null) {
      accountUtil = new AccountUtil();
    }
    return accountUtil;
  }

  public static boolean getIsLogin() {
    return m_isLogin;
  }

  public static void loginSuccess(String path) {
    m_isLogin = true;
    // Initialises ResPathCenter with the given path, then makes sure its data directory exists;
    // the data path is asked for only after init.
    ResPathCenter.getInstance().init(path);
    ResPathCenter.getInstance().checkPathExists(ResPathCenter.getInstance().getDataPath());
  }

  public static void saveAccount(LoginCacheBean account) {
    SharedPreferences sp = MyApp.Companion.getInstance().getSharedPreferences(SP_ACCOUNT_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // Both values come from the nested LoginPostBean, so neither the account nor its bean may be
    // null; the password is stored exactly as given.
    editor.putString(SP_USERNAME, account.getLoginPostBean().getAccount());
    editor.putString(SP_PWD, account.getLoginPostBean().getPassword());
    editor.putString(SP_TIME, DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"));
    editor.apply();
    editor.commit();
  }

  public static LoginCacheBean getAccount() {
    SharedPreferences sp = MyApp.Companion.getInstance().getSharedPreferences(SP_ACCOUNT_NAME, Context.MODE_PRIVATE);
    LoginCacheBean account = null;
    // An account is rebuilt only when both name and password are non-empty; otherwise the method
    // returns null, so callers must check. A missing time becomes an empty string.
    if (sp != null && !TextUtils.isEmpty(sp.getString(SP_USERNAME, "")) && !TextUtils.isEmpty(sp.getString(SP_PWD, ""))) {
      account = new LoginCacheBean();
      LoginPostBean bean = new LoginPostBean();
      bean.setAccount(sp.getString(SP_USERNAME, ""));
      bean.setPassword(sp.getString(SP_PWD, ""));
      account.setLoginPostBean(bean);
      account.setTime(sp.getString(SP_TIME, ""));
    }
    return account;
  }

  public static void clearAccount() {
    // The preferences are cleared synchronously with commit before the ResPathCenter instance is
    // dropped.
    clearFile();
    ResPathCenter.cleanInstance();
  }

  private static void clearFile() {
    SharedPreferences sp = MyApp.Companion.getInstance().getSharedPreferences(SP_ACCOUNT_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.clear();
    editor.commit();
  }

  public static String getAppMetaData(Context ctx, String key) {
    // A null context or empty key returns null without using the package manager. Null is also
    // returned when there is no meta-data, the key is absent or it holds a non-string value.
    if (ctx == null || TextUtils.isEmpty(key)) {
      return null;
    }
    String resultData = null;
    try {
      PackageManager packageManager = ctx.getPackageManager();
      if (packageManager != null) {
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        if (applicationInfo.metaData != null) {
          resultData = applicationInfo.metaData.getString(key);
        }
      }

    } catch (PackageManager.NameNotFoundException e) {
      // A package that cannot be found is only logged, and the result stays null.
      LoggerUtils.e(e.getMessage());
    }

    return resultData;
  }

  public static void clipboard(Context context, String text) {
    final int sdk = getSDKVersionNumber();
    // HONEYCOMB is API 11. Both branches set the text as a plain-text clip with no label.
    if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
      ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      if (clipboardManager != null) {
        ClipData clip = ClipData.newPlainText(null, text);
        clipboardManager.setPrimaryClip(clip);
        if (clipboardManager.hasPrimaryClip()) {
          ClipData data = clipboardManager.getPrimaryClip();
          Objects.requireNonNull(data);
          data.getItemAt(0).getText();
        }
      }
    } else {
      ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
    }
  }

  private static int getSDKVersionNumber() {
    int sdkVersion;
    try {
      sdkVersion = Build.VERSION.SDK_INT;
    } catch (NumberFormatException e) {
      sdkVersion = 0;
    }
    return sdkVersion;
  }

  public static String getAppVersionName(Context context) {
    String versionName = null;
    try {
      // ---get the package info---
      PackageManager pm = context.getPackageManager();
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
      // Returns null if the lookup fails.
      versionName = pi.versionName;
    } catch (Exception e) {
      LoggerUtils.e(e.getMessage());
      e.printStackTrace();
    }
    return versionName;
  }

  public static int getVersioncode(Context context) {
    int versioncode = 0;

    PackageManager pm = context.getPackageManager();
    try {
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
      // Returns 0 if the lookup fails.
      versioncode = pi.versionCode;
    } catch (Exception e) {
      LoggerUtils.e(e.getMessage());
      e.printStackTrace();
    }
    return versioncode;
  }

  public static String getSDPath() {
    // 得到当前外部存储设备的目录
    File SDdir = null;
    // A path is returned only when external storage is mounted; otherwise the result is an empty
    // string.
    boolean sdCardExist = Environment.getExternalStorageState().equals(
        Environment.MEDIA_MOUNTED);
    if (sdCardExist) {
      SDdir = Environment.getExternalStorageDirectory();
    }
    if (SDdir != null) {
      return SDdir.toString();
    } else {
      return "";
    }
  }
}
