/*
 * Lets the user pick or shoot photos for an order, uploads each one on its own, and once every
 * picture has a URL submits the joined list through the order-picture presenter. imageList and
 * imageUrls run side by side: each new picture adds an ImageModel and an empty URL slot, and a
 * successful upload fills the slot at that picture's current index and raises uploadedCount.
 * Removal and retry arrive as EventBus events from the grid adapter, so the activity registers in
 * initData and unregisters in onDestroy. Confirm either starts uploads for empty slots or, when
 * every slot is filled, submits at once; the upload that fills the last slot also submits.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager

import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.base.BaseTakePhotoActivity
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.ImageModel
import com.ralvito.jingxuan.services.bean.PostPicModel
import com.ralvito.jingxuan.services.bean.UploadModel
import com.ralvito.jingxuan.services.contract.ServieceIOrderPicContract
import com.ralvito.jingxuan.services.presenter.ServiceOrderPicPresenterImpl
import com.ralvito.jingxuan.services.ui.adapter.GridImageAdapter
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener
import com.ralvito.jingxuan.services.ui.view.recyclerview.FullyGridLayoutManager
import com.ralvito.jingxuan.services.util.JxPermissionUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.HttpHelper
import com.ralvito.jingxuan.services.util.http.ProgressListener
import com.ralvito.jingxuan.services.util.http.ProgressRequestBody

import java.io.File

import kotlinx.android.synthetic.main.activity_upload_photo.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.devio.takephoto.model.TResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Response

/**
 * The presenter reports back through uploadSuccess and uploadFail, and reaches this activity
 * through context().
 */
class TakePhotoActivity : BaseTakePhotoActivity(), ServieceIOrderPicContract.IServieceOrderPicView {

    override fun uploadSuccess() {
        ToastUtil.showToast(this, "图片上传成功")
        finish()
    }

    override fun uploadFail(message: String) {
        ToastUtil.showToast(this, message)
    }

    override fun context(): Context {
        return this
    }


    companion object {
        /**
         * Passes the order code, picture type and source page as intent extras; initData reads
         * them back under the same keys, so both sides must change together.
         */
        fun startActivity(context: Context, orderCode: String, picType: Int, fromPage: Int) {
            context.startActivity<TakePhotoActivity>(
                    "orderCode" to orderCode,
                    "" to picType,
                    "fromPage" to fromPage
            )
        }
    }

    /**
     * Number of slots in imageUrls that hold a URL; compared with the list sizes to tell whether
     * everything is uploaded, and lowered when a filled slot is deleted.
     */
    var uploadedCount = 0

    var gridAdapter: GridImageAdapter? = null

    private var presenter: ServiceOrderPicPresenterImpl? = null

    private var picType = 0x00
    /**
     * imageList and imageUrls always hold the same number of entries in the same order, and an
     * empty string in imageUrls means that picture has no URL yet.
     */
    val imageList = mutableListOf<ImageModel>()
    val imageUrls = ArrayList<String>()
    // the pictures going up, which a second tap on confirm does not send again
    private val uploading = mutableSetOf<ImageModel>()
    var fromPage = -1
    private var orderCode=""

