/*
 * Builds a loading dialog from the progress layout, with the image running the dialog animation
 * and the tip text shown only when a message is given. getInstance lazily creates one shared
 * instance on its first call.
 */
package com.zalrira.purchasing.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrira.purchasing.R;

public class ShowLoadingDialog {

    private static ShowLoadingDialog instance;

    public ShowLoadingDialog() {
    }

    public static ShowLoadingDialog getInstance() {
        if (instance == null) {
            instance = new ShowLoadingDialog();
        }
        return instance;
    }

    /**
     * Returns a new Dialog on each call without showing it, so the caller must call show(); an
     * empty or null msg hides the tip view. Touches outside do not close it, but the back key is
     * not blocked here.
     */
    public Dialog loadingDialog(Activity activity, String msg, int viewId) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.progress_dialog, null);
        LinearLayout dialogView = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView dialogImg = (ImageView) v.findViewById(R.id.img);
        TextView dialogTip = (TextView) v.findViewById(R.id.tipTextView);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_animation);
        dialogImg.startAnimation(animation);
        if (TextUtils.isEmpty(msg)) {
            dialogTip.setVisibility(View.GONE);
        } else {
            dialogTip.setVisibility(View.VISIBLE);
            dialogTip.setText(msg);
        }
        Dialog loadingDialog = new Dialog(activity, R.style.loading_dialog);
        loadingDialog.setContentView(dialogView);
        loadingDialog.setCanceledOnTouchOutside(false);
        return loadingDialog;
    }
}
