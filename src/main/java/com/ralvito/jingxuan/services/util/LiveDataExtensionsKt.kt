package com.ralvito.jingxuan.services.util

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.i

/**
 * This is a cast, not a copy: the result is this same LiveData object, which must already be an i.
 */
fun <T> LiveData<T>.asMutableLiveData(): i<T> {
    return this as i<T>
}
