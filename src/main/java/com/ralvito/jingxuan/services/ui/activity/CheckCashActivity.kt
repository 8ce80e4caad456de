/*
 * Lets the user request a cash withdrawal to the account type stored in App.depositWay. On start,
 * an UNBIND value shows a dialog that pushes the user to bind an account; any other value fills
 * the account label from the stored nickname. The label and the dialog button both open a child
 * screen with withdrawRequestCode, and onActivityResult refreshes the label when that screen
 * reports back. Submitting checks the binding, then the amount, then sends the request through
 * HttpHelper; on success it posts EBRefresh and shows a dialog that closes the screen. The
 * request's Disposable is kept so onDestroy can cancel it.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.EBRefresh
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.ui.view.ClearEditText
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class CheckCashActivity : ToolBarBaseActivity() {
    /**
     * Only the most recent submission is held here, since each submit overwrites it, and onDestroy
     * disposes whatever it holds last.
     */
    private var disposable: Disposable? = null
    /**
     * Both child screens are started with this code, and onActivityResult refreshes the label only
     * when the result comes back with it.
     */
    private val withdrawRequestCode: Int = 103

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        inflateContent(R.layout.activity_check_cash)
        setToolbarTitle("提现")
        // This must follow inflateContent, because refreshCardInfo looks up tvCardInfo in the
        // inflated layout.
        checkBindStatus()
        initListeners()
    }

    private fun checkBindStatus() {
        if (App.depositWay == Constant.WithDrawCash.UNBIND) {
            // Tapping outside does not close this startup dialog, so the user must act on the bind
            // button; the submit-time dialog allows it.
            JXDialog.CommonBuilder(this).setContentView(R.layout.dialog_common_ensure).setText(R.id.tvConfirm, "去绑定").setText(R.id.tvMessage, "尚未绑定任何提现方式")
                    .setCancelableOutside(false)
                    .setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
                        override fun onDialogClick(view: View?): Boolean {
                            bindOrDeposit()
                            return true
                        }
                    })
                    .show()
        } else {
            refreshCardInfo()
        }
    }

    /**
     * For WECHAT or ALI, a null or empty nickname leaves the label text as it was, and a
     * depositWay value matching no branch changes nothing.
     */
    private fun refreshCardInfo() {
        when (App.depositWay) {
            Constant.WithDrawCash.UNBIND -> findViewById<TextView>(R.id.tvCardInfo).text = "未绑定"
            Constant.WithDrawCash.WECHAT -> {
                if (!App.wechatNickname.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tvCardInfo).text = App.wechatNickname
                }
            }
            Constant.WithDrawCash.ALI -> {
                if (!App.aliNickname.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tvCardInfo).text = App.aliNickname
                }
            }
        }
    }

    private fun initListeners() {
        findViewById<TextView>(R.id.tvEnsure).bindThrottledClick { submitWithdrawal() }
        findViewById<TextView>(R.id.tvCardInfo).bindThrottledClick { bindOrDeposit() }
    }

    private fun bindOrDeposit() {
        when (App.depositWay) {
            // An unbound user goes to BindInfoActivity and a bound user to DepositActivity; any
            // other depositWay value starts nothing.
            Constant.WithDrawCash.UNBIND -> startActivityForResult(Intent(this, BindInfoActivity::class.java), withdrawRequestCode)
            Constant.WithDrawCash.ALI, Constant.WithDrawCash.WECHAT -> startActivityForResult(Intent(this, DepositActivity::class.java), withdrawRequestCode)
        }
    }

    private fun submitWithdrawal() {
        // Binding is checked before the amount, so an unbound user sees the bind dialog even when
        // the amount field is empty.
        if (App.depositWay == Constant.WithDrawCash.UNBIND) {
            JXDialog.CommonBuilder(this).setContentView(R.layout.dialog_common_ensure).setText(R.id.tvConfirm, "去绑定").setText(R.id.tvMessage, "尚未绑定任何提现方式")
                    .setCancelableOutside(true)
                    .setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
                        override fun onDialogClick(view: View?): Boolean {
                            bindOrDeposit()
                            return true
                        }
                    })
                    .show()

        } else if (findViewById<ClearEditText>(R.id.edtMoneyCount).text.toString().isEmpty()) {

            ToastUtil.showToast(this@CheckCashActivity, "请输入您的提现金额")

        } else {

            // The amount is sent as the raw field text, and withdrawType is the current depositWay
            // value.
            val params = HttpHelper.params.put("withdrawMoney", findViewById<ClearEditText>(R.id.edtMoneyCount).text.toString())
                    .put("withdrawType", App.depositWay)
            disposable = HttpHelper.instance.request(HttpHelper.instance.service?.withdrawApply(params.map), object : BaseHttpCallback<NullDataModel>(this@CheckCashActivity) {
                override fun success(t: NullDataModel) {
                    // EBRefresh is posted before the success dialog, so subscribers can reload
                    // while the user reads the message.
                    EventBus.getDefault().post(EBRefresh())
                    showSubmitSuccess()
                }

                override fun failure(s: String?) {

                }

                override fun requestError(message: String, code: Int) {
                    // The message passed to requestError is shown as a toast, and the form stays
                    // open for another try.
                    ToastUtil.showToast(this@CheckCashActivity, message)

                }
            }, AppConfig.isEnabled)

        }
    }

    private fun showSubmitSuccess() {
        val jxDialog = JXDialog.CommonBuilder(this).setContentView(R.layout.dialog_common_ensure)
                .setText(R.id.tvMessage, "申请成功，到账时间会有一定延迟，请耐心等待！").show()
        // The listener is attached to the dialog returned by show(); confirming dismisses it and
        // then finishes the activity.
        jxDialog.setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
            override fun onDialogClick(view: View?): Boolean {
                jxDialog.dismiss()
                finish()
                return true
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101 and 102 are the result codes sent back once a withdrawal account is set
        when (resultCode) {
            // Result codes other than these, or a different request code, leave the label
            // untouched.
            101, 102 -> {
                when (requestCode) {
                    withdrawRequestCode -> refreshCardInfo()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (disposable != null) {
            // Disposing happens only while the request is still active, which drops a pending
            // callback once the activity is gone.
            if (!disposable!!.isDisposed) {
                disposable!!.dispose()
            }
        }
    }
}
