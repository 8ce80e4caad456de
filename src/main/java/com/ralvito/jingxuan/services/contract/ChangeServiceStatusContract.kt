/*
 * Declares a status change sent as a single String, with a view whose success callback receives a
 * ChangeServiceStatusModule and whose failure callback receives an error message; start and
 * changeServiceStatus share that argument.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.ChangeServiceStatusModule

interface ChangeServiceStatusContract {

    interface IChangeServiceStatusPresent :Attachable{
        fun start(status: String)


        fun changeServiceStatus(status: String)

    }
    interface IChangeServiceStatusView : ContextProvider{

        fun changeSuccess(module: ChangeServiceStatusModule)

        fun changeFail(errorMessage: String)
    }
}
