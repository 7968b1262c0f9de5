/*
 * Robolectric tests of LoginActivity: a real login against the in-process backend reaches
 * MainActivity, an empty account or a wrong password is refused with a toast, and the permission
 * dialog appears only after a denial. Each test builds its own LoginActivity through a full setup.
 */
package com.zalrira.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrira.purchasing.activity.LoginActivity;
import com.zalrira.purchasing.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * setup runs create, start and resume, so the views are ready to fill.
     */
    private Activity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void logIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        ((TextView) login.findViewById(R.id.tv_login)).performClick();
    }

    @Test
    public void goodCredentialsReachMain() throws Exception {
        String phone = Backend.register("secret1", "");
        Activity login = login();
        logIn(login, phone, "secret1");
        Activity main = Screens.open(Screens.nextStarted(5000));
        assertEquals(MainActivity.class, main.getClass());
    }

    @Test
    public void emptyAccountAndWrongPasswordAreRefused() throws Exception {
        Activity login = login();
        // The empty account is refused at once, with a toast, before any password check.
        logIn(login, "", "x");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

        String phone = Backend.register("secret1", "");
        logIn(login, phone, "wrong");
        // A wrong password starts no screen within two seconds; the backend's refusal arrives as a
        // toast.
        assertNull(Screens.nextStarted(2000));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionDialogFollowsADenialNotAGrant() {
        LoginActivity login = (LoginActivity) login();
        String[] camera = {Manifest.permission.CAMERA};
        // A granted result must leave no alert dialog; a denied one, next, must show the dialog.
        login.onRequestPermissionsResult(LoginActivity.PERMISSION_REQ, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        login.onRequestPermissionsResult(LoginActivity.PERMISSION_REQ, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
