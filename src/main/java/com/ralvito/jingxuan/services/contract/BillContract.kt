/*
 * Declares a paged bill request by Int page number and size, with a view offering a BillModel
 * success path and two failure callbacks, one carrying a message and one with no arguments.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.BillModel

interface BillContract {
    interface IBillPresent :Attachable{
        fun requstBill(pageNum: Int, pageSize: Int)
    }
    interface IBillView :ContextProvider{

        fun loadBillSuccess(model: BillModel)

        fun loadBillFail(errorMessage: String)

        fun loadBillfali()
    }
}
