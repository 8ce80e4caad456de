/*
 * Lets a user attach photos and a written problem description to a service order, uploads each
 * photo, then submits the returned URLs together with the text. Photos picked through the bottom
 * dialog arrive in takeSuccess, which appends to imageList and adds an empty slot to imagePaths.
 * The two lists stay index-aligned, and an empty string marks a photo that has no server URL yet.
 * Confirm checks the input, then either starts uploads for pending photos or, once all have URLs,
 * sends a PostPicModel through ServiceOrderPicPresenter, whose uploadSuccess or uploadFail
 * callback closes the screen or shows a message. Delete and retry events from the adapter arrive
 * over EventBus, which is registered in initView and unregistered in onDestroy.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.text.InputFilter
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.base.BaseTakePhotoActivity
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.ImageModel
import com.ralvito.jingxuan.services.bean.PostPicModel
import com.ralvito.jingxuan.services.bean.UploadModel
import com.ralvito.jingxuan.services.contract.ServieceIOrderPicContract
import com.ralvito.jingxuan.services.presenter.ServiceOrderPicPresenter
import com.ralvito.jingxuan.services.ui.adapter.GridImageAdapter
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener
import com.ralvito.jingxuan.services.ui.view.recyclerview.FullyGridLayoutManager
import com.ralvito.jingxuan.services.ui.view.recyclerview.RecycleViewDivider
import com.ralvito.jingxuan.services.util.DensityUtil
import com.ralvito.jingxuan.services.util.JxPermissionUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.HttpHelper
import com.ralvito.jingxuan.services.util.http.ProgressListener
import com.ralvito.jingxuan.services.util.http.ProgressRequestBody

import java.io.File

import kotlinx.android.synthetic.main.activity_take_photo_problem.*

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
 * @name 拍照
 */
class TakePhotoOfProblemActivity : BaseTakePhotoActivity(), View.OnTouchListener, ServieceIOrderPicContract.IServieceOrderPicView {


    /**
     * Server URLs, kept at the same indexes as imageList; an entry stays "" until its photo's
     * upload succeeds, and confirm and re-upload test for that value.
     */
    val imagePaths = ArrayList<String>()
    var adapter: GridImageAdapter? = null     //照片适配器
    /**
     * Number of non-empty entries in imagePaths: raised by each successful upload and lowered when
     * an uploaded photo is deleted, so it can be compared with the list size to tell whether
     * everything is up.
     */
    var uploadedCount: Int = 0
    /**
     * Replaced with a new instance on every submit, so a retry after uploadFail starts from a
     * fresh presenter.
     */
    var presenter: ServiceOrderPicPresenter? = null
    private var serviceOrderCode: String = ""

    companion object {
        /**
         * Puts the two extras that initView reads back under the same keys.
         */
        fun startActvity(context: Context, fromPage: Int, serviceOrderCode: String) = context.startActivity<TakePhotoOfProblemActivity>(
                "fromPage" to fromPage,
                "serviceOrderCode" to serviceOrderCode)
    }

