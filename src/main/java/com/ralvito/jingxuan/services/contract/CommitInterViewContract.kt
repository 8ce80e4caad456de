package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel

interface CommitInterViewContract {

    /**
     * This file holds two presenter/view pairs that share nothing but their base interfaces.
     */
    interface IInfoPresenter:Attachable {
        fun start(name: String, phone: String, address: String, remark: String)

        fun commitInfo(name: String, phone: String, address: String, remark: String)
    }
    interface IInfoView : ContextProvider{
        fun onCommitInfoSuccess(model: NullDataModel)

        fun onCommitInfoFailed(errorMessage: String)

    }
    interface ISkillPresenter :Attachable{
        fun start(realName: String, idNumber: String, phone: String)
        /**
         * The start overloads differ by parameter types. Any new overload with three Strings, or
         * with an Int and two Lists, would clash.
         */
        fun start(type: Int, imageIds: List<String>, tagIds: List<String>)
        /**
         * There are six parameters, the last an Int. The String arguments must stay in this order
         * because the compiler cannot catch a swap.
         */
        fun getIdentify(
                realName: String,
                idNumber: String,
                idCardFront: String,
                idCardBack: String,
                bankCard: String,
                identifyId: Int)
    }

    interface ISkillView  : ContextProvider{
        /**
         * Success gets a NullDataModel, not a typed result.
         */
        fun onCommitSuccess(model: NullDataModel)

        fun onCommitFailed(errorMessage: String)
    }
}
