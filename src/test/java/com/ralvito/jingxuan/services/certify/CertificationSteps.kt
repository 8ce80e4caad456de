package com.ralvito.jingxuan.services.certify

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.net.Uri
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ralvito.jingxuan.services.AppTest
import com.ralvito.jingxuan.services.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.State
import server.StubServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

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

/** answers the camera or album screen the activity started last with a picture, as the system app would */
fun answerWithPicture(activity: Activity) {
    val started = shadowOf(activity).nextStartedActivityForResult.intent
    shadowOf(activity).nextStartedActivity
    val answer = Intent()
    if (started.action == MediaStore.ACTION_IMAGE_CAPTURE) {
        // the camera writes where the app's file provider points ("external" is the external storage)
        val out = started.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!.removePrefix("/external/")
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", File(Environment.getExternalStorageDirectory(), out))
    } else {
        val file = File(activity.cacheDir, "album.png")
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file)
        answer.data = Uri.fromFile(file)
    }
    shadowOf(activity).receiveResult(started, Activity.RESULT_OK, answer)
}

/** takes the picture of a photo slot with the camera (0) or from the album (1) through the slot's bottom dialog, and waits for the upload's answer (a toast) */
fun AppTest.takePicture(activity: Activity, slot: View, source: Int) {
    Thread.sleep(1100)
    slot.performClick()
    dialogView(if (source == 0) R.id.tvOne else R.id.tvThree).performClick()
    val toasts = ShadowToast.shownToastCount()
    answerWithPicture(activity)
    waitUntil { ShadowToast.shownToastCount() > toasts }
}
