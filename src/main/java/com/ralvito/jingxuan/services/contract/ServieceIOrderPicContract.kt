/*
 * Pairs a view that learns only whether an upload succeeded or failed with a presenter that takes
 * one PostPicModel through start or requstUpload.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.PostPicModel

interface ServieceIOrderPicContract {
    interface IServieceOrderPicView:ContextProvider{
        fun uploadSuccess()
        fun uploadFail(msg: String)
    }
    interface IServieceOrderPicPresenter:Attachable{
        fun requstUpload(postPic: PostPicModel)
        fun start(postPic: PostPicModel)
    }
}
