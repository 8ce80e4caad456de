/*
 * Saves either vehicle details or skill selections through a single saveOrUpdateSkill call. The
 * vehicle start fills only the three vehicle fields and fixes the type to
 * Constant.OrderType.SENDING. The skill start turns the chosen second-level and third-level items
 * into comma-separated strings. Both starts go through commitSkill, which keeps the Disposable
 * that detach disposes. attach must come first, because the validation toasts and the callback
 * force-unwrap the view's context.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.CommitInterViewContract
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

/**
 * Description:保存或者更新技能
 */
class CommitSkillPresenter : CommitInterViewContract.ISkillPresenter {

    private var view: CommitInterViewContract.ISkillView? = null
    private var disposable: Disposable? = null

    override fun attach(view: ContextProvider) {
        if (view is CommitInterViewContract.ISkillView) {
            this.view = view
        } else {
            throw Exception("view must be CommitInterViewContract.ISkillView")
        }
    }

    override fun detach() {
        // A subscription is disposed only when it is non-null and not yet disposed.
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }

    override fun start(carType: String, carLicense: String, carLicenseNumber: String) {
        // The checks stop at the first empty field. Because view?.context() is force-unwrapped, a
        // missing view throws here instead of being skipped.
        when {
            carType.isEmpty() -> {
                ToastUtil.showToast(view?.context()!!, "请选择车辆类型")
            }
            carLicense.isEmpty() -> {
                ToastUtil.showToast(view?.context()!!, "请选择车辆牌照")
            }
            carLicenseNumber.isEmpty() -> {
                ToastUtil.showToast(view?.context()!!, "请输入车牌号")
            }
            else -> {
                // A vehicle save always uses Constant.OrderType.SENDING as skillType and leaves
                // both skill strings empty.
                commitSkill(carType, carLicense, carLicenseNumber, "", "", Constant.OrderType.SENDING)
            }
        }
    }

    /**
     * The skill path sends empty vehicle fields and passes skillType through.
     */
    override fun start(skillType: Int, secondaryItem: List<String>, thirdItemArr: List<String>) {

        when {
            // ToastUtil.isEmpty decides whether each list counts as chosen. The second-level list
            // is checked first, so its toast wins when both lists are empty.
            ToastUtil.isEmpty(secondaryItem) -> {
                ToastUtil.showToast(view?.context()!!, "请选择二级技能")
            }
            ToastUtil.isEmpty(thirdItemArr) -> {
                ToastUtil.showToast(view?.context()!!, "请选择三级技能")
            }
            else -> {

                val secondBuffer = StringBuffer()
                val thirdBuffer = StringBuffer()
                // Puts a comma only between items, so ["a","b"] becomes "a,b" and a one-item list
                // becomes that item alone. The third-level loop below joins its list the same way.
                for ((index, item) in secondaryItem.withIndex()) {
                    secondBuffer.append(item)
                    if (index != secondaryItem.size - 1) {
                        secondBuffer.append(",")
                    }
                }
                for ((index, item) in thirdItemArr.withIndex()) {
                    thirdBuffer.append(item)
                    if (index != thirdItemArr.size - 1) {
                        thirdBuffer.append(",")
                    }
                }
                val secondList = secondBuffer.toString()
                val thirdList = thirdBuffer.toString()
                commitSkill("", "", "", secondList, thirdList, skillType)
            }
        }


    }

    override fun commitSkill(
        carType: String, carLicense: String, carLicenseNumber: String,
        secondaryItem: String, thirdItemArr: String,skillType: Int
    ) {
        // Every key is put even when its value is empty, so each save carries all six parameters.
        val params = HttpHelper.params
            .put("carType", carType)
            .put("carLicense", carLicense)
            .put("carLicenseNumber", carLicenseNumber)
            .put("secondaryItem", secondaryItem)
            .put("thirdItemArr", thirdItemArr)
            .put("skillType", skillType)

        disposable = HttpHelper.instance.request(
            HttpHelper.instance.service?.saveOrUpdateSkill(params.map),
            object : BaseHttpCallback<NullDataModel>(view?.context()!!) {
                override fun success(t: NullDataModel) {
                    view?.onCommitSuccess(t)
                }

                // Here failure also reaches onCommitFailed, with its text passed through
                // ToastUtil.orDefault. requestError passes the message as given and drops the
                // code.
                override fun failure(s: String?) {
                    view?.onCommitFailed(ToastUtil.orDefault(s))
                }

                override fun requestError(message: String, code: Int) {
                    view?.onCommitFailed(message)
                }
            }
            , AppConfig.isEnabled
        )
    }

}
