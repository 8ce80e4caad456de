/*
 * Declares a check of an old token String; on failure the view receives both a message and an Int
 * code, while success takes no arguments.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider

interface CheckTokenContract {
    interface ICheckTokenPresenter:Attachable{

        fun start(oldToken: String)

        fun checkToken(oldToken: String)
    }
    interface ICheckTokenView : ContextProvider{

        fun onCheckSuccess()

        fun onCheckFailed(errorMessage: String, code: Int)
    }
}
