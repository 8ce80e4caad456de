package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.MessageListModel

interface MessageListContract {

    interface IMessageListPresnter :Attachable {

        /**
         * The page number and dialog flag are passed through alongside the type.
         */
        fun start(type: String, page: Int, needDialog: Boolean)

        fun requst(type: String, page: Int, needDialog: Boolean)
    }

    interface IMessageListView : ContextProvider{

        /**
         * Success hands over only the DataBean list, not the whole MessageListModel.
         */
        fun requstSuccess(data: List<MessageListModel.DataBean>)

        fun requstFail(errorMessage: String)

        /**
         * No-network is a separate path with no message.
         */
        fun noNetwork()
    }
}