    /**
     * EventBus registration comes first so adapter events reach onEvent, and the layout must be
     * inflated before the listeners and recycler view touch its views.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        EventBus.getDefault().register(this)
        inflateContent(R.layout.activity_upload_photo)
        picType = getIntent().getIntExtra("", 0)
        orderCode = getIntent().getStringExtra("orderCode")
        fromPage = getIntent().getIntExtra("fromPage", -1)
        // A fromPage other than 0, 1 or 2 leaves the toolbar title as it was.
        when (fromPage) {
            1 -> setToolbarTitle("")
            2 -> setToolbarTitle("")
            0 -> setToolbarTitle("")
        }
        setRightText("")
        initLeftClick()
        initListeners()
        initRightClick()
        initRecyclerView()
    }

    private fun initListeners() {
        setRightTitleClickListener(object : ToolBarBaseActivity.OnRightTitleClickListener {
            override fun onRightTitleClicked() {
                // Opens the problem-photo screen for the same order and source page.
                TakePhotoOfProblemActivity.startActvity(this@TakePhotoActivity,fromPage,orderCode)
            }

        })
        tvConfirmUploadPhoto.bindThrottledClick {
            // With no pictures at all a dialog is shown and nothing is sent; its confirm button
            // only dismisses it.
            if (imageUrls.size == 0) {
                val dialog = JXDialog.CommonBuilder(this@TakePhotoActivity)
                        .setContentView(R.layout.dialog_common_ensure)
                        .setCancelableOutside(true)
                        .setText(R.id.tvMessage, "至少上传一张图片")
                        .setText(R.id.tvCancel, "")
                        .show()
                dialog.setOnClickListener(R.id.tvConfirm,
                        DialogClickListener label@{ view ->
                            dialog.dismiss()
                            return@label true
                        })
                return@bindThrottledClick
            }
            // An empty slot or a count mismatch means uploads remain, and only empty slots are
            // sent. Example: URLs ["a", "", "b"] with uploadedCount 2 start an upload for index 1
            // alone; a second tap while it runs is dropped by uploadPhoto.
            if (imageUrls.contains("") || uploadedCount != imageUrls.size) {
                var listIndex = 0
                for (image in imageList) {
                    if (imageUrls[listIndex] == "") {
                        val imgPath = image.path
                        uploadPhoto(imgPath, listIndex)
                    }
                    listIndex++
                }
                return@bindThrottledClick
            }
            // Every slot is filled, so a fresh presenter is attached and handed the model built
            // from the current URLs.
            presenter = ServiceOrderPicPresenterImpl()
            presenter?.attach(this@TakePhotoActivity)
            presenter?.start(buildPostPicModel())
        }

    }

    /**
     * Three-column grid whose add tile opens a bottom dialog; the two choices request permissions
     * with codes 4 and 8 and, once granted, pass 0 or 1 with getTakePhoto() to the picker, whose
     * result comes back through takeSuccess.
     */
    private fun initRecyclerView() {
        photoRecycler.setLayoutManager(FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false))
        gridAdapter = GridImageAdapter(this, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                val dialog = JXDialog.CommonBuilder(this@TakePhotoActivity)
                        .setContentView(R.layout.dialog_bottom_photo)
                        .setFromBottom()
                        .setFullWidth()
                        .show()
                dialog.setOnClickListener(R.id.tvOne,
                        DialogClickListener label@{ view ->
                            JxPermissionUtil.requestPermissions(this@TakePhotoActivity,
                                    4, arrayOf<String>(), false,
                                    object : JxPermissionUtil.OnPermissionGrantedListener {
                                        override fun onPermissionGranted() {
                                            org.devio.takephoto.a.PhotoPicker.getInstance().pick(0, getTakePhoto())
                                        }
                                    })
                            return@label true
                        })
                dialog.setOnClickListener(R.id.tvThree,
                        DialogClickListener label@{ view ->
                            JxPermissionUtil.requestPermissions(this@TakePhotoActivity,
                                    8, arrayOf<String>(), false,
                                    object : JxPermissionUtil.OnPermissionGrantedListener {
                                        override fun onPermissionGranted() {
                                            org.devio.takephoto.a.PhotoPicker.getInstance().pick(1, getTakePhoto())
                                        }
                                    })
                            return@label true
                        })
                dialog.setOnClickListener(R.id.tvCancel,
                        DialogClickListener label@{ view ->
                            dialog.dismiss()
                            return@label true
                        })
            }
        })

        photoRecycler.setAdapter(gridAdapter)
    }

    override fun takeSuccess(result: TResult) {
        super.takeSuccess(result)
        // The picture and its empty URL slot are appended together to keep the lists aligned;
        // nothing is uploaded until confirm or retry.
        imageList.add(ImageModel(result.image.originalPath, 0))
        imageUrls.add("")
        gridAdapter?.setImages(imageList)
        gridAdapter?.notifyDataSetChanged()
    }

    override fun takeFail(result: TResult?, msg: String) {
        super.takeFail(result, msg)
    }

    /**
     * path only names the file to send; pos picks the ImageModel, which the callbacks then track
     * by identity and update with progress.
     */
    fun uploadPhoto(path: String, pos: Int) {
        // The answer finds its picture by the picture itself: one deleted meanwhile moves the rest
        val image = imageList[pos]
        if (!uploading.add(image)) return
        val listener = object : ProgressListener<UploadModel>() {
            override fun onSuccess(call: Call<UploadModel>, response: Response<UploadModel>) {
                uploading.remove(image)
                val pos = imageList.indexOf(image)
                // A picture deleted while its upload ran is gone from imageList, so the answer is
                // dropped.
                if (pos < 0) return
                // errorCode 0 counts as success and fills the slot at the picture's current index.
                if (response.body()?.errorCode == 0) {
                    val url = response.body()?.data?.url ?: ""
                    imageUrls[pos] = url
                    uploadedCount++
                    if (uploadedCount == imageList.size) {
                        presenter = ServiceOrderPicPresenterImpl()
                        presenter?.attach(this@TakePhotoActivity)
                        presenter?.start(buildPostPicModel())
                        EventBus.getDefault().post(imageUrls)
                    }
                } else {
                    // Progress -1.0 marks the picture as failed while its URL slot stays empty, so
                    // confirm or a retry sends it again.
                    imageList[pos].uploadProgess = -1.0
                    ToastUtil.showToast(this@TakePhotoActivity, response.body()?.message ?: "")
                    gridAdapter?.notifyDataSetChanged()
                }
            }

            override fun onFailure(call: Call<UploadModel>, t: Throwable) {
                // Leaving the in-flight set lets a later confirm or retry send this picture again.
                uploading.remove(image)
                ToastUtil.showToast(this@TakePhotoActivity, "")
                image.uploadProgess = -1.0
                gridAdapter?.notifyDataSetChanged()
            }

            override fun onLoading(total: Long, current: Long) {
                // Fraction of bytes sent, from 0 to 1; 250 of 1000 bytes gives 0.25.
                image.uploadProgess = current.toDouble() / total
                // The adapter is notified on the main thread, and the index is looked up at that
                // moment because a deletion may have moved the picture.
                runOnUiThread {
                    imageList.indexOf(image).let { if (it >= 0) gridAdapter?.notifyItemChanged(it) }
                }
            }
        }
        // The file body is wrapped in ProgressRequestBody so its writes report through the
        // listener's onLoading; the part goes under the field name uploadFile with the path as
        // file name.
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), File(path))
        val requestBody = ProgressRequestBody(fileBody, listener)
        val filePart = MultipartBody.Part.createFormData("uploadFile", path, requestBody)
        val api = HttpHelper.instance.service
        val responseCall = api?.uploadPicCall(filePart)

        // The call runs asynchronously and answers through the listener's onSuccess or onFailure.
        responseCall?.enqueue(listener)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(deletePicEvent: GridImageAdapter.RemovePicEvent) {
        // Both lists lose the same position, and the count drops only when the removed slot held a
        // URL, so uploadedCount keeps matching the filled slots.
        imageList.removeAt(deletePicEvent.postion)
        if (imageUrls[deletePicEvent.postion] != "") {
            uploadedCount--
        }
        imageUrls.removeAt(deletePicEvent.postion)
        gridAdapter?.notifyItemRemoved(deletePicEvent.postion)
        // Rebinds the items after the removed one, whose positions have shifted down by one.
        gridAdapter?.notifyItemRangeChanged(deletePicEvent.postion, imageList.size)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(reUploadEvent: GridImageAdapter.ReUploadEvent) {
        // Retry applies only to slots without a URL; a picture already in flight is ignored by
        // uploadPhoto.
        if (imageUrls[reUploadEvent.postion] == "") {
            val path = imageList[reUploadEvent.postion].path

            uploadPhoto(path, reUploadEvent.postion)
        }
    }

    private fun buildPostPicModel(): PostPicModel {
        val model = PostPicModel()
        model.picType = picType
        model.serverOrderCode=orderCode
        // Status "4" is set only for source page 0 with picture type 0x02.
        if (fromPage == 0 && picType == 0x02) {
            model.status = "4"
        }
        val urlStringBuilder = StringBuilder()
        // A comma follows each URL and the last character is then cut, so ["a", "b"] becomes
        // "a,b".
        for (url in imageUrls) {
            urlStringBuilder.append("$url" + ",")
        }
        urlStringBuilder.replace(urlStringBuilder.length - 1, urlStringBuilder.length, "")
        model.imgs = urlStringBuilder.toString()
        return model
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to JxPermissionUtil so the granted callbacks set up in
        // initRecyclerView can run.
        JxPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
