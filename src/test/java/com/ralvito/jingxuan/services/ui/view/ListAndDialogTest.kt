/*
 * Checks that EmptyRecyclerView shows its empty view only while its adapter has no rows, and hides
 * itself while the empty view is shown; the check runs on a FailedRasonAdapter as rows are added
 * and removed.
 */
package com.ralvito.jingxuan.services.ui.view

import android.app.Activity
import android.app.Application
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ralvito.jingxuan.services.ui.adapter.FailedRasonAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ListAndDialogTest {
    /**
     * A bare Activity under a plain Application, so none of the app's own startup code runs.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun list(): EmptyRecyclerView = EmptyRecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        activity.setContentView(this)
    }

    @Test
    fun emptyViewShowsOnlyWhileAdapterHasNoRows() {
        val rv = list()
        val empty = View(activity)
        val adapter = FailedRasonAdapter(mutableListOf())
        rv.emptyView = empty
        rv.adapter = adapter
        // Setting an adapter that is already empty must show the empty view at once, with no
        // change to the data.
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(View.GONE, rv.visibility)
        adapter.refresh(listOf("reason"), true)
        assertEquals(View.GONE, empty.visibility)
        assertEquals(View.VISIBLE, rv.visibility)
        // Removing the only row must bring the empty view back.
        adapter.removeItem(0)
        assertEquals(View.VISIBLE, empty.visibility)
    }
}
