/*
 * Checks a real name, a work-year choice, an ID number and a skill description, then posts them
 * through HttpHelper's subscribeOrder call and reports the outcome to the attached view. start
 * checks the fields in order and shows a toast for the first one that is missing. Only when every
 * check passes does commitInfo build the parameter map, and it keeps the returned Disposable for
 * detach. attach must run first, because start is skipped while view is null.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.CommitInterViewContract
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class CommitInfoPresenter : CommitInterViewContract.IInfoPresenter {

    private var view: CommitInterViewContract.IInfoView? = null
    private var disposable: Disposable? = null

    override fun attach(view: ContextProvider) {
        if (view is CommitInterViewContract.IInfoView) {
            this.view = view
        } else {
            throw Exception("view must be CommitInterViewContract.IInfoView")
        }
    }

    override fun detach() {
        // A subscription is disposed only if it is non-null and still live. view stays set after
        // detach.
        if (disposable?.isDisposed != false) {

        } else {
            disposable?.dispose()
        }
    }

    override fun start(
        realName: String,
        workYear: String,
        idNo: String,
        skillDescription: String

    ) {
        this.view?.apply {
            when {
                // realName and skillDescription are tested on their ToastUtil.orDefault result rather than
                // the raw text. realName is also sent in that form, while skillDescription is sent
                // as given.
                ToastUtil.orDefault(realName).isNullOrEmpty()
                -> ToastUtil.showToast(context()!!, "请输入您的真实姓名")

                // workYear and idNo are checked only for emptiness. idNo gets no format check
                // here.
                workYear.isEmpty() -> ToastUtil.showToast(context()!!, "请选择您的工作年限")

                idNo.isEmpty() -> ToastUtil.showToast(context()!!, "请输入您的身份证号码")

                ToastUtil.orDefault(skillDescription).isNullOrEmpty()
                -> ToastUtil.showToast(context()!!, "请输入您的技能描述")

                else -> commitInfo(
                    ToastUtil.orDefault(realName),
                    workYear,
                    idNo,
                    skillDescription
                )
            }


        }
    }

    /**
     * When called directly, this skips all of start's checks and sends the values unchanged.
     */
    override fun commitInfo(realName: String, workYear: String, idNo: String, skillDescription: String) {
        val params = HttpHelper.params
            .put("realName", realName)
            .put("workYear", workYear)
            .put("idNo", idNo)
            .put("skillDescription", skillDescription)

        // The callback's constructor force-unwraps view?.context(), so an attached view that has a
        // context is required. Each call replaces disposable, so detach reaches only the latest
        // request.
        disposable = HttpHelper.instance.request(
            HttpHelper.instance.service?.subscribeOrder(params.map),
            object : BaseHttpCallback<NullDataModel>(view?.context()!!) {
                override fun success(t: NullDataModel) {
                    view?.onCommitInfoSuccess(t)
                }

                // Empty, so this outcome leaves the view unnotified; only requestError calls
                // onCommitInfoFailed.
                override fun failure(s: String?) {}

                override fun requestError(message: String, code: Int) {
                    view?.onCommitInfoFailed(message)
                }
            }
            , AppConfig.isEnabled
        )

    }


}
