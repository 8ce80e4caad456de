package com.ralvito.jingxuan.services.base

import android.content.Context

/**
 * Interface to provide a generic way to get a `Context` instance.
 *
 * Implement this interface in your View classes to pass a `Context`
 * instance to the Presenter (P).
 */
interface ContextProvider {
    /**
     * Gets a Context instance from the View.
     *
     * @return a Context instance.
     */
    fun context(): Context?
}
