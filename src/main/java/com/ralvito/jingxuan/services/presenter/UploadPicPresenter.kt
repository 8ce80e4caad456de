/*
 * Uploads one image file, chosen by its local path, as a multipart form part. The server's
 * UploadModel or an error message is passed to the attached view. attach accepts only an
 * IUploadView and throws IllegalArgumentException for any other view. start rejects an empty path
 * before calling requestUpload. No Disposable is kept, so detach has nothing to cancel.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.UploadModel
import com.ralvito.jingxuan.services.contract.UploadPicContract
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class UploadPicPresenter : UploadPicContract.IUploadPresenter {
    private var picView: UploadPicContract.IUploadView? = null

    override fun detach() {

    }

    override fun attach(view: ContextProvider) {
        if (view is UploadPicContract.IUploadView) picView = view
        else throw IllegalArgumentException("params view must is UploadPicContract.View")
    }

    override fun start(path: String) {
        picView?.let { view ->
            if (path.isEmpty()) ToastUtil.showToast(view.context()!!, "请选择照片")
            else requestUpload(path)
        }
    }

    override fun requestUpload(path: String) {
        // The part is named "uploadFile" and uses the full path as its filename. The body is
        // labelled image/png whatever the file's extension is.
        val observable = HttpHelper.instance.service?.uploadPic(MultipartBody.Part.createFormData("uploadFile", path,
                RequestBody.create(MediaType.parse("image/png"), File(path))))

        // The last argument is false here, whereas the other presenters pass AppConfig.isEnabled.
        HttpHelper.instance.request(observable, object : BaseHttpCallback<UploadModel>(picView!!.context()!!) {

            override fun success(t: UploadModel) {
                picView?.onUploadSuccess(t)
            }

            override fun failure(msg: String?) {
                // Both failure paths report through onUploadFailed. failure first passes its
                // nullable msg through ToastUtil.nonNull.
                picView?.onUploadFailed(ToastUtil.nonNull(msg))
            }

            override fun requestError(message: String, code: Int) {
                picView?.onUploadFailed(message)
            }
        }, false)
    }
}
