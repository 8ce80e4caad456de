/*
 * Settings screen: each row opens another screen, a web page or a phone call, and the exit row
 * sends a logout request through ExitPresenter. Whether that request succeeds or fails, a
 * confirmation dialog follows, showing the failure message when there is one. Only the dialog's
 * confirm button clears the session. Logout wipes the user fields held on App and the local
 * preferences, finishes every tracked activity, unbinds the push alias and reopens login.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import com.ralvito.jingxuan.guide.service.PushUnSetAliasService
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.guide.utils.preferences.SharedPrefs
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.IExitContract
import com.ralvito.jingxuan.services.presenter.ExitPresenter
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.util.ToastUtil
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.startActivity

class SettingActivity : ToolBarBaseActivity(), IExitContract.IExitView {

    /**
     * Created on the first exit tap, reused for later taps, and detached in onDestroy.
     */
    private var exitPresenter: ExitPresenter? = null

    override fun context(): Context {
        return this
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setToolbarTitle("设置")

        inflateContent(R.layout.activity_setting)

        initListeners()
    }

    private fun initListeners() {
        // Passes false as isHandLogout. The request result only sets the dialog text; it does not
        // decide whether logout happens.
        tvExit.bindThrottledClick {
            requestExit(false)
        }
        constraintLayoutBind.bindThrottledClick {
            startActivity<BindInfoActivity>()
        }
        constraintLayoutProtocol.bindThrottledClick {
            startActivity<ProtocolActivity>()
        }
        constraintLayoutAbout.bindThrottledClick {
            startActivity<AboutUsActivity>()
        }
        constraintLayoutCopyRight.bindThrottledClick {
            WebViewActivity.start(this, "版权信息", "file:////android_asset/xbxm.html")
        }
        tvPhone.bindThrottledClick {
            ToastUtil.callPhone(this, AppConfig.servicePhone)
        }
    }

    private fun showExitDialog(msg: String?) {
        // A null msg is replaced by the default question text through orDefault, so the failure
        // path still shows a prompt.
        val dialog = JXDialog.CommonBuilder(this)
                .setContentView(R.layout.dialog_exit)
                .setCancelableOutside(true)
                .setText(R.id.tvCancel, "取消")
                .setText(R.id.tvConfirm, "确定")
                .setText(R.id.dialogContent, ToastUtil.orDefault(msg, "是否确认退出？"))
                .setDefaultAnim()
                .show()

        dialog.setOnClickListener(R.id.tvCancel) {
            true
        }
        // Only confirm triggers logout; cancel and tapping outside the dialog leave the user
        // logged in.
        dialog.setOnClickListener(R.id.tvConfirm) {
            clearSessionAndLogout()
            true
        }
    }

    override fun onRequestExitSuccess(model: NullDataModel) {
        showExitDialog("是否确认退出？")
    }

    override fun onRequestExitFailed(message: String) {
        showExitDialog(message)
    }

    private fun clearSessionAndLogout() {
        App.token = ""
        App.userId = ""
        App.urgentLinkPerson = ""
        App.aliUserid = ""
        App.aliNickname = ""
        App.urgentLinkPhone = ""
        // 清除本地存储
        SharedPrefs.clear()
        // 销毁所有activity,PushDispatcher解除绑定,并清空token，退出登录；
        for (item in App.activities) {
            item.finish()
        }
        // The list is emptied after the loop rather than inside it, so the collection being
        // iterated is not modified while the loop runs.
        App.activities.clear()
        PushUnSetAliasService.startService(this)

        // Login opens before this screen finishes. If this activity is itself in App.activities,
        // finish was already called on it in the loop above.
        startActivity<LogInActivity>()
        finish()
    }

    private fun requestExit(isHandLogout: Boolean) {
        if (exitPresenter == null) {
            exitPresenter = ExitPresenter()
        }
        // attach runs on every tap, even when the presenter already exists, before each new start.
        exitPresenter!!.attach(this)
        exitPresenter!!.start(isHandLogout)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null-checked because the presenter only exists if exit was tapped at least once.
        exitPresenter?.detach()
    }

}
