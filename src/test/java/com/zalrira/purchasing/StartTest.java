/*
 * Checks, under Robolectric, that the splash screen leads to the guide, that the guide's enter
 * button is hidden until the pager is set to item 3, and that pressing it starts the login screen
 * while the guide finishes.
 */
package com.zalrira.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.zalrira.purchasing.activity.GuideActivity;
import com.zalrira.purchasing.activity.LoginActivity;
import com.zalrira.purchasing.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartGoesThroughTheGuideToLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Opens whatever screen the splash starts within two seconds.
        Activity guide = Screens.open(Screens.nextStarted(2000));
        assertEquals(GuideActivity.class, guide.getClass());

        ViewPager pager = guide.findViewById(R.id.vp_guide);
        Button enter = guide.findViewById(R.id.btn_enter);
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(3);
        // Runs the main looper so the page change has been handled before the button's visibility
        // is checked.
        Screens.settle(100);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();

        Intent next = Screens.nextStarted(2000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        Screens.open(next);
    }
}
