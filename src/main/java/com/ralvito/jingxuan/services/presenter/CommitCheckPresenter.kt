/*
 * Submits the chosen service areas through HttpHelper's submitCheck call. The areas come either
 * from the checked entries of a RegionDetailModel or from id and name strings the caller has
 * already built. The model path sends allCityFlag false and the string path sends true. Both paths
 * end in requestCommitCheck, whose callback reports success or a request error to the attached
 * view. attach must run before either start, and detach disposes the Disposable of the latest
 * request.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.bean.RegionDetailModel
import com.ralvito.jingxuan.services.contract.CommitCheckContract
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

/**
 * Description:验证页面提交
 */
class CommitCheckPresenter : CommitCheckContract.ICommitCheckPresenter {

    private var view: CommitCheckContract.ICommitCheckView? = null

    private var disposable: Disposable? = null

    override fun attach(view: ContextProvider) {
        if (view is CommitCheckContract.ICommitCheckView) {
            this.view = view
        } else {
            throw Exception("view must be CommitCheckContract.ICommitCheckView")
        }
    }

    override fun detach() {
        if (disposable?.isDisposed != false) {

        } else {
            disposable?.dispose()
        }
    }

    override fun start(model: RegionDetailModel?) {

        val iCommitCheckView = view
        // Nothing happens, and no message is shown, when no view is attached or the model is null.
        if (iCommitCheckView != null && model != null) {
            // Only entries whose isChecked() is true are sent. If none are checked, a toast is
            // shown and no request is made.
            val selectedList = model.getData().filter {
                it.isChecked()
            }
            if (selectedList.isEmpty()) {
                ToastUtil.showToast(iCommitCheckView.context()!!, "选择服务区域")
                return
            }
            val serviceAreaIds = StringBuffer()
            val serviceAreaNames = StringBuffer()
            // Builds two matching comma-separated lists, with a comma after every entry except the
            // last. For checked areas with ids 3 and 7, serviceAreaIds becomes "3,7", and a single
            // area gives just its id.
            for ((index, regionInfo) in selectedList.withIndex()) {
                if (index != selectedList.size - 1) {
                    serviceAreaIds.append(regionInfo.getId()).append(",")
                    serviceAreaNames.append(regionInfo.getName()).append(",")
                } else {
                    serviceAreaIds.append(regionInfo.getId())
                    serviceAreaNames.append(regionInfo.getName())
                }
            }
            // With more than one entry the commas make both strings non-empty. This check can
            // therefore fire only for a single selected area whose id or name turns into empty
            // text.
            if (serviceAreaIds.toString().isEmpty() || serviceAreaNames.toString().isEmpty()) {
                ToastUtil.showToast(iCommitCheckView.context()!!, "服务区域id或name不能为空")
                return
            }
            requestCommitCheck(serviceAreaIds.toString(), serviceAreaNames.toString(), false)
        }
    }

    /**
     * Used when the caller already has the id and name strings. This path always sends allCityFlag
     * true.
     */
    override fun start(serviceAreaIds: String, serviceAreaNames: String) {
        this.view?.apply {
            when {
                serviceAreaIds.isEmpty() -> ToastUtil.showToast(context()!!, "区域id不能为空")
                serviceAreaNames.isEmpty() -> ToastUtil.showToast(context()!!, "区域名称不能为空")
                else -> requestCommitCheck(serviceAreaIds, serviceAreaNames, true)
            }
        }
    }

    override fun requestCommitCheck(serviceAreaIds: String,serviceAreaNames: String,allCityFlag:Boolean) {
        val params = HttpHelper.params
            .put("serviceAreaIds", serviceAreaIds)
            .put("serviceAreaNames", serviceAreaNames)
            .put("allCityFlag", allCityFlag)

        // The callback is built with the view's context force-unwrapped, so this call needs an
        // attached view that has a context. Each call replaces disposable.
        disposable = HttpHelper.instance.request(
            HttpHelper.instance.service?.submitCheck(params.map),
            object : BaseHttpCallback<NullDataModel>(view?.context()!!) {
                override fun success(t: NullDataModel) {
                    view?.onCommitSuccess()
                }

                // Left empty, so this outcome reports nothing to the view.
                override fun failure(s: String?) {
                }

                // The code is not passed on; the view receives only the message.
                override fun requestError(message: String, code: Int) {
                    view?.onCommitFailed(message)
                }
            }
            , AppConfig.isEnabled
        )
    }
}
