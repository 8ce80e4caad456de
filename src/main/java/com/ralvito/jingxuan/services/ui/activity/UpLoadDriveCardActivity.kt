/*
 * Lets a worker fill four photo boxes, uploads each picture as soon as it is chosen, and submits
 * the four returned URLs together. Tapping a box records its index in photoType and opens a bottom
 * dialog. A granted permission starts PhotoPicker, and takeSuccess previews the compressed file
 * and uploads it through a fresh UploadPicPresenter, which writes the returned URL into that box's
 * field. For two worker statuses, WorkerInfoPresenter first prefills the boxes from saved data.
 * tvNext hands all four URL fields to UploadDriveCardPresenter, and its no-argument success
 * callback closes the screen.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.os.Bundle

import com.bumptech.glide.Glide
import com.ralvito.jingxuan.guide.utils.clickThrottle
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.BaseTakePhotoActivity
import com.ralvito.jingxuan.services.bean.PersonalCenterModel
import com.ralvito.jingxuan.services.bean.UploadModel
import com.ralvito.jingxuan.services.contract.UploadDriveCardContract
import com.ralvito.jingxuan.services.contract.UploadPicContract
import com.ralvito.jingxuan.services.contract.WorkerInfoContract
import com.ralvito.jingxuan.services.presenter.UploadDriveCardPresenter
import com.ralvito.jingxuan.services.presenter.UploadPicPresenter
import com.ralvito.jingxuan.services.presenter.WorkerInfoPresenter
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.util.JxPermissionUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.image.ImageLoaders

import java.io.File

import kotlinx.android.synthetic.main.activity_upload_drive_card.*

import org.devio.takephoto.a.PhotoPicker
import org.devio.takephoto.model.TResult

/**
 * The activity is the view for three presenters: picture upload, final submission and worker info.
 */
