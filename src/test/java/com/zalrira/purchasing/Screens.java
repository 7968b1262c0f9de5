package com.zalrira.purchasing;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrira.purchasing.activity.LoginActivity;
import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.listener.OnNetworkListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper: runs the main looper while background requests finish, and follows the screens an app opens. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper (and its clock) for about the given real time, so Rx results and delayed posts arrive. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Waits until the app starts another screen, and returns its intent (null after the timeout). */
    public static Intent nextStarted(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null || System.currentTimeMillis() > end) {
                return intent;
            }
            settle(50);
        }
    }

    /** Creates, starts and resumes the screen an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens each screen the app starts in turn, until it rests, and returns the last one. */
    public static Activity follow(Activity screen, long quietMillis) {
        Intent next;
        while ((next = nextStarted(quietMillis)) != null) {
            screen = open(next);
        }
        return screen;
    }

    /** Logs in through the app's own LoginActivity; returns the screen it starts (null if none). */
    public static Intent logIn(String phone, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_account)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        return nextStarted(5000);
    }

    /** Tells the app-wide network listeners, as LoginService does, whether the network is there. */
    public static void network(boolean on) {
        for (OnNetworkListener listener : new ArrayList<>(MyApp.Companion.getInstance().getNetWorkListeners())) {
            listener.onNetState(on, "", on ? 1 : 0);
        }
    }

    /** The view of a host's page of the given class (host: a fragment's tag, or null for the activity's pages). */
    public static View page(Activity screen, String host, Class<?> cls) {
        FragmentManager fm = ((AppCompatActivity) screen).getSupportFragmentManager();
        for (Fragment f : (host == null ? fm : fm.findFragmentByTag(host).getChildFragmentManager()).getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** Fails if one of the app-wide network listeners is still of one of the given kinds. */
    public static void assertNotListening(Class<?>... kinds) {
        for (OnNetworkListener listener : MyApp.Companion.getInstance().getNetWorkListeners()) {
            for (Class<?> kind : kinds) {
                assertFalse(listener.toString(), kind.isInstance(listener));
            }
        }
    }

    /** Scrolls the list to its top and then to its end, which asks once for the next page; returns its row count. */
    public static int scrollToEnd(RecyclerView list) {
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        settle(1000);
        return list.getAdapter().getItemCount();
    }

    /** The network goes and comes back; the looper then runs for a second. */
    public static void networkDropsAndReturns() {
        network(false);
        network(true);
        settle(1000);
    }

    /** The texts shown in a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
