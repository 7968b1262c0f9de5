/*
 * Opens SonicActivity with a page title and URL passed as string extras in one Bundle.
 */
package com.zalrira.purchasing.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrira.purchasing.activity.SonicActivity;

public class WebViewActivityUtils {


    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the context passed should be an Activity.
     */
    public static void startSonicActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, SonicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_intent_web_title", title);
        bundle.putString("bundle_key_intent_web_url", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