class UpLoadDriveCardActivity : BaseTakePhotoActivity(), UploadDriveCardContract.IView,
    UploadPicContract.IUploadView, WorkerInfoContract.IWorkerInfoView {

    override fun context() = this

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setToolbarTitle("")
        inflateContent(R.layout.activity_upload_drive_card)
        // Saved photos are fetched only for these two statuses. Otherwise all four URL fields
        // start empty until photos are uploaded.
        if (App.workerStatus == Constant.WorkerStatus.checkFailed || App.workerStatus == Constant.WorkerStatus.interviewSuccess) {
            // The presenter is created once but attached again on every call.
            if (workerInfoPresenter == null) workerInfoPresenter = WorkerInfoPresenter()
            workerInfoPresenter?.attach(this)
            workerInfoPresenter?.start(false)
        }
        initListeners()
    }

    private fun initListeners() {
        // Each box must set photoType before the dialog opens, because takeSuccess reads it to
        // pick the preview view and the target field.
        constraintLayoutFront.clickThrottle {
            photoType = 0
            showPhotoDialog()
        }
        constraintLayoutOpposite.clickThrottle {
            photoType = 1
            showPhotoDialog()
        }
        constraintLayoutDriveFront.clickThrottle {
            photoType = 2
            showPhotoDialog()
        }
        constraintLayoutDriveBack.clickThrottle {
            photoType = 3
            showPhotoDialog()
        }
        tvNext.clickThrottle {
            // Each tap sends the four fields as they are at that moment. A box that was neither
            // uploaded nor prefilled is still sent, as an empty string.
            if (driveCardPresenter == null) {
                driveCardPresenter = UploadDriveCardPresenter()
            }
            driveCardPresenter?.attach(this)
            driveCardPresenter?.start(
                frontImageUrl,
                oppositeImageUrl,
                driverFrontImageUrl,
                driverBackImageUrl
            )
        }
    }

    /**
     * This routes to the box currently in photoType. Uploads started in takeSuccess bypass it
     * through their own view object.
     */
    override fun onUploadSuccess(t: UploadModel) = onUploadSuccess(t, photoType)

    /**
     * Only the URL from the response is stored. A type outside 0 to 3 changes no field.
     */
    private fun onUploadSuccess(t: UploadModel, type: Int) {
        ToastUtil.show(this@UpLoadDriveCardActivity, "")
        when (type) {
            0 -> {
                frontImageUrl = t.data.url
            }
            1 -> {
                oppositeImageUrl = t.data.url
            }
            2 -> {
                driverFrontImageUrl = t.data.url
            }
            3 -> {
                driverBackImageUrl = t.data.url
            }
        }
    }

    /**
     * The failed box keeps its previous URL, so an old upload or prefilled value is what tvNext
     * will submit.
     */
    override fun onUploadFailed(message: String) {
        ToastUtil.show(this@UpLoadDriveCardActivity, message)
    }

    override fun onUploadDriveFailed(message: String) {
        ToastUtil.show(this@UpLoadDriveCardActivity, message)
    }

    /**
     * This is the result of the whole submission, not of a single picture, so the screen closes
     * here.
     */
    override fun onUploadSuccess() {
        ToastUtil.show(this@UpLoadDriveCardActivity, "证件上传成功")
        finish()
    }

    private var photoType = 0// 当前选择的图片位置 0-3，对应四个上传框

    /**
     * This is replaced with a new instance for every picture taken.
     */
    private var uploadPicPresenter: UploadPicContract.IUploadPresenter? = null
    private var driveCardPresenter: UploadDriveCardPresenter? = null
    private var workerInfoPresenter: WorkerInfoPresenter? = null

    private fun showPhotoDialog() {
        val jxDialog = JXDialog.CommonBuilder(this@UpLoadDriveCardActivity)
            .setContentView(R.layout.dialog_bottom_photo)
            .setFromBottom()
            .setFullWidth()
            .show()
        // Both options request permissions with code 1001 and an empty permission array. They
        // differ only in the first argument passed to pick.
        jxDialog.setOnClickListener(R.id.tvOne) {
            JxPermissionUtil.requestPermissions(this, 1001, arrayOf(), false,
                object : JxPermissionUtil.OnPermissionGrantedListener {
                    override fun onPermissionGranted() {
                        PhotoPicker.getInstance().pick(0, getTakePhoto())
                    }
                })
            true
        }
        jxDialog.setOnClickListener(R.id.tvThree) {
            JxPermissionUtil.requestPermissions(this, 1001, arrayOf(), false,
                object : JxPermissionUtil.OnPermissionGrantedListener {
                    override fun onPermissionGranted() {
                        PhotoPicker.getInstance().pick(1, getTakePhoto())
                    }
                })
            true
        }
        jxDialog.setOnClickListener(R.id.tvCancel) {
            jxDialog.dismiss()
            true
        }
    }

    /**
     * These paths hold the local compressed file. Boxes 2 and 3 write into the same two fields as
     * boxes 0 and 1.
     */
    private var frontImagePath = ""
    private var oppositeImagePath = ""
    /**
     * These URL fields are filled either by an upload response or by the prefill in
     * requestSuccess.
     */
    private var frontImageUrl = ""
    private var oppositeImageUrl = ""
    private var driverFrontImageUrl = ""
    private var driverBackImageUrl = ""

    override fun takeSuccess(result: TResult) {
        super.takeSuccess(result)
        // Each picture has its own presenter, whose answer goes to the box the picture was taken
        // for, whichever box is chosen by then
        val type = photoType
        uploadPicPresenter = UploadPicPresenter()
        // Delegating with "by this" leaves onUploadFailed and the other view methods on the
        // activity, and redirects only the success callback. Example: pick a photo for box 0, then
        // tap box 2 before the reply arrives. type is still 0, so the URL lands in frontImageUrl.
        uploadPicPresenter?.attach(object : UploadPicContract.IUploadView by this {
            override fun onUploadSuccess(data: UploadModel) = this@UpLoadDriveCardActivity.onUploadSuccess(data, type)
        })
        when (photoType) {
            0 -> {
                // The preview shows the local file right away, before the upload has finished.
                Glide.with(this).load(File(result.image.compressPath)).into(ivIdentifyFront)
                frontImagePath = result.image.compressPath
            }
            1 -> {
                Glide.with(this).load(File(result.image.compressPath)).into(ivIdentifyOpposite)
                oppositeImagePath = result.image.compressPath
            }
            2 -> {
                Glide.with(this).load(File(result.image.compressPath)).into(ivIdentifyDriverFront)
                frontImagePath = result.image.compressPath
            }
            3 -> {
                Glide.with(this).load(File(result.image.compressPath)).into(ivIdentifyDriverBack)
                oppositeImagePath = result.image.compressPath
            }
        }
        // The upload starts only after the presenter is attached, so its reply can reach the
        // object above.
        uploadPicPresenter?.start(result.image.compressPath)
    }

    /**
     * Each non-empty photo is shown using its full address, but stored with every occurrence of
     * App.imgUrl removed. Example: if App.imgUrl is P and the photo is P + "x.jpg", the field
     * holds "x.jpg". A null or empty photo leaves its box unchanged.
     */
    override fun requestSuccess(personalCenterModel: PersonalCenterModel.DataBean) {
        val frontImage = personalCenterModel.workerSkill.driverLicensePhoto
        if (!frontImage.isNullOrEmpty()) {
            ImageLoaders.load(frontImage, ivIdentifyFront)
            frontImageUrl = frontImage.replace(App.imgUrl, "")
        }
        personalCenterModel.workerSkill.minorDriverLicensePhoto.let {
            if (!it.isNullOrEmpty()) {
                ImageLoaders.load(it, ivIdentifyOpposite)
                oppositeImageUrl = it.replace(App.imgUrl, "")
            }
        }
        personalCenterModel.workerSkill.driverPermitPhoto.let {
            if (!it.isNullOrEmpty()) {
                ImageLoaders.load(it, ivIdentifyDriverFront)
                driverFrontImageUrl = it.replace(App.imgUrl, "")
            }
        }
        personalCenterModel.workerSkill.carPhoto.let {
            if (!it.isNullOrEmpty()) {
                ImageLoaders.load(it, ivIdentifyDriverBack)
                driverBackImageUrl = it.replace(App.imgUrl, "")
            }
        }
    }

    /**
     * A failed fetch is ignored, and the boxes stay empty until the user picks photos.
     */
    override fun requestFail(message: String) {
    }

    /**
     * Permission results reach JxPermissionUtil only through this forwarding, which runs after the
     * base class has handled them.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        JxPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
