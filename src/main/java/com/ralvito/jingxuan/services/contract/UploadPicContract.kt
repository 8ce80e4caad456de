/*
 * Declares a single-file upload by path: start and requestUpload each take one filePath, and the
 * view gets the resulting UploadModel or a failure message.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.UploadModel

/**
 * 上传图片的契约
 */
interface UploadPicContract {
    interface IUploadView: ContextProvider {
        fun onUploadSuccess(data: UploadModel)
        fun onUploadFailed(message: String)
    }

    interface IUploadPresenter : Attachable {

        fun requestUpload(filePath: String)

        fun start(filePath: String)
    }

}
