package com.ralvito.jingxuan.services.ui.view

import android.app.Activity
import android.app.Application
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ralvito.jingxuan.guide.listener.OnItemClickListener
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.ui.adapter.FailedRasonAdapter
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ListAndDialogTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun list(): EmptyRecyclerView = EmptyRecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        activity.setContentView(this)
    }

    @Test
    fun refreshReplacesOrAppendsAndRemoveItemDropsOneRow() {
        val adapter = FailedRasonAdapter(mutableListOf("a"))
        adapter.refresh(listOf("b", "c"), true)
        assertEquals(listOf("b", "c"), adapter.data)
        adapter.refresh(listOf("d"), false)
        assertEquals(listOf("b", "c", "d"), adapter.data)
        adapter.removeItem(1)
        adapter.removeItem(5)
        assertEquals(listOf("b", "d"), adapter.data)
    }

    @Test
    fun itemClickReachesListenerWithPosition() {
        val rv = list()
        val adapter = FailedRasonAdapter(mutableListOf("a", "b", "c"))
        var clicked = -1
        adapter.setOnclickListener(object : OnItemClickListener {
            override fun onclick(view: View, position: Int) {
                clicked = position
            }
        })
        rv.adapter = adapter
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        rv.getChildAt(2).performClick()
        assertEquals(2, clicked)
    }

    @Test
    fun emptyViewShowsOnlyWhileAdapterHasNoRows() {
        val rv = list()
        val empty = View(activity)
        val adapter = FailedRasonAdapter(mutableListOf())
        rv.emptyView = empty
        rv.adapter = adapter
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(View.GONE, rv.visibility)
        adapter.refresh(listOf("reason"), true)
        assertEquals(View.GONE, empty.visibility)
        assertEquals(View.VISIBLE, rv.visibility)
        adapter.removeItem(0)
        assertEquals(View.VISIBLE, empty.visibility)
    }

    @Test
    fun confirmClosesDialogOnlyWhenListenerReturnsTrue() {
        var close = false
        val dialog = JXDialog.CommonBuilder(activity)
                .setContentView(R.layout.dialog_exit)
                .setOnClickListener(R.id.tvConfirm, DialogClickListener { close })
                .show()
        val confirm = dialog.findViewById<View>(R.id.tvConfirm)
        confirm.performClick()
        assertTrue(dialog.isShowing)
        close = true
        confirm.performClick()
        assertFalse(dialog.isShowing)
    }
}
