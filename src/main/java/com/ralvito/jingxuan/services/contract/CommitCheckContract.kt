/*
 * Declares committing service areas either as parallel id and name Strings or from a
 * RegionDetailModel, with a view that is told of success or given an error message.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.RegionDetailModel

interface CommitCheckContract {
    interface ICommitCheckPresenter :Attachable {
        fun start(serviceAreaIds: String, serviceAreaNames: String)

        /**
         * The model parameter is nullable, so each implementation has to handle a null model.
         */
        fun start(model: RegionDetailModel?)

        /**
         * Neither start overload takes allCityFlag, so only requestCommitCheck's callers supply
         * it.
         */
        fun requestCommitCheck(serviceAreaIds: String, serviceAreaNames: String, allCityFlag: Boolean)
    }
    interface ICommitCheckView : ContextProvider {
        fun onCommitSuccess()

        fun onCommitFailed(errorMessage: String)
    }
}
