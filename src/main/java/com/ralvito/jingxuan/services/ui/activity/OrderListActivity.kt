/*
 * Shows an order list screen whose toolbar title depends on an integer order state passed in the
 * launching intent. startActicity stores the state under the STATE key, and initData reads it
 * back, falling back to TO_RECEIVE when it is absent. The state is then used to pick the title,
 * and the toolbar's left click is wired.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import org.jetbrains.anko.startActivity

class OrderListActivity : ToolBarBaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        inflateContent(R.layout.activity_to_receive_order)
        // The state has to be read before setTitleByState runs, because the title is chosen from
        // this field.
        state = intent.getIntExtra(STATE, Constant.OrderTabState.TO_RECEIVE)
        setTitleByState()
        setupAdapter()
        initState()
    }

    /**
     * Holds TO_RECEIVE until initData overwrites it from the intent extra.
     */
    private var state: Int = Constant.OrderTabState.TO_RECEIVE

    private fun initState() {
        initLeftClick()
    }

    companion object {
        const val STATE: String = "state"

        /**
         * Callers pass one of the Constant.OrderTabState values, and it becomes the STATE extra
         * read in initData.
         */
        fun startActicity(context: Context, state: Int) {
            context.startActivity<OrderListActivity>(STATE to state)
        }
    }

    private fun setupAdapter() {

    }

    private fun setTitleByState() {
        // Four states have their own titles, and every other value, including unknown ones, takes
        // the else title.
        val title = when (state) {
            Constant.OrderTabState.TO_RECEIVE -> {
                "待接单"
            }
            Constant.OrderTabState.RECEIVED -> {
                "已接单"
            }
            Constant.OrderTabState.FINISHED -> {
                "已完成"
            }
            Constant.OrderTabState.SENDING -> {
                "配送中"
            }
            else -> {
                "施工中"
            }
        }
        setToolbarTitle(title)
    }
}
