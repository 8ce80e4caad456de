/*
 * Checks that four license and vehicle photo values are present and submits them together to the
 * server's validateSkill endpoint. attach accepts only an UploadDriveCardContract.IView and throws
 * for any other view. start runs the checks in a fixed order and calls requestUpload only when all
 * of them pass. The callback reports success or request errors back to the view. The request's
 * Disposable is kept so that detach can cancel the upload.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.UploadDriveCardContract
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class UploadDriveCardPresenter : UploadDriveCardContract.IPresenter {

    private var driveCardView: UploadDriveCardContract.IView? = null
    private var disposable: Disposable? = null

    override fun detach() {
        disposable?.let {
            if (!it.isDisposed) disposable?.dispose()
        }
    }

    override fun attach(view: ContextProvider) {
        if (view is UploadDriveCardContract.IView) driveCardView = view
        else throw Exception("view must be UploadDriveCardContract.IView")
    }

    override fun start(driverLicensePhoto: String, minorDriverLicensePhoto: String, driverPermitPhoto: String, carPhoto: String) {
        // Nothing happens if no view is attached. The checks stop at the first empty value in
        // parameter order, so a single call shows at most one toast.
        driveCardView?.let { view ->
            if (driverLicensePhoto.isEmpty()) ToastUtil.showToast(view.context()!!, "请先上传驾驶证照片")
            else if (minorDriverLicensePhoto.isEmpty()) ToastUtil.showToast(view.context()!!, "请先上传驾驶证副页")
            else if (driverPermitPhoto.isEmpty()) ToastUtil.showToast(view.context()!!, "请先上传行驶证照片")
            else if (carPhoto.isEmpty()) ToastUtil.showToast(view.context()!!, "请先上传车辆照片")
            else requestUpload(driverLicensePhoto, minorDriverLicensePhoto, driverPermitPhoto, carPhoto)
        }
    }

    /**
     * A direct call skips start's checks, so empty strings would be sent exactly as given.
     */
    override fun requestUpload(driverLicensePhoto: String, minorDriverLicensePhoto: String, driverPermitPhoto: String, carPhoto: String) {
        val params = HttpHelper.params
                .put("driverLicensePhoto", driverLicensePhoto)
                .put("minorDriverLicensePhoto", minorDriverLicensePhoto)
                .put("driverPermitPhoto", driverPermitPhoto)
                .put("carPhoto", carPhoto)

        // Stores the Disposable for detach. The callback needs the view's context here, so a view
        // must be attached first.
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.validateSkill(params.map), object : BaseHttpCallback<NullDataModel>(driveCardView!!.context()!!) {
            override fun success(t: NullDataModel) {
                driveCardView?.onUploadSuccess()
            }

            override fun failure(msg: String?) {
            }

            override fun requestError(message: String, code: Int) {
                driveCardView?.onUploadDriveFailed(message)
            }
        }, AppConfig.isEnabled)
    }
}
