/*
 * Declares deletion of one message by messageId through start or requstDelete, and the view is
 * told only of success or a failure message.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider

interface deleteMessageContract {
    interface IDeleteMessageView:ContextProvider{
        fun deleteSuccess()
        fun deleteFail(msg: String)
    }

    interface IDeleteMessagePresenter:Attachable{
        fun start(messageId: String)
        fun requstDelete(messageId: String)
    }
}
