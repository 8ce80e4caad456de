/*
 * Declares an action on a service order code String, with a view that is told of success without
 * data or given an error message.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider

interface PrePareToInstallContract {

    interface IPrePareToInstallPresenter :Attachable{

        fun start(serviceOrderCode: String)

        fun request(serviceOrderCode: String)


    }
    interface IPrePareToInstallView :ContextProvider{

        fun operateSuccess()

        fun operateFail(errorMessage: String)
    }
}
