package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel

/**
 * 上传用户身份证契约
 */
interface UploadUserCardContract {

    interface IView : ContextProvider {
        /**
         * 请求成功
         */
        fun onRequestSuccess(data: NullDataModel)

        /**
         * 请求失败
         */
        fun onRequestFailed(message: String)

    }

    /**
     * The front and back of the ID card are sent together with the photo of the worker holding
     * it; both methods share this argument order.
     */
    interface IPresenter : Attachable {
        fun start(idCardFront: String, idCardBack: String, userWithCard: String)
        fun requestUploadCard(idCardFront: String, idCardBack: String, userWithCard: String)
    }
}
