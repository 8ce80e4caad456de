package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.HomePageMessageModel

interface HomePageMessageContract {

    interface IHomePageMessagePresenter :Attachable {

        /**
         * type is a Boolean here, unlike MessageContract where it is a String.
         */
        fun start(type: Boolean)

        fun requstMessage(type: Boolean)

    }
    interface IHomePageMessageView :ContextProvider{

        /**
         * Success delivers a HomePageMessageModel.
         */
        fun getMessageSuccess(msgModel: HomePageMessageModel)

        fun getMessageFail(errorMessage: String)
    }
}
