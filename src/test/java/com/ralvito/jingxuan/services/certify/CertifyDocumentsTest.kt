/*
 * Drives a worker's certification screens end to end under Robolectric: the contact form, the
 * ID-card photo screen, the service-region screen and the driving-licence screen. Each test checks
 * what the screens show and what the record returned by worker(phone) holds afterwards. Each test
 * signs in as a fixed phone number, opens or reaches screens through AppTest helpers, fills views
 * found by id, and waits on asynchronous answers with waitUntil before asserting. Photos go
 * through takePicture, or through takePicturesAtOnce when several uploads must be pending
 * together. Each upload's answer is counted as a toast, so the order of tap, dialog choice and
 * picture answer matters.
 */
package com.ralvito.jingxuan.services.certify

import android.Manifest
import android.view.View
import android.widget.TextView
import com.ralvito.jingxuan.services.AppTest
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.ui.activity.IdentifyStateActivity
import com.ralvito.jingxuan.services.ui.activity.UpLoadDriveCardActivity
import com.ralvito.jingxuan.services.ui.activity.UpLoadServerRegionActivity
import com.ralvito.jingxuan.services.ui.activity.UpLoadUserCardActivity
import com.ralvito.jingxuan.services.ui.activity.UpLoadUserInfoActivity
import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import kotlinx.android.synthetic.main.activity_upload_region.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class CertifyDocumentsTest : AppTest() {
    // the four screens share view ids, so they are looked up by id
    private fun Activity.view(id: Int): View = findViewById(id)
    /**
     * Casts the found view, so asking for text from a view that is not a TextView throws
     * ClassCastException instead of failing an assertion.
     */
    private fun Activity.text(id: Int) = (view(id) as TextView).text.toString()
    private fun Activity.type(id: Int, text: String) = (view(id) as EditText).setText(text)
    /**
     * True once the ImageView holds any drawable at all; it does not tell which drawable it is.
     */
    private fun Activity.shows(id: Int) = (view(id) as ImageView).drawable != null
    /**
     * Worker used by most tests here; VisitorTest shows this number reaching the state screen with
     * code 108, and the refusal test below finds the status still at 108 after a refused
     * submission.
     */
    private val phone = "13800000003"

    /** the worker has long allowed camera and storage */
    @Before
    fun allowCamera() {
        // The application shadow grants both permissions before each test, so the camera and album
        // choices find them already granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun contactAndIdCardPhotosLeadToRegionAndReview() {
        // startAs signs in and launches the first screen; its result is not needed here because
        // the contact form is opened directly.
        startAs(phone)
        val info = open(UpLoadUserInfoActivity::class.java)
        // Before any typing, the form already shows this phone's name and ID number.
        assertEquals("王芳", info.text(R.id.tvName))
        assertEquals("440105199203153321", info.text(R.id.tvIDCard))
        info.type(R.id.edtName, "王强")
        info.type(R.id.edtPhoneNum, "13912345678")
        info.view(R.id.tvNext).performClick()
        // waitForNext holds until the form's answer starts the next screen; the cast throws if the
        // contact step led anywhere else.
        val card = waitForNext(info) as UpLoadUserCardActivity
        // The new contact phone is on the worker record by the time the card screen is up.
        assertEquals("13912345678", worker(phone).linkmanPhone)

        // Camera for the front, album for the back, camera for the in-hand photo, so both dialog
        // choices of takePicture are exercised.
        takePicture(card, card.view(R.id.constraintLayoutFront), 0)
        // The front image is awaited before the next slot is tapped.
        waitUntil { card.shows(R.id.ivIdentifyFront) }
        takePicture(card, card.view(R.id.constraintLayoutOpposite), 1)
        takePicture(card, card.view(R.id.constraintLayoutHand), 0)
        // takePicture returns after the upload's toast, but the image views may fill later, hence
        // this wait.
        waitUntil { card.shows(R.id.ivIdentifyHand) && card.shows(R.id.ivIdentifyOpposite) }
        card.view(R.id.tvNext).performClick()
        val region = waitForNext(card) as UpLoadServerRegionActivity
        // Exactly these three photo keys, no more, are stored after the card step.
        assertEquals(setOf("idCardFront", "idCardBack", "userWithCard"), worker(phone).photos.keys)

        // The region list is filled asynchronously; a null adapter means its data has not arrived
        // yet.
        waitUntil { region.recyclerViewRegion.adapter != null }
        assertEquals("广州市", region.ensureRegion.text.toString())
        // Panels follow the worker's skills: only the measuring panel shows for this worker, while
        // the delivery test below adds a skill to firstSkill and then sees the send panel.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(region.constraintLayoutMeasure, region.constraintLayoutInstall, region.constraintLayoutSend).map { it.visibility })
        assertEquals("天河区", row(region.recyclerViewRegion, 0).findViewById<TextView>(R.id.tvRegion).text.toString())
        // Rows 0 and 3 are chosen; their ids come back in row order in areaIds below, row 0 being
        // the one whose text is checked above.
        row(region.recyclerViewRegion, 0).performClick()
        row(region.recyclerViewRegion, 3).performClick()
        region.view(R.id.tvNext).performClick()
        val state = waitForNext(region)
        assertEquals(IdentifyStateActivity::class.java, state.javaClass)
        // The region step hands 103 to the state screen and stores it in App.workerStatus, and the
        // record agrees.
        assertEquals(103, state.intent.getIntExtra("stateCode", 0))
        assertEquals(103, App.workerStatus)
        worker(phone).let {
            assertEquals(103, it.status)
            assertEquals(listOf("440106", "440111"), it.areaIds)
        }
    }

    @Test
    fun deliveryWorkerUploadsLicencesAndServesWholeCity() {
        // this worker also delivers, and has given the contact and ID-card photos already
        worker(phone).apply {
            // Adding this skill to firstSkill is what makes the send panel visible on the region
            // screen.
            firstSkill.add("配送")
            delivery = arrayListOf("小型货车", "粤", "B12345")
            linkmanPhone = "13912345678"
            // Copies worker 13800000001's photos whose keys start with idCard or equal
            // userWithCard, so this test can skip the card screen.
            photos.putAll(worker("13800000001").photos.filterKeys { it.startsWith("idCard") || it == "userWithCard" })
        }
        startAs(phone)
        val region = open(UpLoadServerRegionActivity::class.java)
        waitUntil { region.recyclerViewRegion.adapter != null }
        assertEquals(View.VISIBLE, region.constraintLayoutSend.visibility)
        region.tvUploadPhoto.performClick()
        val drive = next(region) as UpLoadDriveCardActivity
        // Slots are taken in order with i % 2 as the source: front 0 camera, opposite 1 album,
        // licence front 0 camera, licence back 1 album.
        listOf(drive.view(R.id.constraintLayoutFront), drive.view(R.id.constraintLayoutOpposite), drive.view(R.id.constraintLayoutDriveFront), drive.view(R.id.constraintLayoutDriveBack))
                .forEachIndexed { i, slot -> takePicture(drive, slot, i % 2) }
        // Only the last slot's image is awaited; each earlier upload was answered before
        // takePicture returned.
        waitUntil { drive.shows(R.id.ivIdentifyDriverBack) }
        drive.view(R.id.tvNext).performClick()
        // The licence screen finishes itself after a successful upload and leaves the success
        // toast checked next.
        waitUntil { drive.isFinishing }
        assertEquals("证件上传成功", toast())
        // The three copied photos plus four licence-screen slots give 7.
        assertEquals(7, worker(phone).photos.size)

        // Whole city instead of individual districts; the record then has allCity set.
        region.checkAllRegion.performClick()
        region.view(R.id.tvNext).performClick()
        assertEquals(IdentifyStateActivity::class.java, waitForNext(region).javaClass)
        assertTrue(worker(phone).allCity)
    }

    /** pictures taken for the boxes, each one's upload still waiting for its answer when the next is taken */
    private fun takePicturesAtOnce(screen: Activity, boxes: List<Int>) {
        // Toast count before any picture; each upload answer adds one toast.
        val toasts = ShadowToast.shownToastCount()
        // While the lock on server is held, every box is tapped and given its picture; answers are
        // counted only after it is released, so each upload is still pending when the next picture
        // is taken.
        synchronized(server) {
            for (box in boxes) {
                tap(screen.view(box))
                // tvOne is the camera choice, the same one takePicture uses for source 0.
                tapInDialog(R.id.tvOne)
                answerWithPicture(screen)
            }
        }
        // One toast per box: for three boxes, at least three more than before, and >= tolerates
        // extra toasts.
        waitUntil { ShadowToast.shownToastCount() >= toasts + boxes.size }
    }

    @Test
    fun eachPictureGoesToItsOwnBoxThoughAnotherIsTakenBeforeItsAnswer() {
        startAs(phone)
        val card = open(UpLoadUserCardActivity::class.java)
        // Card screen first, then the licence screen with four boxes, each time with every picture
        // pending together.
        takePicturesAtOnce(card, listOf(R.id.constraintLayoutFront, R.id.constraintLayoutOpposite, R.id.constraintLayoutHand))
        card.view(R.id.tvNext).performClick()
        assertEquals(UpLoadServerRegionActivity::class.java, waitForNext(card).javaClass)
        val drive = open(UpLoadDriveCardActivity::class.java)
        takePicturesAtOnce(drive, listOf(R.id.constraintLayoutFront, R.id.constraintLayoutOpposite, R.id.constraintLayoutDriveFront, R.id.constraintLayoutDriveBack))
        drive.view(R.id.tvNext).performClick()
        waitUntil { drive.isFinishing }
        // 3 card photos and 4 licence photos make 7 keys; 7 distinct values means no two boxes
        // ended up holding the same picture.
        assertEquals(7, worker(phone).photos.values.toSet().size)
    }

    @Test
    fun skillsAnsweredWithoutDataLeaveTheRegionScreenEmpty() {
        startAs(phone)
        // answerWith is given only the skills path and no data, so that request is answered with
        // nothing.
        answerWith("/user/workerCer/showSkill")
        // The screen is opened inside untilAnswered, and controllers.last() below is its
        // controller, the last one created.
        untilAnswered { open(UpLoadServerRegionActivity::class.java) }
        // With no skills, the region list never gets an adapter.
        assertEquals(null, (controllers.last().get() as UpLoadServerRegionActivity).recyclerViewRegion.adapter)
    }

    @Test
    fun missingContactPhotosOrRegionsAreRefused() {
        startAs(phone)
        val info = open(UpLoadUserInfoActivity::class.java)
        info.type(R.id.edtName, "王强")
        // Seven digits: refused with a wrong-number toast, and no next screen is awaited.
        info.type(R.id.edtPhoneNum, "1391234")
        info.view(R.id.tvNext).performClick()
        assertEquals("手机号有误", toast())

        val card = open(UpLoadUserCardActivity::class.java)
        // Only the front photo is taken, so Next is refused until the ID-card photos are complete.
        takePicture(card, card.view(R.id.constraintLayoutFront), 1)
        card.view(R.id.tvNext).performClick()
        assertEquals("补全身份证照片", toast())

        val region = open(UpLoadServerRegionActivity::class.java)
        waitUntil { region.recyclerViewRegion.adapter != null }
        // Next with no district chosen is refused.
        region.view(R.id.tvNext).performClick()
        assertEquals("选择服务区域", toast())
        (0..3).forEach { row(region.recyclerViewRegion, it).performClick() }
        assertEquals("最多可选三个区", toast())
        tap(region.view(R.id.tvNext))
        // This refusal is awaited rather than read at once, and the worker's status is still 108
        // afterwards.
        waitUntil { toast() == "请先填写紧急联系人" }
        assertEquals(108, worker(phone).status)
    }

    @Test
    fun districtTappedWhileTheWholeCityIsChosenTakesTapsOnceItIsNot() {
        startAs(phone)
        val region = open(UpLoadServerRegionActivity::class.java)
        waitUntil { region.recyclerViewRegion.adapter != null }
        // Whole city on, a district tapped while it is on, whole city off: every row must then be
        // enabled again.
        region.checkAllRegion.performClick()
        row(region.recyclerViewRegion, 0).performClick()
        region.checkAllRegion.performClick()
        assertTrue((0..3).all { row(region.recyclerViewRegion, it).isEnabled })
    }

    @Test
    fun refusedWorkerResubmitsWithTheSavedPhotosAndArea() {
        // 13800000006 is the worker IdentifyStateTest opens with status 105, and its photos and
        // area are already saved.
        startAs("13800000006")
        val card = open(UpLoadUserCardActivity::class.java)
        // the saved photos, not the layout's camera icon
        val icon = card.getDrawable(R.drawable.icon_carmera)!!.constantState
        // Waits until both the front and in-hand views hold a drawable whose state is non-null and
        // differs from the icon's.
        waitUntil { listOf(R.id.ivIdentifyFront, R.id.ivIdentifyHand).all { (card.view(it) as ImageView).drawable?.constantState.let { s -> s != null && s != icon } } }
        card.view(R.id.tvNext).performClick()
        val region = waitForNext(card) as UpLoadServerRegionActivity
        waitUntil { region.recyclerViewRegion.adapter != null }
        // Row 0 comes back checked from the saved area, so Next goes through without choosing
        // again.
        assertTrue(row(region.recyclerViewRegion, 0).findViewById<android.widget.CheckBox>(R.id.checkboxRegion).isChecked)
        region.view(R.id.tvNext).performClick()
        assertEquals(IdentifyStateActivity::class.java, waitForNext(region).javaClass)
        // Resubmitting ends at 103, the same status as a first submission.
        assertEquals(103, worker("13800000006").status)
    }
}
