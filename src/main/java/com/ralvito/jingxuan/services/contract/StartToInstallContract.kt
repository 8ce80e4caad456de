/*
 * Has the same shape as the measure contract: a serviceOrderCode goes to start or request, and the
 * view hears success with no data or a failure message.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider

interface StartToInstallContract {
    interface IStartToInstallView:ContextProvider{
        fun operateSuccess()
        fun operateFail(msg: String)
    }
    interface IStartToInstallPresenter :Attachable{
        fun start(serviceOrderCode:String)
        fun request(serviceOrderCode: String)
    }

}
