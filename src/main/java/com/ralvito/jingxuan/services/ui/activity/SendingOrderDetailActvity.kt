/*
 * Shows one delivery service order and moves it through its stages from a single action button.
 * initData reads the order codes from the intent and attaches ServiceDetailPresenterImpl. onStart
 * and every successful action ask that presenter to reload, and onLoadInfoSuccess stores the
 * result in serviceRecordDetail and relabels tvTakeOrder and the status views for the current
 * serviceStatus. A click on tvTakeOrder reads that stored status to pick a confirm dialog or a
 * photo screen, and each dialog's presenter reports back through an anonymous view. Cancelling
 * goes through CancleReasonDialogFragment and an EventBus CancleEvent, so the activity stays
 * registered with EventBus from initData until onDestroy.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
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
import com.ralvito.jingxuan.services.contract.DeliveryCompalteContract
import com.ralvito.jingxuan.services.contract.DeliveryToDesContract
import com.ralvito.jingxuan.services.contract.GetDeliveryOrderContract
import com.ralvito.jingxuan.services.contract.ServiceDetailContract
import com.ralvito.jingxuan.services.contract.TakeOrderContract
import com.ralvito.jingxuan.services.presenter.CancelOrderPresenter
import com.ralvito.jingxuan.services.presenter.DeliveryCompletePresenter
import com.ralvito.jingxuan.services.presenter.DeliveryToDesPresenter
import com.ralvito.jingxuan.services.presenter.GetDeliveryOrderPresenter
import com.ralvito.jingxuan.services.presenter.ServiceDetailPresenterImpl
import com.ralvito.jingxuan.services.presenter.TakeOrderPresenter
import com.ralvito.jingxuan.services.ui.adapter.ProductAdapter
import com.ralvito.jingxuan.services.ui.fragment.CancleReasonDialogFragment
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener
import com.ralvito.jingxuan.services.util.NavigationHelper
import com.ralvito.jingxuan.services.util.ToastUtil

import kotlinx.android.synthetic.main.activity_sending_order_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Serves as the view for both order cancellation and detail loading; the single context() below
 * satisfies both contracts, and each anonymous presenter view returns this same activity.
 */
