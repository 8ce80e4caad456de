/*
 * Shows one installation service order, named by the "serverOrderCode" extra, and runs the
 * worker's actions on it. initData sets up the order code and the detail presenter, and onStart
 * then loads the order. The presenter reports back through onLoadInfoSuccess, which fills the
 * status, the action button label, the customer fields and the product list, and stores the result
 * in serviceRecordDetail. The click handlers read that stored detail when clicked to decide what
 * to do. Each action ends in a confirm dialog, a photo screen or a presenter call, and a
 * successful presenter call reloads the detail. Cancelling arrives as an EventBus event from the
 * reason dialog, and closing the screen posts refresh events for list screens.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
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
import com.ralvito.jingxuan.services.contract.PrePareToInstallContract
import com.ralvito.jingxuan.services.contract.ServiceDetailContract
import com.ralvito.jingxuan.services.contract.StartToInstallContract
import com.ralvito.jingxuan.services.contract.TakeOrderContract
import com.ralvito.jingxuan.services.presenter.CancelOrderPresenter
import com.ralvito.jingxuan.services.presenter.PrePareToInstallPresenter
import com.ralvito.jingxuan.services.presenter.ServiceDetailPresenterImpl
import com.ralvito.jingxuan.services.presenter.StartToInstallPresenter
import com.ralvito.jingxuan.services.presenter.TakeOrderPresenter
import com.ralvito.jingxuan.services.ui.adapter.ProductAdapter
import com.ralvito.jingxuan.services.ui.fragment.CancleReasonDialogFragment
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener
import com.ralvito.jingxuan.services.util.NavigationHelper
import com.ralvito.jingxuan.services.util.callPhone
import com.ralvito.jingxuan.services.util.isNotNullOrEmpty
import com.ralvito.jingxuan.services.util.orEmptyList
import com.ralvito.jingxuan.services.util.showToast
import kotlinx.android.synthetic.main.activity_install_order_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 安装服务的订单详情
 */
class InstallOrderDetailActivity : ToolBarBaseActivity(), CancelOrderContract.IOrderOperatorView, ServiceDetailContract.ServiceDetailView {
    /**
     * Created in initData and attached to this view. start(code) reloads the order; onStart and
     * every action's success callback use it, so the screen always ends up redrawn by
     * onLoadInfoSuccess.
     */
    var detailPresenter: ServiceDetailPresenterImpl? = null
    /**
     * Read from the intent extra. onStart and most actions dereference it with !!, so the activity
     * expects the extra to be present.
     */
    var serverOrderCode: String? = null
    private var prepareInstallPresenter: PrePareToInstallPresenter? = null
    private var startInstallPresenter: StartToInstallPresenter? = null
    /**
     * Last successfully loaded detail, null until the first load answers. The click handlers fall
     * back to fresh default instances when it or its data is null.
     */
    private var serviceRecordDetail: ServiceRecordDetailModel? = null
    private var productAdapter: ProductAdapter? = null
    private var takeOrderPresenter: TakeOrderPresenter? = null
    /**
     * True while the product list is expanded. onLoadInfoSuccess checks it on reloads so a refresh
     * keeps the expanded or collapsed view the user chose.
     */
    private var showAllItems = false
    private var cancelOrderPresenter: CancelOrderPresenter? = null
    private var from = ""//进入当前页面的来源，关闭页面时随EBOrderFresh发出
    /**
     * Backing list handed to ProductAdapter on the first load. The expand and collapse handlers
     * change it in place and then call notifyDataSetChanged. Replacing it with another list would
     * leave the adapter showing the old one.
     */
    val orderServiceItems = mutableListOf<ServiceRecordDetailModel.DataBean.OrderServiceItemsBean>()

    /**
     * Chooses the list-refresh event from the status of the order as last loaded: waiting orders
     * refresh the waiting list and received orders refresh the received list. Any other status
     * posts neither. The finish call that follows still posts EBOrderFresh when from is set.
     */
    override fun cancelOrderSuccess() {
        showToast(this, "取消订单成功")
        if (serviceRecordDetail?.data?.serviceStatus == Constant.ServiceStatus.waitReciev) {
            EventBus.getDefault().post(EBRefreshWaitReceiveList())
        } else if (serviceRecordDetail?.data?.serviceStatus == Constant.ServiceStatus.received) {
            EventBus.getDefault().post(EBRefreshReceivedList())
        }
        finish()
    }

