/*
 * Declares saving a name and phone pair, with the view interface listed before the presenter. The
 * view gets a NullDataModel on success or an error message on failure.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel

interface SaveContactContract {
    interface IView : ContextProvider{

        fun onSaveSuccess(model: NullDataModel)

        fun onSaveFailed(errorMessage: String)
    }
    interface IPresenter :Attachable{
        fun start(name: String, phone: String)

        fun requestSaveContract(name: String, phone: String)
    }
}
