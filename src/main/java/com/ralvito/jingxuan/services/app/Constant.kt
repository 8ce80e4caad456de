/*
 * Groups integer codes for order types, order tab states, service progress, worker availability,
 * worker account status and withdrawal channels, each in its own nested object. The same number
 * can mean different things in different groups, so compare a value only against the group it came
 * from.
 */
package com.ralvito.jingxuan.services.app

object Constant {
    object OrderType {
        /**
         * Order kinds run from 0 to 2, in the order measure, install, send.
         */
        val MEASURE = 0
        val INSTALL = 1
        val SENDING = 2
    }

    object OrderTabState {
        val MEASURETYPETRIP = 8

        //       带接单（待测量）
        val TO_RECEIVE = 2

        //        接到订单
        val RECEIVED = 3

        val CANCELORDER = 6

        //        待安装
        val CONFIRMEDORDER = 4

        //        安装返程
        val INSTALLTYPAGAINETRIP = 19

        //        安装不用返程
        val INSTALLTYPETRIP = 18
        /**
         * Tab codes in the 20s and 50s share numbers with ServiceStatus, yet
         * DISTRIBUTIONTYPECOMPLETE here is 29 while the ServiceStatus constant of that name is 30.
         */
        val DISTRIBUTIONTYPEDELIVERE = 26
        //        已上门测量
        val DISTRIBUTIONTYPERECEIVED = 27
        //发货完成信息
        val DISTRIBUTIONTYPECOMPLETE = 29
        //配送中
        val SENDING = 51
        //施工中
        val CONSTRUCTION = 52

        val FINISHED = 53

    }

    object ServiceStatus {
        val waitReciev = 2
        val received = 3
        val waitConfirm = 4
        val finish = 5
        //        带测量
        val messureing = 8
        //        测量完成
        val messureingPostPic = 9
        //        带上传准备图
        val workerPreparePostPic = 11
        //带上传现场图
        val workerPostPic = 12
        //        现场图上传完成
        val workingUnPostPic = 13
        //        安装中
        val installing = 14

        //        配送中
        //沟通确认完成发货信息,待上门
        val DISTRIBUTIONTYPEUNRECEIVED = 26
        //已上门
        val DISTRIBUTIONTYPERECEIVED = 27
        //已发货
        val SENDING = 28
        //待收货
        val DELIVERYCOMPLATEUNPOSTPIC = 29
        val DISTRIBUTIONTYPECOMPLETE = 30
    }

    /**
     * Working state takes 1 for resting and 2 for working.
     */
    object WorkerState {
        //        休息
        val resting = 1

        //        工作中
        val working = 2
    }

    object WorkerStatus {
        //        待预约
        val waitAppointment = 100
        //        待面试
        val waitInterView = 101
        //        面试失败
        val interViewFailed = 102
        //        待审核
        val waitCheck = 103
        //        审核成功
        val checkSuccess = 104
        //        审核失败
        val checkFailed = 105
        //        冻结
        val freezed = 106
        //        黑名单
        val blackList = 107
        //        面试成功
        val interviewSuccess = 108
        /**
         * Declared var, so unlike the other constants these two can be reassigned at runtime.
         */
        var commitInterView = 109
        var changeVerify = 200
    }

    object WithDrawCash {
        /**
         * 0 means no withdrawal account is bound; 1 and 2 pick the channel.
         */
        val UNBIND = 0
        val ALI = 1
        val WECHAT = 2
    }
}
