/*
 * Declares reading company info for a city id and committing a city id with its name. The view has
 * separate success and failure callbacks for the read and for the commit.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.CompanyInfoModel
import com.ralvito.jingxuan.services.bean.NullDataModel

interface CompanyInfoContract {
    interface ICompanyPresenter:Attachable {
        /**
         * By parameter list, this one-argument start matches requestCompanyInfo and the
         * two-argument start matches commitCompanyInfo.
         */
        fun start(cityId: String)

        fun start(cityId: String, cityName: String)

        fun requestCompanyInfo(cityId: String)

        fun commitCompanyInfo(cityId: String, cityName: String)
    }
    interface ICompanyView : ContextProvider{

        @Throws(IllegalAccessException::class, InstantiationException::class)
        fun onCommitSuccess(model: NullDataModel)

        fun onCommitFailed(errorMessage: String)

        fun onCompanyInfoSuccess(model: CompanyInfoModel)

        fun onCompanyInfoFailed(errorMessage: String)
    }
}
