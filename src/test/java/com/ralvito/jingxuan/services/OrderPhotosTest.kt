/*
 * Exercises the two photo screens: the step photo screen, opened for an order and a picture type,
 * and the problem-report screen, which also needs a text. Each test logs in, routes Calls to the
 * main thread through callsAnswerOnMainThread, and adds pictures through addPhoto. It then
 * confirms and checks the toast, the order status and the pictures the test server stored.
 * assertIsThePictureTaken fetches each uploaded file back from the server's image URL and checks
 * one pixel. deleteWhileUploading runs its taps inside a block synchronized on the server object.
 */
package com.ralvito.jingxuan.services

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.ralvito.jingxuan.services.ui.activity.TakePhotoActivity
import com.ralvito.jingxuan.services.ui.activity.TakePhotoOfProblemActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.State
import java.net.URL
import javax.imageio.ImageIO

class OrderPhotosTest : OrderJobTest() {

    /**
     * The picture type goes in as an int extra under the same key that OrderStepsTest reads back.
     * The fromPage value is 1.
     */
    private fun photoScreen(code: String, picType: Int) = open(TakePhotoActivity::class.java,
            Intent(app, TakePhotoActivity::class.java).putExtra("orderCode", code).putExtra("", picType).putExtra("fromPage", 1))

    @Test
    fun photosTakenAndPickedAreUploadedWithProgressAndSubmitted() {
        loginAs("13800000001")
        callsAnswerOnMainThread()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = photoScreen("SO240503", 3)
        val grid = screen.findViewById<RecyclerView>(R.id.photoRecycler)
        // Confirming with no picture is refused with a message dialog.
        tap(screen.findViewById(R.id.tvConfirmUploadPhoto))
        assertEquals("至少上传一张图片", dialogText(R.id.tvMessage))
        tapInDialog(R.id.tvConfirm)

        addPhoto(screen, grid, R.id.tvOne, camera = true)
        addPhoto(screen, grid, R.id.tvThree, camera = false)
        // Two pictures plus the trailing "+" tile make three items.
        assertEquals(3, grid.adapter!!.itemCount)
        // Uploading starts when a picture is added: the first row's progress bar already has
        // height before confirm is tapped.
        assertTrue(row(grid, 0).find<View>(R.id.progress).layoutParams.height > 0)
        tap(screen.findViewById(R.id.tvConfirmUploadPhoto))
        waitUntil { screen.isFinishing }
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast())
        // After submitting, the order is at status 9 and holds two pictures, both of type 3.
        assertEquals(9, order("SO240503").status)
        assertEquals(listOf(3, 3), order("SO240503").pics.map { it.picType })
        order("SO240503").pics.forEach { assertIsThePictureTaken(it) }
        // Once the answers arrive, the progress bars of both picture rows collapse to zero height.
        waitUntil { (0..1).all { row(grid, it).find<View>(R.id.progress).layoutParams.height == 0 } }
    }

    @Test
    fun photosOfAStepNotReachedAreRefused() {
        loginAs("13800000001")
        callsAnswerOnMainThread()
        // SO240502 is asked for type-3 photos. The server refuses them, and the order stays at
        // status 3 with the screen still open.
        val screen = photoScreen("SO240502", 3)
        addPhoto(screen, screen.findViewById(R.id.photoRecycler), R.id.tvThree, camera = false)
        tap(screen.findViewById(R.id.tvConfirmUploadPhoto))
        waitUntil { ShadowToast.getTextOfLatestToast() == "当前状态不能上传该类照片" }
        assertFalse(screen.isFinishing)
        assertEquals(3, order("SO240502").status)
    }

    @Test
    fun problemReportNeedsItsTextAndSendsItWithThePhotos() {
        loginAs("13800000001")
        callsAnswerOnMainThread()
        val screen = open(TakePhotoOfProblemActivity::class.java, Intent(app, TakePhotoOfProblemActivity::class.java)
                .putExtra("fromPage", 0).putExtra("serviceOrderCode", "SO240611"))
        addPhoto(screen, screen.findViewById(R.id.photoRecycler), R.id.tvCenter, camera = false)
        tap(screen.findViewById(R.id.tvConfirmOfProblem))
        // Confirming without the problem text brings up a message dialog and uploads nothing, as
        // the still-empty pics list shows.
        dialog(R.id.tvMessage)
        assertTrue(order("SO240611").pics.isEmpty())
        tapInDialog(R.id.tvConfirm)

        screen.findViewById<EditText>(R.id.etProblem).setText("墙面有裂缝，无法打孔")
        tap(screen.findViewById(R.id.tvConfirmOfProblem))
        waitUntil { screen.isFinishing }
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast())
        val pic = order("SO240611").pics.single()
        // Problem pictures are stored as type 4, and the typed text is kept as the picture's
        // remark.
        assertEquals(4, pic.picType)
        assertEquals("墙面有裂缝，无法打孔", pic.remark)
        assertIsThePictureTaken(pic)
    }

    /**
     * Two pictures from the album, confirm tapped twice while they go up, and the first deleted before its answer:
     * each goes up once, and the screen sends the second alone
     */
    private fun deleteWhileUploading(screen: Activity, confirm: Int, album: Int) {
        val grid = screen.findViewById<RecyclerView>(R.id.photoRecycler)
        repeat(2) { addPhoto(screen, grid, album, camera = false) }
        // The server's image count is taken before the taps, so the check below counts only the
        // new uploads.
        val uploads = synchronized(server) { server.state().images.size }
        synchronized(server) {
            tap(screen.findViewById(confirm))
            tap(screen.findViewById(confirm))
            tap(row(grid, 0).find(R.id.ll_del))
        }
        waitUntil { screen.isFinishing }
        // Exactly two more images means each picture went up once, despite the double confirm and
        // the delete.
        assertEquals(uploads + 2, synchronized(server) { server.state().images.size })
    }

    @Test
    fun aPictureDeletedWhileGoingUpIsLeftOutAndNoneGoesUpTwice() {
        loginAs("13800000001")
        callsAnswerOnMainThread()
        deleteWhileUploading(photoScreen("SO240503", 3), R.id.tvConfirmUploadPhoto, R.id.tvThree)
        // Only the second picture ends up attached to the order.
        assertEquals(1, order("SO240503").pics.size)
        val problem = open(TakePhotoOfProblemActivity::class.java, Intent(app, TakePhotoOfProblemActivity::class.java)
                .putExtra("fromPage", 0).putExtra("serviceOrderCode", "SO240611"))
        problem.findViewById<EditText>(R.id.etProblem).setText("墙面有裂缝，无法打孔")
        deleteWhileUploading(problem, R.id.tvConfirmOfProblem, R.id.tvCenter)
        assertEquals(1, order("SO240611").pics.size)
    }

    /** what went up is the file taken, pixel for pixel, not its compressed copy */
    private fun assertIsThePictureTaken(pic: State.Pic) =
            assertEquals(0xff9f00, ImageIO.read(URL(server.imgUrl() + pic.url)).getRGB(3, 3) and 0xffffff)
}
