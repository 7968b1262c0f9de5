package com.zalrira.purchasing.base;

/**
 * Base of the web screens; the life cycle is the one of BaseActivity.
 */
public abstract class BaseWebActivity extends BaseActivity {
}
