/*
 * Declares the upload of four photo strings. The presenter's start and requestUpload both take
 * driverLicensePhoto, minorDriverLicensePhoto, driverPermitPhoto and carPhoto in that same order,
 * and the view hears success or a failure message.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider

interface UploadDriveCardContract {

    interface IView : ContextProvider {

        /**
         * 操作成功
         */
        fun onUploadSuccess()

        /**
         * 操作失败
         */
        fun onUploadDriveFailed(message: String)

    }

    interface IPresenter : Attachable {
        fun start(driverLicensePhoto:String, minorDriverLicensePhoto:String, driverPermitPhoto:String, carPhoto:String)
        fun requestUpload(driverLicensePhoto:String, minorDriverLicensePhoto:String, driverPermitPhoto:String, carPhoto:String)

    }


}
