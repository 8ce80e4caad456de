/*
 * Declares an unread check in which isHasUnread takes a showDialog flag. The view receives an
 * UnreadModel or a failure message, and there is no separate start method.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.UnreadModel

/**
 * 未读接口
 */
interface UnreadContract{
    interface IUnreadView: ContextProvider {
        fun getSuccess(data: UnreadModel)
        fun getFail(msg: String)
    }

    interface IUnreadPresent: Attachable {

        fun isHasUnread(showDialog: Boolean)
    }
}
