package com.ralvito.jingxuan.services.certify

import android.support.v7.widget.RecyclerView
import android.view.View
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.State
import server.StubServer

/** Helpers of the certification tests: what a person sees and taps beyond the screen's own views. */

fun toast(): String? = ShadowToast.getTextOfLatestToast()

/** the row of a list at position, laying the list out as the screen would when it has not been yet */
fun row(list: RecyclerView, position: Int): View {
    if (list.findViewHolderForAdapterPosition(position) == null) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** a view of the dialog shown last */
fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

fun StubServer.worker(phone: String): State.Worker = state().workers.first { it.phone == phone }

/** a throttled view takes one tap a second */
fun tapAgain(view: View) {
    Thread.sleep(1100)
    view.performClick()
}
