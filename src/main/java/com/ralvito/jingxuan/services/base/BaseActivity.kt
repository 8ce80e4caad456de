/*
 * Sets up the status bar through ImmersionBar and installs the subclass's content view, then hands
 * over to initData. Subclasses supply getContentLayout and initData, and onDestroy releases the
 * ImmersionBar state.
 */
package com.ralvito.jingxuan.services.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.ralvito.jingxuan.services.R

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Final, so subclasses cannot change this order: status bar, then content, then initData.
     */
    override final fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .fullScreen(false)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .init()  //所有子类都将继承这些相同的属性
        // A View is used as is and an Int is inflated as a layout id; any other type sets no
        // content.
        val content = getContentLayout()
        when (content) {
            is View      -> setContentView(content)
            is Int       -> setContentView(View.inflate(this, content, null))
        }

        // Runs after the content view exists, so initData can look up views.
        initData(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    abstract fun getContentLayout(): Any

    abstract fun initData(savedInstanceState: Bundle?)
}
