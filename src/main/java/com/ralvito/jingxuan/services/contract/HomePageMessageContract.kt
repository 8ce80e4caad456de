/*
 * Declares a request whose only input is a showProgress flag. The view receives a
 * HomePageMessageModel on success or an error message on failure.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.HomePageMessageModel

interface HomePageMessageContract {

    interface IHomePageMessagePresenter :Attachable {

        /**
         * showProgress shows the loading dialog while the request runs.
         */
        fun start(showProgress: Boolean)

        /**
         * Has the same signature as start, so both take the showProgress flag.
         */
        fun requstMessage(showProgress: Boolean)

    }
    interface IHomePageMessageView :ContextProvider{

        fun getMessageSuccess(msgModel: HomePageMessageModel)

        fun getMessageFail(errorMessage: String)
    }
}
