package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.BillModel

interface BillContract {
    interface IBillPresent :Attachable{
        fun requstBill(id: Int, accountType: Int)
    }
    interface IBillView :ContextProvider{

        /**
         * The parameter is named time but holds the whole BillModel.
         */
        fun loadBillSuccess(time: BillModel)

        fun loadBillFail(errorMessage: String)

        /**
         * A second failure path with no message, separate from loadBillFail.
         */
        fun loadBillfali()
    }
}
