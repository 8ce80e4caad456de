package com.ralvito.jingxuan.services.certify

import android.app.Activity
import android.view.View
import com.ralvito.jingxuan.services.AppTest
import com.ralvito.jingxuan.services.R
import org.robolectric.shadows.ShadowToast

/** Helpers of the certification tests: what a person sees and taps beyond the screen's own views. */

fun toast(): String? = ShadowToast.getTextOfLatestToast()

/** takes the picture of a photo slot with the camera (0) or from the album (1) through the slot's bottom dialog, and waits for the upload's answer (a toast) */
fun AppTest.takePicture(activity: Activity, slot: View, source: Int) {
    tap(slot)
    tapInDialog(if (source == 0) R.id.tvOne else R.id.tvThree)
    val toasts = ShadowToast.shownToastCount()
    answerWithPicture(activity)
    waitUntil { ShadowToast.shownToastCount() > toasts }
}
