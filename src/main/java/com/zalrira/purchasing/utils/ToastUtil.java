/*
 * Shows short messages through a single shared Toast that is reused for every call and cancelled
 * by a delayed runnable. Each call drops the pending cancel, updates or creates the toast, then
 * schedules a new cancel, so quick repeated calls keep one toast visible. The Handler binds to the
 * Looper of the thread that first loads the class, so that first use should happen on the main
 * thread.
 */
package com.zalrira.purchasing.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.Objects;

public abstract class ToastUtil {

    private static final int LENGTH_SHORT = 0;

    private static final int LENGTH_LONG = 1;

    private static int duration;

    private static Toast toast;

    private static Handler handler = new Handler();

    private static Runnable run = new Runnable() {
        @Override
        public void run() {
            // Cancels whichever toast is current when the delay ends.
            toast.cancel();
        }
    };

    private static void toast(Context context, CharSequence text, int duration) {
        int dur = duration;
        // Removing the pending cancel first stops an earlier, shorter timer from hiding the new
        // text early.
        handler.removeCallbacks(run);
        // 0 maps to 1000 ms and 1 to 3000 ms; any other value is used as milliseconds as it is.
        switch (duration) {
            case LENGTH_SHORT:
                dur = 1000;
                break;
            case LENGTH_LONG:
                dur = 3000;
                break;

        }
        // Once created, the toast keeps its first context and duration; later calls change only
        // the text.
        if (toast != null) {
            toast.setText(text);
        } else {
            toast = Toast.makeText(context, text, dur);
        }
        handler.postDelayed(run, dur);
        toast.show();
    }

    public static void show(Context context, CharSequence text) throws NullPointerException {
        Objects.requireNonNull(context, "The ctx is null!");
        // duration is only assigned here, and it starts at 0, so this overload always shows the
        // short 1000 ms toast.
        if (duration < 0) {
            duration = LENGTH_SHORT;
        }
        toast(context, text, duration);

    }

    public static void show(Context context, int resId, int time)
            throws NullPointerException {
        Objects.requireNonNull(context, "The ctx is null!");
        // A negative time falls back to short, while 0, 1 or a millisecond count passes straight
        // to toast().
        if (time < 0) {
            time = LENGTH_SHORT;
        }
        toast(context, context.getResources().getString(resId), time);

    }

}
