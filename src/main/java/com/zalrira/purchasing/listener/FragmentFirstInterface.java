package com.zalrira.purchasing.listener;

/**
 * Lets the first fragment hand a code back to its host activity.
 */
public interface FragmentFirstInterface {

    void fragment_first_callback(String code);
}
