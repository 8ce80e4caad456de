/*
 * Collects three identity-card photos (front, back and one held in hand), uploads each one as soon
 * as it is picked, and then submits the three returned urls together. Tapping a box records which
 * photo is wanted in photoType and opens a bottom dialog. The picked picture comes back to
 * takeSuccess, which shows it in that box and starts an upload whose answer fills that box's url.
 * When the worker status is checkFailed or interviewSuccess, the photos already on record are
 * loaded first and their urls are filled in, so boxes left unchanged need no new upload. Tapping
 * next sends the three url fields as they stand and, on success, opens the service-region screen.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import com.bumptech.glide.Glide
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.BaseTakePhotoActivity
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.bean.PersonalCenterModel
import com.ralvito.jingxuan.services.bean.UploadModel
import com.ralvito.jingxuan.services.contract.UploadPicContract
import com.ralvito.jingxuan.services.contract.UploadUserCardContract
import com.ralvito.jingxuan.services.contract.WorkerInfoContract
import com.ralvito.jingxuan.services.presenter.UploadPicPresenter
import com.ralvito.jingxuan.services.presenter.UploadUserCardPresenter
import com.ralvito.jingxuan.services.presenter.WorkerInfoPresenter
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener
import com.ralvito.jingxuan.services.util.JxPermissionUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.image.ImageLoaders
import java.io.File
import kotlinx.android.synthetic.main.activity_upload_usercard.*
import org.devio.takephoto.a.PhotoPicker
import org.devio.takephoto.model.TResult
import org.jetbrains.anko.startActivity

class UpLoadUserCardActivity : BaseTakePhotoActivity(), UploadPicContract.IUploadView, UploadUserCardContract.IView,WorkerInfoContract.IWorkerInfoView {
    override fun context(): Context {
        return this
    }

    /**
     * Set just before the dialog opens, so takeSuccess and the direct onUploadSuccess know which
     * box a result belongs to.
     */
    private var photoType: Int = 0    // 0   正面  1反面  2手持
    private var uploadPicPresenter: UploadPicPresenter? = null
    private var uploadCardPresenter: UploadUserCardPresenter? = null
    private var workerInfoPresenter: WorkerInfoPresenter? = null

    /**
     * Local compressed-file paths of the last picture taken for each box.
     */
    private var frontPath: String = ""
    private var oppositePath: String = ""
    private var handPath: String = ""

    /**
     * Urls of uploaded or previously recorded pictures, and these are what tvNext submits. A box
     * that was never uploaded or loaded keeps its empty string.
     */
    private var frontUrl: String = ""
    private var oppositeUrl: String = ""
    private var handUrl: String = ""


    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        setToolbarTitle("")
        inflateContent(R.layout.activity_upload_usercard)
        // Only these two statuses fetch the worker's record, whose answer arrives in
        // requestSuccess or requestFail. Every other status starts with three empty boxes.
        if (App.workerStatus == Constant.WorkerStatus.checkFailed || App.workerStatus == Constant.WorkerStatus.interviewSuccess) {
            if (workerInfoPresenter == null) {
                workerInfoPresenter = WorkerInfoPresenter()
            }
            // The presenter is attached before start so that its answer has a view to reach.
            workerInfoPresenter!!.attach(this)
            workerInfoPresenter!!.start(false)
        }
        initListeners()
    }

    private fun initListeners() {
        tvNext.bindThrottledClick {
            // A new presenter is made on each tap and sent whatever urls are set at that moment.
            // Its answer arrives in onRequestSuccess or onRequestFailed.
            uploadCardPresenter = UploadUserCardPresenter()
            uploadCardPresenter?.attach(this)
            uploadCardPresenter?.start(
                    frontUrl, oppositeUrl,
                    handUrl
            )
        }

        constraintLayoutFront.bindThrottledClick {
            photoType = 0
            showPhotoDialog()
        }

        constraintLayoutOpposite.bindThrottledClick {
            photoType = 1
            showPhotoDialog()
        }

        constraintLayoutHand.bindThrottledClick {
            photoType = 2
            showPhotoDialog()
        }

    }

    private fun showPhotoDialog() {
        val dialog = JXDialog
                .CommonBuilder(this@UpLoadUserCardActivity)
                .setContentView(R.layout.dialog_bottom_photo)
                .setFromBottom()
                .setFullWidth()
                .show()

        dialog.setOnClickListener(R.id.tvOne, DialogClickListener {
            // Picking waits for the granted callback. Request code 1001 ties the system's answer
            // back to this call through onRequestPermissionsResult below.
            JxPermissionUtil.requestPermissions(this, 1001, arrayOf(), false, object : JxPermissionUtil.OnPermissionGrantedListener {
                override fun onPermissionGranted() {
                    // tvOne uses mode 0 and tvThree uses mode 1. In both cases the picked image
                    // comes back through takeSuccess.
                    PhotoPicker.getInstance().pick(0, getTakePhoto())
                }
            })
            true
        })

        dialog.setOnClickListener(R.id.tvThree, DialogClickListener {
            JxPermissionUtil.requestPermissions(this, 1001, arrayOf(), false, object : JxPermissionUtil.OnPermissionGrantedListener {
                override fun onPermissionGranted() {
                    PhotoPicker.getInstance().pick(1, getTakePhoto())
                }
            })
            true
        })

        dialog.setOnClickListener(R.id.tvCancel, DialogClickListener {
            dialog.dismiss()
            true
        })
    }


    override fun takeSuccess(result: TResult) {
        super.takeSuccess(result)
        // Each picture has its own presenter, whose answer goes to the box the picture was taken
        // for, whichever box is chosen by then
        val type = photoType
        uploadPicPresenter = UploadPicPresenter()
        // The view given to this presenter passes every call on to the activity except
        // onUploadSuccess, which carries the captured type. For example, pick a front picture
        // (type 0) and then tap the back box before the upload answers: the url still lands in
        // frontUrl.
        uploadPicPresenter?.attach(object : UploadPicContract.IUploadView by this {
            override fun onUploadSuccess(data: UploadModel) = this@UpLoadUserCardActivity.onUploadSuccess(data, type)
        })
        // The preview uses the same compressed file that is uploaded below.
        when (photoType) {
            0 -> {
                Glide.with(this).load(File(result.image.compressPath)).into(ivIdentifyFront)
                frontPath = (result.image.compressPath)
            }
            1 -> {
                Glide.with(this).load(File(result.image.compressPath)).into(ivIdentifyOpposite)
                oppositePath = (result.image.compressPath)
            }
            2 -> {
                Glide.with(this).load(File(result.image.compressPath)).into(ivIdentifyHand)
                handPath = (result.image.compressPath)
            }
        }
        uploadPicPresenter?.start((result.image.compressPath))
    }

    /**
     * Answers that reach the activity directly use the current photoType rather than a captured
     * one.
     */
    override fun onUploadSuccess(t: UploadModel) = onUploadSuccess(t, photoType)

    private fun onUploadSuccess(t: UploadModel, type: Int) {
        ToastUtil.showToast(this, "")
        when (type) {
            0 -> frontUrl = (t.data.url)
            1 -> oppositeUrl = (t.data.url)
            2 -> handUrl = (t.data.url)
        }
    }

    override fun onUploadFailed(message: String) {
        ToastUtil.showToast(this, message)
    }

    /**
     * The three urls were accepted, so the flow moves on to the region step.
     */
    override fun onRequestSuccess(t: NullDataModel) {
        startActivity<UpLoadServerRegionActivity>()
    }

    override fun onRequestFailed(message: String) {
        ToastUtil.showToast(this, message)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // JxPermissionUtil gets the result first so that its granted listener, and with it the
        // picker, can run.
        JxPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    override fun requestSuccess(personalCenterModel: PersonalCenterModel.DataBean) {
        // All three fields are handled alike. A null or empty value leaves the box and its url
        // untouched. Otherwise the full image address is shown, and the url is stored with
        // App.imgUrl removed, so App.imgUrl followed by a path keeps only the path.
        personalCenterModel.idCardFront?.let {
            if (personalCenterModel.idCardFront.isNotEmpty()) {
                ImageLoaders.load(personalCenterModel.idCardFront!!, ivIdentifyFront)
                frontUrl = personalCenterModel.idCardFront.replace(App.imgUrl, "")
            }
        }
        personalCenterModel.idCardBack?.let {
            if (personalCenterModel.idCardBack.isNotEmpty()) {
                ImageLoaders.load(personalCenterModel.idCardBack!!, ivIdentifyOpposite)
                oppositeUrl = personalCenterModel.idCardBack.replace(App.imgUrl, "")
            }
        }
        personalCenterModel.userWithCard?.let {
            if (personalCenterModel.userWithCard.isNotEmpty()) {
                ImageLoaders.load(personalCenterModel.userWithCard!!, ivIdentifyHand)
                handUrl = personalCenterModel.userWithCard.replace(App.imgUrl, "")
            }
        }
    }

    override fun requestFail(message: String) {
        ToastUtil.showToast(this, message)
    }
}
