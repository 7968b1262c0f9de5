/*
 * Holds a nullable UserCode and UserKey, both initialised to null.
 */
package com.zalrira.purchasing.bean.login

class ResultExternalBean {
    val UserCode: String? = null
    val UserKey: String? = null
}
