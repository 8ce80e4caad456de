/*
 * Declares a message request by worker id. Besides success with a MessageModel and failure with a
 * message, the view has a separate noNetwork callback with no arguments.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.MessageModel

interface MessageContract {

    interface IMessagePresenter :Attachable {

        fun start(workerId: String)

        fun requstMessage(workerId: String)

    }
    interface IMessageView :ContextProvider{

        fun getMessageSuccess(msgModel: MessageModel)

        fun getMessageFail(errorMessage: String)

        fun noNetwork()
    }
}
