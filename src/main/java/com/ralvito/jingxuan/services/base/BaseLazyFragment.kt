/*
 * Delays work until a fragment is both visible and has its view, which suits pager pages.
 * Visibility arrives through setUserVisibleHint and view readiness through onActivityCreated, and
 * each path runs the same two checks. onLazyLoad fires on every visible entry, while onFirstLoad
 * fires only once.
 */
package com.ralvito.jingxuan.services.base

import android.os.Bundle

abstract class BaseLazyFragment : BaseFragment() {

    // 视图是否已经初始化
    private var isViewCreated = false
    // fragment是否可见
    private var isVisibleToUser = false
    // 数据是否已经加载过了，未加载则执行加载
    private var isFirstLoad = true

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isViewCreated = true
        // Covers the case where the fragment became visible before its view existed, for both
        // onLazyLoad and onFirstLoad.
        dispatchLazyLoad()
        tryFirstLoad()
    }

    override final fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        // Reads the stored hint back from super instead of the argument.
        if (userVisibleHint) {
            isVisibleToUser = true
            dispatchLazyLoad()
            tryFirstLoad()
        } else {
            isVisibleToUser = false
            // Called on each hide, whether or not the view exists.
            onInvisible()
        }
    }

    /**
     * 不可见时调用
     */
    open fun onInvisible() {
        // no-op
    }

    /**
     * 尝试首次加载
     *
     * Fragment可见且首次加载调用
     */
    private fun tryFirstLoad() {
        // For example, a hint arrives before the view: nothing runs, then onActivityCreated finds
        // both flags true and loads. isFirstLoad is not reset when the view is destroyed, so this
        // runs once per instance.
        if (isViewCreated && isVisibleToUser && isFirstLoad) {
            onFirstLoad()
            isFirstLoad = false
        }
    }

    /**
     * 分发延迟加载
     */
    open fun dispatchLazyLoad() {
        if (isViewCreated && isVisibleToUser) {
            onLazyLoad()
        }
    }

    /**
     * Fragment可见时调用，用于处理UI上的事件
     *
     * 子类实现
     */
    open fun onLazyLoad() {
        // no-op
    }

    /**
     * Fragment可见且首次加载，用于处理耗时操作
     *
     * 子类实现
     */
    open fun onFirstLoad() {
        // no-op
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that hints arriving after the view is gone trigger no loading.
        isViewCreated = false
    }
}
