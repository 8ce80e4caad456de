/*
 * Declares a parameterless request whose view gets an InstallTypeModel on success or an error
 * message String on failure.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.InstallTypeModel

interface InstallTypeContract {
    interface IInstallTypePresent :Attachable{

        fun requste()


    }

    interface IInstallTypeView :ContextProvider{

        fun requsteFail(errorMessage: String)

        fun  requsteSuccess(model: InstallTypeModel)
    }
}
