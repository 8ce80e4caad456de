/*
 * Base fragment that inflates getLayoutId() and calls initData once the view exists. Both
 * lifecycle hooks are final, so subclasses only supply the layout id and initData.
 */
package com.ralvito.jingxuan.services.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment : Fragment() {
    /**
     * Filled with the runtime subclass name when the fragment attaches.
     */
    private var className = ""

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        className = javaClass.name
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override final fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    abstract fun getLayoutId(): Int

    /**
     * initData runs after inflation, so views can be found there.
     */
    override final fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData(savedInstanceState)
    }

    abstract fun initData(savedInstanceState: Bundle?)

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
