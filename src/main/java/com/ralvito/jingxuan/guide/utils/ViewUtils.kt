package com.ralvito.jingxuan.guide.utils

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

fun View.bindThrottledClick(action: () -> Unit) {
    // Further clicks within one second of an accepted click are dropped.
    Observable.create(ViewClickObservable(this))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                action.invoke()
            }
}

// The same throttled click under the other names the screens call it by
fun View.bindClick(action: () -> Unit) = bindThrottledClick(action)

fun View.throttledClick(action: () -> Unit) = bindThrottledClick(action)

fun View.clickThrottle(action: () -> Unit) = bindThrottledClick(action)

// type 1 keeps the first character, 2 masks the middle of a phone number,
// 3 appends a mask, 4 shows only a mask
fun TextView.setMaskedText(s: String?, type: Int) {
    if (TextUtils.isEmpty(s)) text = ""
    else {
        when (type) {
            1 -> text = "".plus(s?.toCharArray()?.get(0).toString()).plus("*")
            2 -> {
                // A 14-character "86-" number keeps the three digits after the prefix and the last
                // two, e.g. "86-13812345678" gives "138******78".
                if (s != null && s.length == 14 && s.startsWith("86-")) {
                    text = "".plus(s.subSequence(3, 6)).plus("******").plus(s.subSequence(s.length - 2, s.length))
                } else {
                    text = "".plus(s?.subSequence(0, 3)).plus("******").plus(s?.subSequence(s.length - 2, s.length))
                }
            }
            3 -> text = s.plus("************")
            4 -> text = "******"
        }
    }
}
