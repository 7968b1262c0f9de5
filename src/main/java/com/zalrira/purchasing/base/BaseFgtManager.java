/*
 * Static helpers that each run one fragment transaction on the activity's support FragmentManager.
 * Fragments are added under a tag, and the one to display is chosen by showing it and hiding the
 * others in the same container, matched by fragment id, which for a fragment added to a container
 * equals the container view id.
 */
package com.zalrira.purchasing.base;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Adds fragments to a container by tag and switches between them with show/hide.
 */
public class BaseFgtManager {

    public static void addFragment(FragmentActivity activity, @IdRes int containerId, Fragment fragment, String tag) {
        // commitAllowingStateLoss lets the commit run after the activity's state is saved without
        // throwing; such a change can be lost if the activity is recreated.
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }

    public static void addAndHideFragment(FragmentActivity activity, @IdRes int containerId, Fragment fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, tag)
                .hide(fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Adds and shows the fragment and hides the others of the same container.
     */
    public static void addAndShowFragment(FragmentActivity activity, @IdRes int containerId, Fragment fragment, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hides every fragment already in this container before the new one is added, so only the
        // new one stays visible.
        for (Fragment f : fm.getFragments()) {
            if (f.getId() == containerId) {
                transaction.hide(f);
            }
        }
        transaction.add(containerId, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Shows the fragment with this tag and hides the others of its container.
     */
    public static void setCurrentFragment(FragmentActivity activity, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment current = fm.findFragmentByTag(tag);
        // An unknown tag does nothing, leaving the current fragment visible.
        if (current == null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            // Skips current so it is not hidden and shown in the same transaction.
            if (f != current && f.getId() == current.getId()) {
                transaction.hide(f);
            }
        }
        transaction.show(current).commitAllowingStateLoss();
    }
}