class SendingOrderDetailActvity : ToolBarBaseActivity(),
        CancelOrderContract.IOrderOperatorView, ServiceDetailContract.ServiceDetailView {

    /**
     * Loads the order detail; each refresh after an action calls start on it again with
     * serverOrderCode.
     */
    var sendingPresenter: ServiceDetailPresenterImpl? = null

    /**
     * Read from the intent in initData; the !! uses below need it non-null, so callers are
     * expected to pass it through startActivity.
     */
    var serverOrderCode: String? = null

    /**
     * Only tested by substring: containing "3" shows the phone view and the bulk logistics title,
     * and containing "1" shows the cost.
     */
    private var orderCode: String? = null

    /**
     * Records whether the product list is expanded, so a reload keeps the same number of visible
     * items.
     */
    var showAllItems = false

    private var deliveryOrderPresenter: GetDeliveryOrderPresenter? = null

    private var deliveryToDesPresenter: DeliveryToDesPresenter? = null

    private var deliveryCompletePresenter: DeliveryCompletePresenter? = null


    /**
     * Snapshot from the last successful load; null until then, which is why the click handlers
     * build default instances instead of reading it directly.
     */
    private var serviceRecordDetail: ServiceRecordDetailModel? = null


    private var productAdapter: ProductAdapter? = null

    private var takeOrderPresenter: TakeOrderPresenter? = null


    /**
     * Created on the first cancel event and reused for later ones.
     */
    private var cancelOrderPresenter: CancelOrderPresenter? = null

    /** 产品信息 */
    val orderServiceItems: MutableList<ServiceRecordDetailModel.DataBean.OrderServiceItemsBean> = mutableListOf()


    companion object {
        // The extra keys here must match the ones initData reads; from is later echoed back in
        // EBOrderFresh when the activity finishes.
        fun startActivity(context: Context, serverOrderCode: String, orderCode: String, from: String) {
            context.startActivity<SendingOrderDetailActvity>(
                    "serverOrderCode" to serverOrderCode, "orderCode" to orderCode, "from" to from)
        }
    }

    /**
     * The refresh event depends on the status from the last load: waitReciev refreshes the waiting
     * list, received refreshes the received list, and any other status posts neither. finish then
     * posts EBOrderFresh as well when from is set.
     */
    override fun cancelOrderSuccess() {
        ToastUtil.showToast(this, "取消订单成功")
        val data = serviceRecordDetail?.data
        if (null != data &&
                data.serviceStatus == Constant.ServiceStatus.waitReciev) {
            EventBus.getDefault().post(EBRefreshWaitReceiveList())
        } else {
            serviceRecordDetail?.data?.apply {
                if (serviceStatus == Constant.ServiceStatus.received) {
                    EventBus.getDefault().post(EBRefreshReceivedList())
                }
            }
        }
        // The screen closes after a successful cancel, so no reload is requested.
        finish()
    }

    override fun cancelOrderFail(message: String, errorCode: Int) {
        ToastUtil.showToast(this, "取消失败：" + message)
    }

    /**
     * Order matters here: EventBus registration comes first so a CancleEvent is never missed, the
     * layout is inflated before any synthetic view is touched, and initToolbar then binds click
     * handlers to those views. The presenter is attached here so the first start in onStart has a
     * view to report to.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        EventBus.getDefault().register(this)
        inflateContent(R.layout.activity_sending_order_detail)
        setToolbarTitle("服务单详情")
        initToolbar()
        // Nested scrolling is turned off so the outer container scrolls the list along with the
        // rest of the page.
        rvGoodsDetail.setHasFixedSize(true)
        rvGoodsDetail.isNestedScrollingEnabled = false
        serverOrderCode = intent.getStringExtra("serverOrderCode")
        orderCode = intent.getStringExtra("orderCode")
        from = intent.getStringExtra("from")

        // Example: an orderCode containing "3" shows the phone view, and any other code hides it.
        // Nothing else in the class changes this visibility, so the choice lasts for the whole
        // screen.
        tvCustomerPhone.visibility = if (ToastUtil.orEmptyText(orderCode).contains("3")) View.VISIBLE else View.GONE
        sendingPresenter = ServiceDetailPresenterImpl()
        sendingPresenter?.attach(this)
    }

    /**
     * onLoadInfoSuccess gives the right title its text only in the SENDING state; clicking it
     * opens TakePhotoOfProblemActivity for this order.
     */
    private fun initToolbar() {
        initRightClick()
        setRightTitleClickListener(object : ToolBarBaseActivity.OnRightTitleClickListener {
            override fun onRightTitleClicked() {
                TakePhotoOfProblemActivity.startActvity(this@SendingOrderDetailActvity, 2, serverOrderCode!!)
            }

        })
        bindActionListeners()
    }

    /**
     * Runs each time the activity returns to the foreground, so coming back from a photo screen
     * reloads the order and picks up its new status.
     */
    override fun onStart() {
        super.onStart()
        sendingPresenter?.start(serverOrderCode!!)
    }

    /**
     * className tags the dialog with this class, so onEvent can ignore CancleEvents raised for
     * other screens.
     */
    private fun showCancelReasonDialog() {
        val cancleReasonDialogFragment = CancleReasonDialogFragment()
        cancleReasonDialogFragment.className = javaClass.name
        cancleReasonDialogFragment.show(supportFragmentManager, "cancleReasonDialogFragment")
    }

    /**
     * Confirms arrival at the pickup address for a received order; every confirm creates and
     * attaches a new GetDeliveryOrderPresenter.
     */
    private fun showConfirmDialog() {
        var dialog = JXDialog.CommonBuilder(this@SendingOrderDetailActvity)
                .setContentView(R.layout.dialog_exit)
                .setCancelableOutside(true)
                .setText(R.id.tvCancel, "取消")
                .setText(R.id.tvConfirm, "确定")
                .setText(R.id.dialogContent, "是否到达取货地址")
                .show()
        dialog.setOnClickListener(R.id.tvCancel, object : DialogClickListener {
            override fun onDialogClick(it: View?): Boolean {
                dialog.dismiss()
                return true
            }
        })

        dialog.setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
            override fun onDialogClick(it: View?): Boolean {
                deliveryOrderPresenter = GetDeliveryOrderPresenter()
                deliveryOrderPresenter?.attach(object : GetDeliveryOrderContract.IGetDeliveryOrderVIew {
                    // After pickup the cancel button is hidden at once and the detail reloads.
                    // EBStartConstruction is posted sticky, so a subscriber that registers later
                    // still receives the last one.
                    override fun getSuccess() {
                        ToastUtil.showToast(this@SendingOrderDetailActvity, "取货成功")
                        tvCancelOrder.visibility = View.GONE
                        sendingPresenter?.start(serverOrderCode!!)
                        EventBus.getDefault().postSticky(EBStartConstruction())
                    }
                    override fun getFail(message: String) {
                        ToastUtil.showToast(this@SendingOrderDetailActvity, message)
                    }

                    override fun context(): Context {
                        return this@SendingOrderDetailActvity
                    }

                })
                deliveryOrderPresenter?.start(serverOrderCode!!)
                // The dialog closes as soon as the request starts; the result arrives later
                // through getSuccess or getFail.
                dialog.dismiss()
                return true
            }
        })

    }

    /**
     * Confirms taking a waiting order; tvTakeOrder reaches it only when the worker is not freezed.
     */
    private fun showReceiveDialog() {
        var dialog = JXDialog.CommonBuilder(this@SendingOrderDetailActvity)
                .setContentView(R.layout.dialog_exit)
                .setCancelableOutside(true)
                .setText(R.id.tvCancel, "取消")
                .setText(R.id.tvConfirm, "确定")
                .setText(R.id.dialogContent, "确认接单")
                .show()
        dialog.setOnClickListener(R.id.tvCancel, object : DialogClickListener {
            override fun onDialogClick(it: View?): Boolean {
                dialog.dismiss()
                return true
            }
        })

        dialog.setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
            override fun onDialogClick(it: View?): Boolean {
                // The presenter and its anonymous view are built once and reused, for example when
                // the user confirms again after a failure.
                if (takeOrderPresenter == null) {
                    takeOrderPresenter = TakeOrderPresenter()
                    takeOrderPresenter?.attach(object : TakeOrderContract.ITakeOrderView {
                        override fun takeOrderSuccess(data: NullDataModel) {
                            ToastUtil.showToast(this@SendingOrderDetailActvity, "接单成功")
                            // The reload makes onLoadInfoSuccess relabel the button for whatever
                            // status the server now reports.
                            sendingPresenter?.start(serverOrderCode ?: "")
                        }

                        override fun takeOrderFail(message: String, errorCode: Int) {
                            ToastUtil.showToast(this@SendingOrderDetailActvity, message)
                        }

                        override fun onfali() {
                        }

                        override fun context(): Context {
                            return this@SendingOrderDetailActvity
                        }

                    })
                }
                takeOrderPresenter?.start(App.userId, serverOrderCode.toString(), "3")
                dialog.dismiss()
                return true
            }
        })

    }


    /**
     * Confirms arrival at the delivery address in the SENDING state; on success the detail
     * reloads, so the button label follows the new server status.
     */
    private fun showDeliveryToDesDialog() {
        var dialog = JXDialog.CommonBuilder(this@SendingOrderDetailActvity)
                .setContentView(R.layout.dialog_exit)
                .setCancelableOutside(true)
                .setText(R.id.tvCancel, "取消")
                .setText(R.id.tvConfirm, "确定")
                .setText(R.id.dialogContent, "是否到达送货地址？")
                .show()
        dialog.setOnClickListener(R.id.tvCancel, object : DialogClickListener {
            override fun onDialogClick(it: View?): Boolean {
                dialog.dismiss()
                return true
            }
        })

        dialog.setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
            override fun onDialogClick(it: View?): Boolean {
                deliveryToDesPresenter = DeliveryToDesPresenter()
                deliveryToDesPresenter?.attach(object : DeliveryToDesContract.IDeliveryToDesView {
                    override fun operateSuccess() {
                        ToastUtil.showToast(this@SendingOrderDetailActvity, "操作成功")
                        sendingPresenter?.start(serverOrderCode ?: "")
                    }

                    override fun operateFail(message: String) {
                        ToastUtil.showToast(this@SendingOrderDetailActvity, "操作失败")
                    }

                    override fun context(): Context {
                        return this@SendingOrderDetailActvity
                    }

                })
                deliveryToDesPresenter?.start(serverOrderCode!!)
                dialog.dismiss()
                return true
            }
        })
    }

    /**
     * Confirms completion in the DISTRIBUTIONTYPECOMPLETE state, with the same create, attach,
     * start and dismiss sequence as the other confirm dialogs.
     */
    private fun showDeliveryComplateDialog() {
        var dialog = JXDialog.CommonBuilder(this@SendingOrderDetailActvity)
                .setContentView(R.layout.dialog_exit)
                .setCancelableOutside(true)
                .setText(R.id.tvCancel, "取消")
                .setText(R.id.tvConfirm, "确定")
                .setText(R.id.dialogContent, "是否完成？")
                .show()
        dialog.setOnClickListener(R.id.tvCancel, object : DialogClickListener {
            override fun onDialogClick(it: View?): Boolean {
                dialog.dismiss()
                return true
            }
        })

        dialog.setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
            override fun onDialogClick(it: View?): Boolean {
                deliveryCompletePresenter = DeliveryCompletePresenter()
                deliveryCompletePresenter?.attach(object : DeliveryCompalteContract.IDeliveryCompalteView {
                    override fun operateSuccess() {
                        ToastUtil.showToast(this@SendingOrderDetailActvity, "操作成功")
                        sendingPresenter?.start(serverOrderCode ?: "")
                    }

                    override fun operateFail(message: String) {
                        ToastUtil.showToast(this@SendingOrderDetailActvity, "操作失败")
                    }

                    override fun context(): Context {
                        return this@SendingOrderDetailActvity
                    }

                })
                deliveryCompletePresenter?.start(serverOrderCode!!)
                dialog.dismiss()
                return true
            }
        })
    }

    /**
     * The snapshot is stored first because the click handlers and cancelOrderSuccess read their
     * status from it.
     */
    override fun onLoadInfoSuccess(t: ServiceRecordDetailModel) {
        serviceRecordDetail = t
        val serviceStatus = t.data.serviceStatus
        // A status not listed here keeps the labels from the previous load. waitConfirm and finish
        // hide tvTakeOrder, and no branch makes it visible again, so once it is hidden it stays
        // hidden for the life of this activity.
        when (serviceStatus) {
            Constant.ServiceStatus.waitReciev -> {
                // 待接单
                tvServiceStatus.text = "待接单"
                tvTakeOrder.text = "接单"
                tvCancelOrder.visibility = View.VISIBLE
            }
            Constant.ServiceStatus.received -> {
                // 已接单
                tvServiceStatus.text = "已接单"
                tvTakeOrder.text = "到达取货"
                tvCancelOrder.visibility = View.VISIBLE
            }

            Constant.ServiceStatus.DISTRIBUTIONTYPERECEIVED -> { // 配送单已取货
                tvServiceStatus.text = "已取货"
                tvTakeOrder.text = "上传照片"
                tvCancelOrder.visibility = View.GONE
            }

            Constant.ServiceStatus.SENDING -> { // 配送中
                tvServiceStatus.text = "配送中"
                tvTakeOrder.text = "到达送货"
                setRightText("发现问题")
                tvCancelOrder.visibility = View.GONE
            }
            Constant.ServiceStatus.DELIVERYCOMPLATEUNPOSTPIC -> { // 已经到达
                tvServiceStatus.text = "已送达"
                tvTakeOrder.text = "拍照上传"
                setRightVisibility(View.GONE)
                tvCancelOrder.visibility = View.GONE
            }
            Constant.ServiceStatus.DISTRIBUTIONTYPECOMPLETE -> { // 配送已完成
                tvServiceStatus.text = "已送达"
                tvTakeOrder.text = "配送完成"
                tvCancelOrder.visibility = View.GONE
                setRightVisibility(View.GONE)
            }
            Constant.ServiceStatus.waitConfirm -> { // 待确认
                tvServiceStatus.text = "待确认"
                tvTakeOrder.visibility = View.GONE
                tvCancelOrder.visibility = View.GONE
            }
            Constant.ServiceStatus.finish -> { // 已完成
                tvServiceStatus.text = "已完成"
                tvTakeOrder.visibility = View.GONE
                tvCancelOrder.visibility = View.GONE
            }
        }
        // takeGoodStatus 0 shows the pickup code row, 1 hides it, and any other value leaves it as
        // it was.
        if (t.data.takeGoodStatus == 0) {
            clCode.visibility = View.VISIBLE
        } else if (t.data.takeGoodStatus == 1) {
            clCode.visibility = View.GONE
        }

        // 金额
        if (ToastUtil.orEmptyText(orderCode).contains("1")) {
            // "1" is tested before "3", so an orderCode containing both, such as "13", shows the
            // cost and keeps the default title.
            tvMoney.text = t.data.cost.toString()
        } else if (ToastUtil.orEmptyText(orderCode).contains("3")) { // 大件物流
            tvMoneyTitle.text = "大宗物流"
            tvMoney.visibility = View.GONE
        }

        // 服务单号
        tvServiceNumber.text = t.data.code
        // 取货地址
        NavigationHelper.setNavigationLink(t.data.getGoodsAddress, tvConsigneeAdd, this@SendingOrderDetailActvity)
        // Before the order is taken, the destination, name, phone and pickup code go through
        // setMaskedText. After that they appear in full and the destination becomes a navigation
        // link. The pickup address is a link in both cases.
        if (t.data.serviceStatus == Constant.ServiceStatus.waitReciev) {
            tvDestination.setMaskedText(t.data.address, 3)
            tvCustomerName.setMaskedText(t.data.consigneeName, 1)
            tvCustomerPhone.setMaskedText(t.data.consigneePhone, 2)
            tvCode.setMaskedText(t.data.getGoodsCode, 4)
        } else {
            // 目的地
            NavigationHelper.setNavigationLink(t.data.address, tvDestination, this@SendingOrderDetailActvity)
            // 收货人
            tvCustomerName.text = t.data.consigneeName
            tvCustomerPhone.text = t.data.consigneePhone
            tvCode.text = t.data.getGoodsCode
        }

        // 备注
        tvRemark.text = t.data.userRemark ?: ""
        // 业务名称
        tvServiceType.text = t.data.serviceInfo
        // The adapter is built once, on orderServiceItems, and starts collapsed with only the
        // first item. On later loads, showAllItems (expanded) passes the full item list and
        // collapsed passes just the first. An empty item list leaves the collapsed view empty.
        if (null == productAdapter) {
            // The shared list is cleared before the first item is copied in, so the new adapter
            // starts with either zero items or one.
            orderServiceItems.clear()
            val isNullOrEmpty = ToastUtil.orEmptyList(t.data.orderServiceItems).isEmpty()
            if (!isNullOrEmpty) {
                orderServiceItems.addAll(listOf(t.data.orderServiceItems[0]))
            }
            productAdapter = ProductAdapter(orderServiceItems)
            rvGoodsDetail.layoutManager = LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
            rvGoodsDetail.adapter = productAdapter
        } else {
            // Example: collapsed with three items, refresh gets a one-element list. Collapsed with
            // zero items, refresh is skipped and the adapter keeps what it showed before.
            if (!showAllItems) {
                val productList = ToastUtil.orEmptyList(t.data.orderServiceItems)
                if (!productList.isEmpty()) {
                    productAdapter?.refresh(listOf(t.data.orderServiceItems[0]), true)
                }
            } else {
                productAdapter?.refresh(ToastUtil.orEmptyList(t.data.orderServiceItems), true)
            }

        }

        // Example: with one item both toggles are hidden. With two or more items this block does
        // not change their visibility.
        if (t.data.orderServiceItems.size <= 1) {
            imgClose.visibility = View.GONE
            imgOpen.visibility = View.GONE
        }

    }

    /**
     * Only shows a toast; data from an earlier load stays on screen.
     */
    override fun onLoadInfoFailure(msg: String) {
        ToastUtil.showToast(this, msg)
    }

    /**
     * Called from initToolbar, which runs after the layout is inflated, so every synthetic view
     * used here already exists.
     */
    private fun bindActionListeners() {
        tvCancelOrder.bindThrottledClick {
            //取消订单
            showCancelReasonDialog()
        }
        // Collapse keeps only the first item in the shared list. Clearing showAllItems makes later
        // reloads also show one item.
        imgClose.bindThrottledClick {
            //收起
            imgOpen.visibility = View.VISIBLE
            imgClose.visibility = View.GONE
            showAllItems = false
            orderServiceItems.clear()
            // If nothing has loaded yet, newInstance builds default model and data objects, so the
            // chain reads their item list instead of dereferencing null.
            val hasItems = ToastUtil.isNotNullOrEmpty(((serviceRecordDetail
                    ?: ServiceRecordDetailModel::class.java.newInstance()).data
                    ?: ServiceRecordDetailModel.DataBean::class.java.newInstance()).orderServiceItems)
            if (hasItems) {
                orderServiceItems.addAll(listOf(serviceRecordDetail!!.data.orderServiceItems[0]))
            }
            // The list is changed in place and the adapter is notified, whereas reloads pass a new
            // list to refresh.
            productAdapter?.notifyDataSetChanged()
        }
        // Expand fills the shared list with every item. Setting showAllItems makes later reloads
        // pass the whole list too.
        imgOpen.bindThrottledClick {
            //展开
            showAllItems = true
            imgOpen.visibility = View.GONE
            imgClose.visibility = View.VISIBLE
            orderServiceItems.clear()

            val hasItems = ToastUtil.isNotNullOrEmpty(serviceRecordDetail?.data?.orderServiceItems)
            if (hasItems) {
                orderServiceItems.addAll(serviceRecordDetail!!.data.orderServiceItems)
            }
            productAdapter?.notifyDataSetChanged()
        }

        // Dials only after the order has been taken and when the view holds text; while waitReciev
        // is the status the shown number is masked.
        tvCustomerPhone.bindThrottledClick {
            if (((serviceRecordDetail ?: ServiceRecordDetailModel::class.java.newInstance()).data
                            ?: ServiceRecordDetailModel.DataBean::class.java.newInstance()).serviceStatus != Constant.ServiceStatus.waitReciev &&
                    tvCustomerPhone.text.toString() != "")
                ToastUtil.callPhone(this, tvCustomerPhone.text.toString())
        }

        tvTakeOrder.bindThrottledClick {
            // Before the first load the status comes from a default DataBean. waitConfirm, finish
            // and any unlisted status fall through the when and do nothing.
            val serviceStatus = ((serviceRecordDetail ?: ServiceRecordDetailModel::class.java.newInstance()).data
                    ?: ServiceRecordDetailModel.DataBean::class.java.newInstance()).serviceStatus
            when (serviceStatus) {
                Constant.ServiceStatus.waitReciev -> { // 待接单 接单
                    // A freezed worker is sent to IdentifyStateActivity instead of seeing the
                    // accept dialog.
                    if (App.workerStatus == Constant.WorkerStatus.freezed) {
                        IdentifyStateActivity.startActivity(this, Constant.WorkerStatus.freezed)
                    } else {
                        showReceiveDialog()

                    }
                }
                Constant.ServiceStatus.received -> { // 已接单 到达取货
                    showConfirmDialog()
                }

                // This state and DELIVERYCOMPLATEUNPOSTPIC both open TakePhotoActivity, with a
                // different second number; onStart reloads the order when the user returns.
                Constant.ServiceStatus.DISTRIBUTIONTYPERECEIVED -> { // 配送单已取货，上传照片
                    // 跳转拍照
                    TakePhotoActivity.startActivity(this, serverOrderCode!!, 1, 2)
                }

                Constant.ServiceStatus.SENDING -> { // 配送中，到达送货
                    // 点击到达送货
                    showDeliveryToDesDialog()
                }
                Constant.ServiceStatus.DELIVERYCOMPLATEUNPOSTPIC -> { // 已经送达，
                    TakePhotoActivity.startActivity(this, serverOrderCode!!, 2, 2)
                }
                Constant.ServiceStatus.DISTRIBUTIONTYPECOMPLETE -> { // 配送完成————完成配送，
                    // 点击配送完成
                    showDeliveryComplateDialog()
                }
            }
        }
    }

    /**
     * Source tag taken from the intent; when it is blank, finish posts no EBOrderFresh.
     */
    var from = ""

    /**
     * Delivered on the main thread because the handler starts a request whose callbacks show
     * toasts and finish the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cancleReason: CancleReasonDialogFragment.CancleEvent) {
        // Handles only events from a dialog that this class opened; attach runs on every event,
        // before start, so the presenter always has this view.
        if (cancleReason.className == javaClass.name) {
            if (cancelOrderPresenter == null) {
                cancelOrderPresenter = CancelOrderPresenter()
            }
            cancelOrderPresenter?.attach(this@SendingOrderDetailActvity)
            cancelOrderPresenter?.start(App.userId, serverOrderCode
                    ?: "", cancleReason.reason)
        }
    }

    override fun context(): Context {
        return this@SendingOrderDetailActvity
    }

    /**
     * Posting after super.finish covers every path that calls finish, including a successful
     * cancel, and notifies the screen named by from.
     */
    override fun finish() {
        super.finish()
        if (from.isNotBlank()) {
            EventBus.getDefault().post(EBOrderFresh(from))
        }
    }

    /**
     * Removes the EventBus subscription made in initData and detaches the detail and cancel
     * presenters.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        sendingPresenter?.detach()
        cancelOrderPresenter?.detach()
    }
}
