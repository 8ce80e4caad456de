/*
 * Shows one service order and moves it through its statuses: waiting to be taken, taken, under
 * construction, photos uploaded, and finished. ServiceDetailPresenterImpl loads the order in
 * onStart and again after each successful action, and onLoadInfoSuccess redraws the status text,
 * the action buttons, the customer fields and the item list from the answer. The main button's
 * handler branches on the last loaded status and calls a presenter for that step, whose success
 * callback reloads the order. Cancelling goes through CancleReasonDialogFragment, whose chosen
 * reason comes back as an EventBus event, so the activity stays registered on EventBus from
 * initData until onDestroy.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.guide.utils.setMaskedText
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.EBOrderFresh
import com.ralvito.jingxuan.services.bean.EBRefreshReceivedList
import com.ralvito.jingxuan.services.bean.EBRefreshWaitReceiveList
import com.ralvito.jingxuan.services.bean.EBStartConstruction
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.bean.ServiceRecordDetailModel
import com.ralvito.jingxuan.services.contract.CancelOrderContract
import com.ralvito.jingxuan.services.contract.MeasureComplateContract
import com.ralvito.jingxuan.services.contract.ServiceDetailContract
import com.ralvito.jingxuan.services.contract.StartMeasureContract
import com.ralvito.jingxuan.services.contract.TakeOrderContract
import com.ralvito.jingxuan.services.presenter.CancelOrderPresenter
import com.ralvito.jingxuan.services.presenter.MeasureComplatePresenter
import com.ralvito.jingxuan.services.presenter.ServiceDetailPresenterImpl
import com.ralvito.jingxuan.services.presenter.StartMeasurePresenter
import com.ralvito.jingxuan.services.presenter.TakeOrderPresenter
import com.ralvito.jingxuan.services.ui.adapter.ProductAdapter
import com.ralvito.jingxuan.services.ui.fragment.CancleReasonDialogFragment
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener
import com.ralvito.jingxuan.services.util.NavigationHelper
import com.ralvito.jingxuan.services.util.ToastUtil
import kotlinx.android.synthetic.main.activity_measure_order_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Serves as the view for both the detail loader and the cancel presenter; the other presenters get
 * anonymous views that point back to this activity.
 */
class MeasureOrderDetailActivity : ToolBarBaseActivity(), CancelOrderContract.IOrderOperatorView, ServiceDetailContract.ServiceDetailView {

    companion object {
        /**
         * Fills both extras that initData reads; serverOrderCode is later force-unwrapped in
         * onStart, so starting the screen without it throws.
         */
        fun startActivity(context: Context, serverOrderCode: String, from: String) {
            context.startActivity<MeasureOrderDetailActivity>(
                    "serverOrderCode" to serverOrderCode,
                    "from" to from
            )
        }
    }

    /**
     * 服务单详情跟踪
     */
    var orderPresenter: ServiceDetailPresenterImpl? = null
        private set
    /**
     * 接单
     */
    private var takeOrderPresenter: TakeOrderPresenter? = null
    /**
     * 量房完成
     */
    private var measureCompletePresenter: MeasureComplatePresenter? = null
    /**
     * 服务单code
     */
    var serverOrderCode: String? = null
        private set
    /**
     * 服务单数据
     */
    private var serviceRecord: ServiceRecordDetailModel? = null
    /**
     * 服务商品详情
     */
    var productAdapter: ProductAdapter? = null
        private set
    /**
     * Whether the item list is expanded, set by imgOpen and cleared by imgClose; onLoadInfoSuccess
     * reads it so a reload keeps the user's expanded or collapsed choice.
     */
    private var showAllItems: Boolean = false
    /**
     * 取消订单
     */
    private var cancelOrderPresenter: CancelOrderPresenter? = null
    /**
     * Copy of the last loaded status, -1 until the first successful load.
     */
    private var serviceStatus: Int = -1
    /**
     * The list handed to ProductAdapter on the first load; the expand and collapse handlers
     * rewrite it in place and call notifyDataSetChanged instead of building a new adapter.
     */
    val orderItems = mutableListOf<ServiceRecordDetailModel.DataBean.OrderServiceItemsBean>()
    /**
     * Caller-supplied tag; when it is not blank, finish posts it back in EBOrderFresh.
     */
    private var fromSource = ""

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        // Registered before any cancel dialog can post a CancleEvent; the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this)
        inflateContent(R.layout.activity_measure_order_detail)

