package com.zalrira.purchasing.retroflt;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Scheduler of the main (UI) thread.
 */
public class AndroidScheduler {

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
