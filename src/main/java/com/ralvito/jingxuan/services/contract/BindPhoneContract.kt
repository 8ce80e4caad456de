/*
 * Declares phone-binding calls that take a vararg of Strings, so the compiler checks neither the
 * count nor the order of arguments; the view gets success or an error message.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider

interface BindPhoneContract {
    interface IBindPhonePresenter : Attachable{

        fun start(vararg params: String)

        fun requestBindPhone(vararg params: String)

    }
    interface IBindPhoneView:ContextProvider{

        fun onBindPhoneSuccess()

        fun onBindPhoneFailed(errorMessage: String)
    }
}
