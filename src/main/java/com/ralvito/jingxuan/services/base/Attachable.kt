package com.ralvito.jingxuan.services.base

/**
 * Basic interface to attach and detach MVP views (`View`) from and to your
 * Presenter (P). This is a recommendation though,
 * as you are not forced to use it in your MVP implementation, if you do not
 * desire it.
 */
interface Attachable {
    /**
     * In the implementation, call your Presenter's attachView method here.
     */
    fun attach(view: ContextProvider)

    /**
     * In the implementation, call your Presenter's detachView method here.
     */
    fun detach()
}
