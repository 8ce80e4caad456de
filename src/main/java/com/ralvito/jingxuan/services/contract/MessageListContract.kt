/*
 * Declares a list request by worker id, an Int type and a dialog flag.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.MessageListModel

interface MessageListContract {

    interface IMessageListPresnter :Attachable {

        /**
         * The message type and dialog flag are passed through alongside the worker id.
         */
        fun start(workerId: String, type: Int, isShowDialog: Boolean)

        fun requst(workerId: String, type: Int, isShowDialog: Boolean)
    }

    /**
     * The view receives only the DataBean list rather than the whole MessageListModel, or else an
     * error message or a noNetwork call.
     */
    interface IMessageListView : ContextProvider{

        fun requstSuccess(data: List<MessageListModel.DataBean>)

        fun requstFail(errorMessage: String)

        fun noNetwork()
    }
}