        setToolbarTitle("服务单详情")
        rvGoodsDetail.setHasFixedSize(true)
        rvGoodsDetail.setNestedScrollingEnabled(false)

        fromSource = intent.getStringExtra("from")
        serverOrderCode = intent.getStringExtra("serverOrderCode")

        orderPresenter = ServiceDetailPresenterImpl()
        // Attached here so it is ready when onStart asks it for the first load.
        orderPresenter?.attach(this@MeasureOrderDetailActivity)

        bindClickListeners()
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the screen comes back to the foreground, so returning from
        // TakePhotoActivity or IdentifyStateActivity reloads the order and redraws the buttons.
        orderPresenter?.start(serverOrderCode!!)
    }

    private fun showCancelReasonDialog() {
        CancleReasonDialogFragment().let { dialog ->
            dialog.className = javaClass.name
            dialog.show(supportFragmentManager, "cancleReasonDialogFragment")
        }
    }

    private fun showExitConfirmDialog() {
        val dialog = JXDialog.CommonBuilder(this)
                .setContentView(R.layout.dialog_exit)
                .setCancelableOutside(true)
                .setText(R.id.tvCancel, "取消")
                .setText(R.id.tvConfirm, "确定")
                .setText(R.id.dialogContent, "是否到达施工区域")
                .show()

        dialog.setOnClickListener(R.id.tvCancel, object : DialogClickListener {
            override fun onDialogClick(view: View?): Boolean {
                dialog.dismiss()
                return true
            }
        })
        dialog.setOnClickListener(R.id.tvConfirm, object : DialogClickListener{
            override fun onDialogClick(view: View?): Boolean {
                // A new StartMeasurePresenter is made for each confirmation; the dialog is
                // dismissed right away, without waiting for the request, and the outcome arrives
                // through the anonymous view.
                StartMeasurePresenter().apply {
                    attach(object : StartMeasureContract.IStartMeasureVIew {
                        override fun operateSuccess() {
                            // On success the order is reloaded, so the status moves on and the
                            // button shows the next step; EBStartConstruction tells other
                            // subscribers that construction began.
                            orderPresenter?.start(serverOrderCode!!)
                            EventBus.getDefault().post(EBStartConstruction())
                        }

                        override fun operateFail(message: String) {
                            ToastUtil.showToast(this@MeasureOrderDetailActivity, message)
                        }

                        override fun context(): Context {
                            return this@MeasureOrderDetailActivity
                        }
                    })
                    // An absent code is sent as an empty string, not force-unwrapped.
                    start(serverOrderCode ?: "")
                }

                dialog.dismiss()
                return true
            }
        })
    }

    override fun cancelOrderSuccess() {
        ToastUtil.showToast(this, "服务单取消成功")
        // Picks the list to refresh from the status loaded before cancelling: waiting orders
        // refresh the waiting list and taken orders the received list, while other statuses post
        // nothing. The finish call below then also posts EBOrderFresh when a source was given.
        when (serviceRecord?.data?.serviceStatus) {
            Constant.ServiceStatus.waitReciev -> EventBus.getDefault().post(EBRefreshWaitReceiveList())
            Constant.ServiceStatus.received -> EventBus.getDefault().post(EBRefreshReceivedList())
        }
        finish()
    }

    override fun cancelOrderFail(message: String, errorCode: Int) {
        ToastUtil.showToast(this, message)
    }

    override fun onLoadInfoSuccess(t: ServiceRecordDetailModel) {
        // An answer without its order leaves the screen as it was
        if (t.data == null) return
        serviceStatus = t.data.serviceStatus
        serviceRecord = t

        // A status outside these five leaves the texts and visibilities as they were.
        when (t.data.serviceStatus) {
            Constant.ServiceStatus.waitReciev -> {
                tvServiceStatus.text = "待接单"
                tvTakeOrder.text = "接单"
                tvCancelOrder.text = "取消订单"
            }
            Constant.ServiceStatus.received -> {
                //已接单
                tvServiceStatus.text = "已接单"
                tvTakeOrder.text = "开始施工"
                tvCancelOrder.text = "取消订单"
            }
            Constant.ServiceStatus.messureing -> {
                //施工中
                tvServiceStatus.text = "施工中"
                tvTakeOrder.text = "上传照片"
                tvCancelOrder.visibility = View.GONE
            }
            Constant.ServiceStatus.messureingPostPic -> {
                //施工中
                tvServiceStatus.text = "施工中"
                tvTakeOrder.text = "施工完成"
                tvCancelOrder.visibility = View.GONE
            }
            Constant.ServiceStatus.finish -> {
                //已完成
                tvServiceStatus.text = "已完成"
                tvTakeOrder.visibility = View.GONE
                tvCancelOrder.visibility = View.GONE
            }
        }
        // Before the order is taken, address, name and phone are shown through
        // setMaskedText. After that they are shown in full and the address becomes a
        // navigation link.
        if (t.data?.serviceStatus == Constant.ServiceStatus.waitReciev){
            tvCustomerAdd.setMaskedText(t.data.address, 3)
            tvCustomerName.setMaskedText(t.data.consigneeName, 1)
            tvCustomerPhone.setMaskedText(t.data.consigneePhone, 2)
        }else{
            NavigationHelper.setNavigationLink(t.data?.address, tvCustomerAdd, this)
            tvCustomerName.text = t.data?.consigneeName
            tvCustomerPhone.text = t.data?.consigneePhone
        }

        tvMoney.text = t.data?.cost?.toString()
        tvServiceNumber.text = t.data?.code
        tvServiceTime.text = t.data?.serviceTime
        tvRemark.text = t.data?.userRemark ?: ""
        tvServiceType.text = t.data.serviceInfo

        // The adapter is built on the first load only, over orderItems holding at most the first
        // item; with three items one row shows until imgOpen expands it to three.
        if (productAdapter == null) {
            orderItems.clear()
            if (!t.data.orderServiceItems.isEmpty()) {
                orderItems.addAll(mutableListOf(t.data.orderServiceItems[0]))
            }
            productAdapter = ProductAdapter(orderItems)
            rvGoodsDetail.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rvGoodsDetail.adapter = productAdapter
        } else {
            // While showAllItems is false, a reload keeps showing just the first item. Otherwise the
            // full item list is passed as a copy.
            if (!showAllItems) {
                if (!t.data.orderServiceItems.isEmpty()) {
                    productAdapter?.refresh(mutableListOf(t.data.orderServiceItems[0]), true)
                }
            } else {
                productAdapter?.refresh(ToastUtil.copyList(t.data.orderServiceItems), true)
            }
        }

        // With zero or one item there is nothing to expand or collapse, so both toggles are
        // hidden.
        if (t.data.orderServiceItems.size <= 1) {
            imgClose.visibility = View.GONE
            imgOpen.visibility = View.GONE
        }
    }

    private fun bindClickListeners() {
        tvCancelOrder.bindThrottledClick { showCancelReasonDialog() }

        // Collapses to the first item only, rebuilding orderItems from the last loaded record.
        imgClose.bindThrottledClick {
            imgOpen.visibility = View.VISIBLE
            imgClose.visibility = View.GONE
            showAllItems = false
            orderItems.clear()
            if (ToastUtil.isNotNullOrEmpty(serviceRecord?.data?.orderServiceItems)) {
                orderItems.addAll(mutableListOf(serviceRecord!!.data.orderServiceItems[0]))
            }
            productAdapter?.notifyDataSetChanged()
        }

        // Expands to every item of the last loaded record.
        imgOpen.bindThrottledClick {
            imgOpen.visibility = View.GONE
            imgClose.visibility = View.VISIBLE
            showAllItems = true
            orderItems.clear()
            if (ToastUtil.isNotNullOrEmpty(serviceRecord?.data?.orderServiceItems)) {
                orderItems.addAll(serviceRecord!!.data.orderServiceItems)
            }
            productAdapter?.notifyDataSetChanged()
        }

        tvCustomerPhone.bindThrottledClick {
            // Before the order is taken the phone is shown masked, so tapping it does nothing; an
            // empty number is ignored too.
            if (serviceRecord?.data?.serviceStatus == Constant.ServiceStatus.waitReciev) {
                return@bindThrottledClick
            }
            if (tvCustomerPhone.text.toString() != "") {
                ToastUtil.callPhone(this, tvCustomerPhone.text.toString())
            }
        }

        tvTakeOrder.bindThrottledClick throttledClick@ {
            // The action depends on the last loaded status; before the first load it is null and
            // taps do nothing.
            when (serviceRecord?.data?.serviceStatus) {
                Constant.ServiceStatus.waitReciev -> {
                    // A frozen worker is sent to IdentifyStateActivity instead of taking the
                    // order.
                    if (App.workerStatus == Constant.WorkerStatus.freezed) {
                        IdentifyStateActivity.startActivity(this@MeasureOrderDetailActivity, Constant.WorkerStatus.freezed)
                        return@throttledClick
                    }

                    // Created and attached on the first tap only, then reused on later taps.
                    if (takeOrderPresenter == null) {
                        takeOrderPresenter = TakeOrderPresenter()
                        takeOrderPresenter?.attach(object : TakeOrderContract.ITakeOrderView {
                            override fun takeOrderSuccess(data: NullDataModel) {
                                ToastUtil.showToast(this@MeasureOrderDetailActivity, "接单成功")
                                // The reload brings the taken status, which unmasks the customer
                                // fields and relabels the button.
                                orderPresenter?.start(serverOrderCode ?: "")
                            }

                            override fun takeOrderFail(message: String, errorCode: Int) {
                                ToastUtil.showToast(this@MeasureOrderDetailActivity, message)
                            }

                            override fun onfali() {}

                            override fun context(): Context {
                                return this@MeasureOrderDetailActivity
                            }

                        })
                    }
                    // The user id, order code and the literal "3" are passed unchanged.
                    takeOrderPresenter?.start(App.userId, serverOrderCode.toString(), "3")
                }
                Constant.ServiceStatus.received -> showExitConfirmDialog()
                Constant.ServiceStatus.messureing -> {
                    TakePhotoActivity.startActivity(this@MeasureOrderDetailActivity, serverOrderCode!!, 3, 1)
                }
                Constant.ServiceStatus.messureingPostPic -> {
                    // Unlike the take-order presenter, a new one is created and attached on every
                    // tap.
                    measureCompletePresenter = MeasureComplatePresenter()
                    measureCompletePresenter?.attach(object : MeasureComplateContract.IMeasureComplateView {

                        override fun operateSuccess() {
                            orderPresenter?.start(serverOrderCode ?: "")
                        }

                        override fun operateFail(message: String) {
                            ToastUtil.showToast(this@MeasureOrderDetailActivity, message)
                        }

                        override fun context(): Context {
                            return this@MeasureOrderDetailActivity
                        }
                    })
                    measureCompletePresenter?.start(serverOrderCode!!)
                }
            }

        }
    }

    override fun onLoadInfoFailure(msg: String) {
        ToastUtil.showToast(this, msg)
    }

    override fun context(): Context {
        return this
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cancleReason: CancleReasonDialogFragment.CancleEvent) {
        // Only events tagged with this class's name, as set in showCancelReasonDialog, lead to a
        // cancel request.
        if (cancleReason.className == javaClass.name) {
            if (cancelOrderPresenter == null) cancelOrderPresenter = CancelOrderPresenter()
            // Attach runs on every event, even when the presenter is reused.
            cancelOrderPresenter?.attach(this)
            cancelOrderPresenter?.start(App.userId, serverOrderCode ?: "", cancleReason.reason)
        }
    }

    override fun finish() {
        super.finish()
        // Placed after super.finish, so it also fires when finish is reached from
        // cancelOrderSuccess.
        if (!fromSource.isNullOrBlank()) EventBus.getDefault().post(EBOrderFresh(fromSource))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the detail presenter is detached here.
        orderPresenter?.detach()
        EventBus.getDefault().unregister(this)
    }
}
