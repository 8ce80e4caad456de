/*
 * Supplies a shared toolbar layout with title, right text and back button. Subclasses place their
 * own layout into its content area through inflateContent. The back button is wired only when
 * inflateContent runs. The right text's click reaches the listener only after
 * setRightTitleClickListener and initRightClick have both been called.
 */
package com.ralvito.jingxuan.services.base

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R

open class ToolBarBaseActivity : BaseActivity() {
    /**
     * lateinit, so a right-title click before the listener is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit private var onRightTitleClickListener: OnRightTitleClickListener

    interface OnRightTitleClickListener {
        fun onRightTitleClicked()
    }

    override fun getContentLayout(): Any {
        return R.layout.activity_base_toolbar
    }


    /**
     * Registers the layout's toolbar as the support action bar.
     */
    override fun initData(savedInstanceState: Bundle?) {
        setSupportActionBar(findViewById(R.id.toolbar))
    }

    /**
     * 初始化中间显示内容view
     */
    fun inflateContent(layoutId: Int) {
        // The layout is attached into contentView, and then the back button is wired. Without this
        // call the back button does nothing.
        LayoutInflater.from(this)
            .inflate(layoutId, findViewById<ConstraintLayout>(R.id.contentView), true)
        initLeftClick()
    }


    /**
     * 设置标题
     */
    fun setToolbarTitle(title: String) {
        findViewById<TextView>(R.id.toolbarTitle).text = title
    }

    fun setRightText(text: String) {
        // Showing the text also makes it visible.
        findViewById<TextView>(R.id.toolbarRight).run {
            this.text = text
            visibility = View.VISIBLE
        }
    }

    fun setRightVisibility(visibility: Int) {
        findViewById<TextView>(R.id.toolbarRight).run {
            this.visibility = visibility
        }
    }


    /**
     * 初始化Toolbar左侧选项点击事件
     * 这里左侧选项确保是返回按钮，所以点击后直接finish即可
     * 如果不需要，只需要复写该方法，再提供一个新的方法即可
     */
    open fun initLeftClick() {
        // Clicking back simply finishes the activity.
        findViewById<ImageButton>(R.id.toolbarBack).bindThrottledClick {
            finish()
        }
    }

    /**
     * 初始化Toolbar右侧选项点击事件
     */
    fun initRightClick() {
        // The listener is read at click time, so it may be set after this call but must be set
        // before the first click.
        findViewById<TextView>(R.id.toolbarRight).bindThrottledClick {
            onRightTitleClickListener.onRightTitleClicked()
        }
    }

    /**
     * 隐藏标题栏
     */
    fun hideToolbar() {
        // GONE, so the toolbar takes up no space.
        findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
    }

    open fun setRightTitleClickListener(
        onRightTitleClickListener: OnRightTitleClickListener
    ) {
        this.onRightTitleClickListener = onRightTitleClickListener
    }
}