    /**
     * initView must run first: it inflates the layout whose views initListener and initAdapter
     * use.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initRightClick()
        initView()
        initListener()
        initAdapter()
    }

    private fun initView() {
        inflateContent(R.layout.activity_take_photo_problem)
        EventBus.getDefault().register(this)
        val fromPage = intent.getIntExtra("fromPage", -1)
        // Any value other than 0, 1 or 2, including the -1 default when the extra is missing,
        // leaves the toolbar title unchanged.
        serviceOrderCode = intent.getStringExtra("serviceOrderCode")
        when (fromPage) {
            0 -> {
                this.setToolbarTitle("")
            }
            1 -> {
                this.setToolbarTitle("")
            }
            2 -> {
                this.setToolbarTitle("")
            }
        }
        this.setRightText("")
        this.initLeftClick()

        // Nested scrolling is off so the grid scrolls with the page instead of on its own.
        photoRecycler.setHasFixedSize(true)
        photoRecycler.setNestedScrollingEnabled(false)
        // Caps the problem description at 500 characters.
        etProblem.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(500)))
    }

    val imageList: MutableList<ImageModel> = mutableListOf()
    // the images going up, which a second tap on confirm does not send again
    private val uploading = mutableSetOf<ImageModel>()
    /**
     * The right toolbar text only closes the screen; all submission goes through the throttled
     * confirm click.
     */
    private fun initListener() {
        etProblem.setOnTouchListener(this)
        setRightTitleClickListener(object : ToolBarBaseActivity.OnRightTitleClickListener {
            override fun onRightTitleClicked() {
                this@TakePhotoOfProblemActivity.finish()
            }
        })

        // Checks run in order: at least one photo, then non-empty text, then either upload or
        // submit.
        tvConfirmOfProblem.bindThrottledClick({
            if (imagePaths.size == 0) {
                val dialog = JXDialog.CommonBuilder(this@TakePhotoOfProblemActivity)
                        .setContentView(R.layout.dialog_common_ensure)
                        .setCancelableOutside(true)
                        .setText(R.id.tvMessage, "至少上传一张图片")
                        .setText(R.id.tvConfirm, "")
                        .show();
                dialog.setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
                    override fun onDialogClick(view: View): Boolean {
                        dialog.dismiss()
                        return true
                    }
                })
            } else if (etProblem.text.toString().length == 0) {
                val dialog = JXDialog.CommonBuilder(this@TakePhotoOfProblemActivity)
                        .setContentView(R.layout.dialog_common_ensure)
                        .setCancelableOutside(true)
                        .setText(R.id.tvMessage, "")
                        .setText(R.id.tvConfirm, "")
                        .show();
                dialog.setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
                    override fun onDialogClick(view: View): Boolean {
                        dialog.dismiss()
                        return true
                    }
                })
            } else {
                // While any photo lacks a URL, confirm only starts the missing uploads; the last
                // successful upload then submits on its own, so a single tap is usually enough.
                if (imagePaths.contains("") || uploadedCount != imagePaths.size) {
                    // Index i is valid in imagePaths because both lists grow and shrink together;
                    // photos already in flight are skipped inside uploadImage.
                    imageList.forEachIndexed { i, imageModel ->
                        if (imagePaths[i] == "") {
                            uploadImage(imageModel.path, i)
                        }
                    }
                } else {
                    presenter = ServiceOrderPicPresenter()
                    presenter?.attach(this@TakePhotoOfProblemActivity)
                    presenter?.start(buildPostPicModel())
                }
            }
        });
    }

    /**
     * Joins the URLs with commas and then trims the trailing comma, e.g. ["a","b"] builds "a,b,"
     * and becomes "a,b". Both callers reach this only when imagePaths is non-empty.
     */
    private fun buildPostPicModel(): PostPicModel {
        val postPicModel = PostPicModel()
        postPicModel.setPicType(4)
        postPicModel.setServerOrderCode(serviceOrderCode)
        postPicModel.setRemark(etProblem.text.toString().trim())
        val builder = StringBuilder()
        imagePaths.forEach { builder.append(it + ",") }
        builder.replace(builder.length - 1, builder.length, "")
        postPicModel.setImgs(builder.toString())
        return postPicModel
    }


    /**
     * The path argument only names the file to send. The response is matched to its photo by
     * object identity, not by pos, so deletions made in the meantime do not misplace the URL.
     */
    fun uploadImage(path: String, pos: Int) {
        // The answer finds its image by the image itself: one deleted meanwhile moves the rest
        val image = imageList[pos]
        // add returns false when this image is already uploading, so repeated confirm or retry
        // taps send no second request.
        if (!uploading.add(image)) return
        val listener = object : ProgressListener<UploadModel>() {
            override fun onSuccess(call: Call<UploadModel>, response: Response<UploadModel>) {
                uploading.remove(image)
                val pos = imageList.indexOf(image)
                // A negative index means the photo was deleted before its answer came, so the
                // result is dropped.
                if (pos < 0) return
                if (response.body()?.errorCode == 0) {
                    imagePaths[pos] = response.body()?.data?.url!!
                    // When this upload brings the count up to the number of photos, the form is
                    // submitted right away without another tap.
                    uploadedCount++
                    if (uploadedCount == imageList.size) {
                        presenter = ServiceOrderPicPresenter()
                        presenter?.attach(this@TakePhotoOfProblemActivity)
                        presenter?.start(buildPostPicModel())
                        // The URL list is posted on EventBus after the submit request has started.
                        EventBus.getDefault().post(imagePaths)
                    }
                } else {
                    // A server-side error is marked with progress -1, the same value used for a
                    // network failure.
                    imageList[pos].setUploadProgess(-1.toDouble())
                    ToastUtil.showToast(this@TakePhotoOfProblemActivity, response.body()?.message ?: "")
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onFailure(call: Call<UploadModel>, throwable: Throwable) {
                uploading.remove(image)
                ToastUtil.showToast(this@TakePhotoOfProblemActivity, "")
                image.setUploadProgess(-1.toDouble())
                adapter?.notifyDataSetChanged()
            }

            override fun onLoading(max: Long, progress: Long) {
                // Progress is stored as a fraction from 0 to 1, e.g. 512 of 2048 bytes gives 0.25;
                // the redraw is posted to the UI thread and looks up the current index, since the
                // photo may have moved or been removed.
                image.setUploadProgess(progress.toDouble() / max)
                this@TakePhotoOfProblemActivity.runOnUiThread { imageList.indexOf(image).let { if (it >= 0) adapter?.notifyItemChanged(it) } }
            }

        }
        //file是文件，此处是选择的照片，
        val requestFile = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                File(path))
        //ProgressRequestBody 处理进度监听
        val body = ProgressRequestBody(requestFile, listener)
        // The form field name is "uploadFile" and the local path is sent as the file name.
        val part = MultipartBody.Part.createFormData(
                "uploadFile",
                path,//file name
                body)//RequestBody  里边包含了要上传的图片资源
        val call = HttpHelper.instance.service?.uploadPicCall(part)
        call?.enqueue(listener)
    }

    /**
     * The presenter calls this once the post succeeds; the screen closes.
     */
    override fun uploadSuccess() {
        ToastUtil.showToast(this, "图片上传成功")
        finish()
    }

    /**
     * The screen stays open with its photos and text, so the user can tap confirm again.
     */
    override fun uploadFail(message: String) {
        ToastUtil.showToast(this, message)
    }

    /**
     * Gives the presenter this activity as its Context.
     */
    override fun context(): Context {
        return this
    }

    private fun initAdapter() {
        // Three-column grid.
        photoRecycler.setLayoutManager(FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        // The gap between cells is 13dp, drawn in white.
        photoRecycler.addItemDecoration(RecycleViewDivider(GridLayoutManager.VERTICAL,
                DensityUtil.dpToPx(this, 13f), ContextCompat.getColor(this, R.color.white)))

        adapter = GridImageAdapter(this, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                val dialog = JXDialog.CommonBuilder(this@TakePhotoOfProblemActivity)
                        .setContentView(R.layout.layout_bottom_dialog)
                        .setCancelableOutside(true)
                        .setFromBottom()
                        .setText(R.id.tvCancelGuide, "")
                        .setText(R.id.tvCenter, "从相册选择上传")
                        .setText(R.id.tvTakePhoto, "")
                        .show();
                dialog.setOnClickListener(R.id.tvCenter, object : DialogClickListener {
                    override fun onDialogClick(view: View): Boolean {
                        dialog.dismiss()
                        JxPermissionUtil.requestPermissions(this@TakePhotoOfProblemActivity,
                                1001,
                                arrayOf(),
                                false,
                                object : JxPermissionUtil.OnPermissionGrantedListener {
                                    override fun onPermissionGranted() {
                                        // The album option passes 1 and the camera option passes
                                        // 0; the result comes back through takeSuccess or
                                        // takeFail.
                                        org.devio.takephoto.a.PhotoPicker.getInstance().pick(1, getTakePhoto())
                                    }
                                })
                        return true
                    }
                })
                dialog.setOnClickListener(R.id.tvTakePhoto, object : DialogClickListener {
                    override fun onDialogClick(view: View): Boolean {
                        dialog.dismiss()
                        // Both picker buttons use request code 1001, which
                        // onRequestPermissionsResult passes on to JxPermissionUtil.
                        JxPermissionUtil.requestPermissions(this@TakePhotoOfProblemActivity,
                                1001,
                                arrayOf(),
                                false,
                                object : JxPermissionUtil.OnPermissionGrantedListener {
                                    override fun onPermissionGranted() {
                                        org.devio.takephoto.a.PhotoPicker.getInstance().pick(0, getTakePhoto())
                                    }
                                })
                        return true
                    }
                })
                dialog.setOnClickListener(R.id.tvCancelGuide, object : DialogClickListener {
                    override fun onDialogClick(view: View): Boolean {
                        dialog.dismiss()
                        return true
                    }
                })
            }
        })

        photoRecycler.setAdapter(adapter)


    }

    override fun takeSuccess(result: TResult) {
        super.takeSuccess(result)
        // A new photo starts at progress 0 with an empty URL slot, which keeps both lists the same
        // length.
        imageList.add(ImageModel(result.image.originalPath, 0))
        imagePaths.add("")
        adapter?.setImages(imageList)
        adapter?.notifyDataSetChanged()
    }

    override fun takeFail(result: TResult?, msg: String) {
        super.takeFail(result, msg)
    }

    /**
     * Runs on the main thread, so both lists and uploadedCount change on the same thread that
     * reads them in the confirm handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(deletePicEvent: GridImageAdapter.RemovePicEvent) {
        imageList.removeAt(deletePicEvent.postion)
        // The count drops only if this photo already had a URL, keeping uploadedCount equal to the
        // number of filled slots.
        if (imagePaths[deletePicEvent.postion] != "") {
            uploadedCount--
        }
        imagePaths.removeAt(deletePicEvent.postion)
        adapter?.notifyItemRemoved(deletePicEvent.postion)
        // Later items are rebound so that their positions match the shifted lists.
        adapter?.notifyItemRangeChanged(deletePicEvent.postion, imageList.size)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(reUploadEvent: GridImageAdapter.ReUploadEvent) {
        // Retries only a photo without a URL; one that is still uploading is also filtered out by
        // uploadImage.
        if (imagePaths[reUploadEvent.postion] == "")
            uploadImage(imageList[reUploadEvent.postion].path,reUploadEvent.postion)
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        JxPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * While the description box can scroll, the parent is told not to take over the touch until
     * the finger lifts. Returning false lets the EditText still handle the touch itself.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (view != null && view.id == R.id.etProblem) {
            if (isEditTextScrollable(etProblem)) {
                view.parent.requestDisallowInterceptTouchEvent(true)
                when (event?.action) {
                    MotionEvent.ACTION_UP -> view.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return false
    }

    private fun isEditTextScrollable(editText: EditText): Boolean {
        val scrollY = editText.scrollY
        // The text's full height minus its visible height, e.g. a 600px layout in a 300px view
        // with 20px of vertical padding gives 600 - 280 = 320.
        val maxScrollY = editText.layout.height - (editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom)
        // A zero range means all the text fits. Otherwise any scroll position below the last
        // pixel, such as 0 against 320, counts as scrollable.
        return maxScrollY != 0 && (scrollY > 0 || scrollY < maxScrollY - 1)
    }

}
