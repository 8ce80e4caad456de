package com.ralvito.jingxuan.services.util

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

/**
 * This is a cast, not a copy: the result is this same LiveData object, which must already be a
 * MutableLiveData.
 */
fun <T> LiveData<T>.asMutableLiveData(): MutableLiveData<T> {
    return this as MutableLiveData<T>
}