    /**
     * The error code is ignored; only the message is shown after the prefix.
     */
    override fun cancelOrderFail(message: String, code: Int) {
        showToast(this, "取消失败：$message")
    }

    /**
     * Order matters here. Registering with EventBus first lets the cancel-reason event reach
     * onEvent. The layout is inflated before initViews because the click bindings touch views
     * through synthetic properties, which need the inflated layout.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        EventBus.getDefault().register(this)
        inflateContent(R.layout.activity_install_order_detail)
        this.setToolbarTitle("服务单详情")
        initViews()
        this.serverOrderCode = intent.getStringExtra("serverOrderCode")
        from = intent.getStringExtra("from")
        rvGoodsDetail.setHasFixedSize(true)
        rvGoodsDetail.setNestedScrollingEnabled(false)
        // Only creates and attaches the presenter; the first load happens in onStart.
        detailPresenter = ServiceDetailPresenterImpl()
        detailPresenter?.attach(this)
    }

    private fun initViews() {
        // The toolbar's right title opens the problem-photo screen for this order, with 0 passed
        // as the second argument.
        setRightTitleClickListener(object : ToolBarBaseActivity.OnRightTitleClickListener {
            override fun onRightTitleClicked() {
                TakePhotoOfProblemActivity.startActvity(this@InstallOrderDetailActivity, 0, serverOrderCode!!)
            }
        })
        initClickListeners()
    }

    override fun onStart() {
        super.onStart()
        // Reloads on every onStart, so returning from a photo screen or another activity shows the
        // order's current status.
        detailPresenter?.start(serverOrderCode!!)
    }

    /**弹出取消订单的原因弹窗**/
    private fun showCancelReasonDialog() {
        CancleReasonDialogFragment().apply {
            // The dialog carries this class name into its CancleEvent. onEvent compares it, so
            // only this activity acts on the reason.
            className = this@InstallOrderDetailActivity.javaClass.name
            show(supportFragmentManager, "cancleReasonDialogFragment")
        }
    }

