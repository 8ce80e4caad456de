/*
 * Declares a request with no arguments whose success delivers a WorkerStateModel to the view and
 * whose failure delivers an error message String.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.WorkerStateModel

interface FailedReasonContract {

    interface IFailedReasonPresent :Attachable {
        fun requestFailedReason()
    }
    interface IFailedReasonView :ContextProvider {

        fun loadFailedReasonSuccess(model: WorkerStateModel)

        fun loadFailedReasonFail(errorMessage: String)

    }
}
