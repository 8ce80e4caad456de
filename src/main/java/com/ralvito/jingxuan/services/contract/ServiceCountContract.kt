/*
 * Declares loading a service count with a showProgress flag, alongside an argument-free onStart.
 * The view gets a ServiceCountModule on success or an error message on failure.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.ServiceCountModule

interface ServiceCountContract {
    interface IServiceCountPresent : Attachable{

        fun loadServiceCount(showProgress:Boolean)

        fun onStart()
    }
    interface IServiceCountView :ContextProvider{

        fun loadSuccess(module: ServiceCountModule)

        fun loadFail(errorMessage: String)

    }
}