    /**
     * Confirm dialog for taking the order. Cancel only dismisses it; confirm sends the take-order
     * request and also dismisses it.
     */
    private fun showConfirmDialog() {

        val customDialog = JXDialog.CommonBuilder(this@InstallOrderDetailActivity)
                .setContentView(R.layout.dialog_exit)
                .setCancelableOutside(true)
                .setText(R.id.tvCancel, "取消")
                .setText(R.id.tvConfirm, "确定")
                .setText(R.id.dialogContent, "确认接单")
                .show()
        customDialog.setOnClickListener(R.id.tvCancel, object : DialogClickListener {
            override fun onDialogClick(view: View): Boolean {
                customDialog.dismiss()
                return true
            }
        })
        customDialog.setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
            override fun onDialogClick(view: View): Boolean {
                // The presenter is created and attached once, on the first confirm, and is reused
                // on later confirms.
                if (takeOrderPresenter == null) {
                    takeOrderPresenter = TakeOrderPresenter()
                    takeOrderPresenter?.attach(object : TakeOrderContract.ITakeOrderView {
                        override fun takeOrderSuccess(data: NullDataModel) {
                            showToast(this@InstallOrderDetailActivity, "接单成功")
                            // Reloading after success moves the screen to the received layout that
                            // onLoadInfoSuccess draws.
                            detailPresenter?.start(serverOrderCode ?: "")
                        }

                        override fun takeOrderFail(message: String, code: Int) {
                            showToast(this@InstallOrderDetailActivity, message)
                        }

                        override fun onfali() {
                        }

                        override fun context(): Context {
                            return this@InstallOrderDetailActivity
                        }
                    })
                }
                // Sends the user id, the order code and the literal "3" as the presenter's
                // arguments.
                takeOrderPresenter?.start(App.userId, serverOrderCode.toString(), "3")
                customDialog.dismiss()
                return true
            }
        })
    }

    override fun onLoadInfoSuccess(detail: ServiceRecordDetailModel) {
        serviceRecordDetail = detail
        //数据为空时按默认实例取状态
        when ((detail.data ?: ServiceRecordDetailModel.DataBean::class.java.newInstance()).serviceStatus) {
            Constant.ServiceStatus.waitReciev -> {
                tvServiceStatus.text = "待接单"
                tvTakeOrder.text = "接单"
                tvCancelOrder.visibility = View.VISIBLE
            }
            Constant.ServiceStatus.received -> {
                tvServiceStatus.text = "已接单"
                tvTakeOrder.text = "准备施工"
                tvCancelOrder.visibility = View.VISIBLE
            }
            Constant.ServiceStatus.workerPreparePostPic -> {
                tvServiceStatus.text = "准备施工"
                tvTakeOrder.text = "上传照片"
                tvCancelOrder.visibility = View.GONE
            }
            Constant.ServiceStatus.workerPostPic -> {
                tvServiceStatus.text = "开始施工"
                tvTakeOrder.text = "开始施工"
                tvCancelOrder.visibility = View.GONE
            }
            Constant.ServiceStatus.workingUnPostPic -> {
                tvServiceStatus.text = "施工中"
                tvTakeOrder.text = "上传图片"
                tvCancelOrder.visibility = View.GONE
            }
            Constant.ServiceStatus.installing -> {
                tvServiceStatus.text = "施工中"
                tvTakeOrder.text = "施工完成"
                tvCancelOrder.visibility = View.GONE
            }
            // These two final states hide the action button. The other branches only change its
            // text.
            Constant.ServiceStatus.waitConfirm -> {
                tvServiceStatus.text = "待确认"
                tvTakeOrder.visibility = View.GONE
                tvCancelOrder.visibility = View.GONE
            }
            Constant.ServiceStatus.finish -> {
                tvServiceStatus.text = "已完成"
                tvTakeOrder.visibility = View.GONE
                tvCancelOrder.visibility = View.GONE
            }
        }
        // An answer without its order leaves the rest of the screen as it was
        if (detail.data == null) return
        // While the order still waits to be taken, the address, name and phone go through
        // setMaskedText with the counts 3, 1 and 2. Once taken, they are shown in full, and the
        // address becomes a navigation link.
        if (detail.data.serviceStatus == Constant.ServiceStatus.waitReciev) {
            tvCustomerAdd.setMaskedText(detail.data.address, 3)
            tvCustomerName.setMaskedText(detail.data.consigneeName, 1)
            tvCustomerPhone.setMaskedText(detail.data.consigneePhone, 2)
        } else {
            NavigationHelper.setNavigationLink(detail.data.address,
                    tvCustomerAdd,
                    this)
            tvCustomerName.text = detail.data.consigneeName
            tvCustomerPhone.text = detail.data.consigneePhone
        }
        tvMoney.text = detail.data.cost.toString()
        tvServiceNumber.text = detail.data.code
        tvServiceTime.text = detail.data.serviceTime
        tvRemark.text = detail.data.userRemark ?: ""
        tvServiceType.text = detail.data.serviceInfo
        // The first load builds the adapter with at most the first item, which is the collapsed
        // view. Later loads refresh through the adapter according to showAllItems. Example: with 3
        // items, the list first shows 1; after expanding, a reload shows all 3.
        if (productAdapter == null) {
            orderServiceItems.clear()
            if (detail.data.orderServiceItems.isNotEmpty()) {
                orderServiceItems.addAll(listOf(detail.data.orderServiceItems[0]))
            }
            productAdapter = ProductAdapter(orderServiceItems)
            rvGoodsDetail.layoutManager = LinearLayoutManager(this@InstallOrderDetailActivity,
                    LinearLayoutManager.VERTICAL,
                    false)
            rvGoodsDetail.adapter = productAdapter
        } else if (!showAllItems) {
            // When collapsed and the reloaded order has no items, the adapter is left unchanged.
            if (detail.data.orderServiceItems.isNotEmpty())
                productAdapter?.refresh(listOf(detail.data.orderServiceItems[0]), true)
        } else {
            productAdapter?.refresh(detail.data.orderServiceItems.orEmptyList(), true)
        }

        // With 0 or 1 item, both toggle icons are hidden. With more, they keep whatever state the
        // layout or the last toggle gave them.
        if (detail.data.orderServiceItems.size <= 1) {
            imgClose.visibility = View.GONE
            imgOpen.visibility = View.GONE
        }
    }

    /**
     * Bound once from initViews. Every handler reads serviceRecordDetail when clicked, not when
     * bound, so it follows the latest load.
     */
    private fun initClickListeners() {
        tvCancelOrder.bindThrottledClick {
            //取消订单
            showCancelReasonDialog()
        }

        // Collapse shows only the first item and swaps the icons so the next tap expands.
        imgClose.bindThrottledClick {
            imgOpen.visibility = View.VISIBLE
            imgClose.visibility = View.GONE
            showAllItems = false
            orderServiceItems.clear()
            // Null detail or data is replaced by fresh default instances for the check, and the !!
            // read below happens only when the check finds items.
            if (((serviceRecordDetail ?: ServiceRecordDetailModel::class.java.newInstance()).data
                            ?: ServiceRecordDetailModel.DataBean::class.java.newInstance()).orderServiceItems.orEmptyList().isNotNullOrEmpty()) {
                orderServiceItems.addAll(listOf(serviceRecordDetail!!.data.orderServiceItems[0]))
            }
            // The adapter holds orderServiceItems itself, so an in-place change plus
            // notifyDataSetChanged is enough to redraw.
            productAdapter?.notifyDataSetChanged()
        }

        // Expand copies every item of the loaded order into the shared list and swaps the icons
        // back.
        imgOpen.bindThrottledClick {
            imgOpen.visibility = View.GONE
            imgClose.visibility = View.VISIBLE
            showAllItems = true
            orderServiceItems.clear()
            if (((serviceRecordDetail ?: ServiceRecordDetailModel::class.java.newInstance()).data
                            ?: ServiceRecordDetailModel.DataBean::class.java.newInstance()).orderServiceItems.isNotNullOrEmpty()) {
                orderServiceItems.addAll(serviceRecordDetail!!.data.orderServiceItems)
            }
            productAdapter?.notifyDataSetChanged()
        }

        // Dials only after the order is taken and only when the phone text is not empty. While the
        // order waits, the shown number is the masked one.
        tvCustomerPhone.bindThrottledClick {
            //非待接单状态下拨打客户电话
            if (((serviceRecordDetail ?: ServiceRecordDetailModel::class.java.newInstance()).data
                            ?: ServiceRecordDetailModel.DataBean::class.java.newInstance()).serviceStatus != Constant.ServiceStatus.waitReciev && tvCustomerPhone.text.toString() != "") {
                callPhone(this, tvCustomerPhone.text.toString())
            }
        }

        // The action button follows the same status values as the labels set in onLoadInfoSuccess.
        // Each branch does what its label says for that state, and an unknown status does nothing.
        tvTakeOrder.bindThrottledClick {
            when (((serviceRecordDetail ?: ServiceRecordDetailModel::class.java.newInstance()).data
                    ?: ServiceRecordDetailModel.DataBean::class.java.newInstance()).serviceStatus) {
                Constant.ServiceStatus.waitReciev -> {
                    // A worker whose status is frozen is sent to the identity-state screen instead
                    // of getting the take-order dialog.
                    if (App.workerStatus == Constant.WorkerStatus.freezed) {
                        IdentifyStateActivity.startActivity(this, Constant.WorkerStatus.freezed)
                    } else {
                        showConfirmDialog()
                    }
                }
                Constant.ServiceStatus.received -> {
                    val customDialog = JXDialog.CommonBuilder(this@InstallOrderDetailActivity)
                            .setContentView(R.layout.dialog_exit)
                            .setCancelableOutside(true)
                            .setText(R.id.tvCancel, "取消")
                            .setText(R.id.tvConfirm, "确定")
                            .setText(R.id.dialogContent, "是否到达施工区域？")
                            .show()
                    customDialog.setOnClickListener(R.id.tvCancel, object : DialogClickListener {
                        override fun onDialogClick(view: View): Boolean {
                            customDialog.dismiss()
                            return true
                        }
                    })
                    customDialog.setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
                        override fun onDialogClick(view: View): Boolean {
                            // A new presenter is created and attached on each confirm.
                            prepareInstallPresenter = PrePareToInstallPresenter()
                            prepareInstallPresenter?.attach(object : PrePareToInstallContract.IPrePareToInstallView {
                                override fun operateSuccess() {
                                    showToast(this@InstallOrderDetailActivity, "操作成功")
                                    detailPresenter?.start(serverOrderCode!!)
                                    // After a successful prepare, besides reloading,
                                    // EBStartConstruction is posted for other subscribers.
                                    EventBus.getDefault().post(EBStartConstruction())
                                }

                                override fun operateFail(message: String) {
                                    showToast(this@InstallOrderDetailActivity, message)
                                }

                                override fun context(): Context {
                                    return this@InstallOrderDetailActivity
                                }

                            })
                            prepareInstallPresenter?.start(serverOrderCode!!)
                            customDialog.dismiss()
                            return true
                        }
                    })
                }
                Constant.ServiceStatus.workerPreparePostPic -> {
                    // Opens the photo screen for this order with the arguments 1 and 0.
                    TakePhotoActivity.startActivity(this, serverOrderCode!!, 1, 0)
                }
                Constant.ServiceStatus.workerPostPic -> {
                    val customDialog = JXDialog.CommonBuilder(this@InstallOrderDetailActivity)
                            .setContentView(R.layout.dialog_exit)
                            .setCancelableOutside(true)
                            .setText(R.id.tvCancel, "取消")
                            .setText(R.id.tvConfirm, "确定")
                            .setText(R.id.dialogContent, "确认开始施工？")
                            .show()
                    customDialog.setOnClickListener(R.id.tvCancel, object : DialogClickListener {
                        override fun onDialogClick(view: View): Boolean {
                            customDialog.dismiss()
                            return true
                        }
                    })
                    customDialog.setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
                        override fun onDialogClick(view: View): Boolean {
                            // As in the prepare branch, each confirm builds a fresh presenter;
                            // success only reloads the detail.
                            startInstallPresenter = StartToInstallPresenter()
                            startInstallPresenter?.attach(object : StartToInstallContract.IStartToInstallView {
                                override fun operateSuccess() {
                                    showToast(this@InstallOrderDetailActivity, "操作成功")
                                    detailPresenter?.start(serverOrderCode!!)
                                }

                                override fun operateFail(message: String) {
                                    showToast(this@InstallOrderDetailActivity, message)
                                }

                                override fun context(): Context {
                                    return this@InstallOrderDetailActivity
                                }
                            })
                            startInstallPresenter?.start(serverOrderCode!!)
                            customDialog.dismiss()
                            return true
                        }
                    })
                }
                Constant.ServiceStatus.workingUnPostPic -> {
                    // Opens the photo screen with the arguments 3 and 0.
                    TakePhotoActivity.startActivity(this, serverOrderCode!!, 3, 0)
                }
                Constant.ServiceStatus.installing -> {
                    val customDialog = JXDialog.CommonBuilder(this@InstallOrderDetailActivity)
                            .setContentView(R.layout.dialog_exit)
                            .setCancelableOutside(true)
                            .setText(R.id.tvCancel, "取消")
                            .setText(R.id.tvConfirm, "确定")
                            .setText(R.id.dialogContent, "是否确认完成？")
                            .show()
                    customDialog.setOnClickListener(R.id.tvCancel, object : DialogClickListener {
                        override fun onDialogClick(view: View): Boolean {
                            customDialog.dismiss()
                            return true
                        }
                    })
                    customDialog.setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
                        override fun onDialogClick(view: View): Boolean {
                            // Confirming completion calls no presenter here; it only opens the
                            // photo screen with the arguments 2 and 0.
                            TakePhotoActivity.startActivity(this@InstallOrderDetailActivity, serverOrderCode!!, 2, 0)
                            customDialog.dismiss()
                            return true
                        }
                    })
                }
            }
        }
    }

    /**
     * A failed load only shows the message; the views keep their previous content.
     */
    override fun onLoadInfoFailure(msg: String) {
        showToast(this, msg)
    }

    override fun context(): Context {
        return this
    }

    /**
     * Every way of closing goes through here, including cancelOrderSuccess. The source screen is
     * told to refresh only when a non-blank from was passed in.
     */
    override fun finish() {
        super.finish()
        if (from.isNotBlank()) {
            EventBus.getDefault().post(EBOrderFresh(from))
        }
    }

    /**
     * Runs on the main thread because it may start network work and later touch views. Every
     * registered instance receives the event, so the class-name check keeps other screens from
     * acting on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cancleReason: CancleReasonDialogFragment.CancleEvent) {
        if (cancleReason.className == this::class.java.name) {
            if (cancelOrderPresenter == null) {
                cancelOrderPresenter = CancelOrderPresenter()
            }
            // Attached on every event; the presenter object itself is created once and reused.
            cancelOrderPresenter?.attach(this)
            cancelOrderPresenter?.let {
                it.start(App.userId, serverOrderCode ?: "", cancleReason.reason)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData, so this activity stops receiving cancel events
        // once it is destroyed.
        EventBus.getDefault().unregister(this)
        cancelOrderPresenter?.detach()
        detailPresenter?.detach()
    }

    companion object {
        /**
         * The extra keys here must match those read in initData. An order opened some other way
         * without "from" won't post EBOrderFresh on close.
         */
        fun startActivity(context: Context, serverOrderCode: String, from: String) {
            context.startActivity<InstallOrderDetailActivity>("serverOrderCode" to serverOrderCode,
                    "from" to from)
        }
    }

}
