/*
 * Declares a parameterless getProvince call whose view receives a ProvinceBean on success or an
 * error message String on failure.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.ProvinceBean

interface ProvinceContract {

    interface IProvincePresenter :Attachable{


        fun getProvince()

    }
    interface IProvinceView :ContextProvider{

        fun requestProvinceSuccess(bean: ProvinceBean)

        fun requestProvinceFail(errorMessage: String)
    }
}
