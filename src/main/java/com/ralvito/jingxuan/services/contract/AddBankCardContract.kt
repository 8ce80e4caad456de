/*
 * Pairs a presenter that takes four bank-card String fields with a view that receives either a
 * bare success call or an error message.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider

interface AddBankCardContract {
    interface IAddPresent:Attachable{
        /**
         * start and requsteAdd take the same four Strings in the same order, so a swapped pair of
         * arguments still compiles.
         */
        fun start(realName: String, creditCard: String, bankName: String, bankAddress: String)

        fun requsteAdd(realName: String, creditCard: String, bankName: String, bankAddress: String)

    }
    interface IAddCardView:ContextProvider{

        fun addSuccess()

        fun addFail(errorMessage: String)

    }
}
