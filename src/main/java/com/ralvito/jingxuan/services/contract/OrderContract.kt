/*
 * Declares a paged order list request in which status, page number and page size are all Strings.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.ReceiveOrderModel

interface OrderContract {
    interface IOrderPresenter :Attachable{

        /**
         * The tab status and paging values are Strings; dialog is a Boolean that travels with them.
         */
        fun start(status: String, pageNum: String, pageSize: String, dialog: Boolean)

        /**
         * Unlike BillContract.requstBill, which pages with Int values, this takes page number and
         * size as Strings.
         */
        fun requstOrderList(status: String, pageNum: String, pageSize: String, dialog: Boolean)


    }
    /**
     * Besides a success callback that receives a ReceiveOrderModel, the view has three other
     * outcomes: reqestOrderInfoFail with a message, onfali with no arguments, and noNetwork.
     */
    interface IOrderView :ContextProvider{

        @Throws(IllegalAccessException::class, InstantiationException::class)
        fun reqestOrderInfoSuccess(orderInfoModel: ReceiveOrderModel)

        fun onfali()

        fun reqestOrderInfoFail(errorMessage: String)

        fun noNetwork()
    }
}
