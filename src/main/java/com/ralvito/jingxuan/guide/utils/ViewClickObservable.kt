/*
 * Bridges a view's clicks into an RxJava Observable: the listener installed at construction
 * forwards each click to the emitter stored by subscribe, which must run first.
 */
package com.ralvito.jingxuan.guide.utils

import android.view.View
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class ViewClickObservable(view: View) : ObservableOnSubscribe<View> {

    private var emitter: ObservableEmitter<View>? = null

    init {
        view.setOnClickListener {
            emitter!!.onNext(it)
        }
    }

    override fun subscribe(emitter: ObservableEmitter<View>) {
        this.emitter = emitter
    }

}
