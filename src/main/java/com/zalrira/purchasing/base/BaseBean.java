/*
 * Empty Serializable base type with no fields; subclasses become Serializable through it.
 */
package com.zalrira.purchasing.base;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
