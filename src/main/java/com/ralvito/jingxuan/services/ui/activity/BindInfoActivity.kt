/*
 * Binds an Alipay account to the signed-in phone number in two server round trips around the
 * Alipay SDK. A tap on the row makes AlipayParamsPresenter fetch an auth info string.
 * AuthTask.authV2 then runs with that string on a worker thread, and the result map comes back to
 * the main thread through mHandler. If the result passes its status check, BindAliPresenter sends
 * the auth code to the server. Its success callback stores the nickname and the deposit way in App
 * and sets result 101. The WeChat callbacks required by the contract do nothing here.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.widget.TextView
import com.alipay.sdk.app.AuthTask
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.AlipayAuthResult
import com.ralvito.jingxuan.services.bean.AlipayLoginParamsModel
import com.ralvito.jingxuan.services.contract.AlipayParamsContract
import com.ralvito.jingxuan.services.contract.PhoneBindWxAliContract
import com.ralvito.jingxuan.services.presenter.AlipayParamsPresenter
import com.ralvito.jingxuan.services.presenter.BindAliPresenter
import com.ralvito.jingxuan.services.util.ToastUtil

class BindInfoActivity : ToolBarBaseActivity(), PhoneBindWxAliContract.View {
    private var phonePresenter: BindAliPresenter? = null
    private var alipayPresenter: AlipayParamsPresenter? = null


    companion object

    /**
     * Tags the auth result message so handleMessage can tell it apart from any other message.
     */
    private val authMessageWhat = 1

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, the main
     * thread, so handleMessage may touch views and toasts.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == authMessageWhat) {
                // The map is the one authV2 returned on the worker thread.
                val authResult = AlipayAuthResult(msg.obj as Map<String, String>, true)
                // Both values must match: status "9000" with code "200" binds, while any other
                // pair, such as "9000" with a different code, only toasts 授权失败.
                if (TextUtils.equals(authResult.resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                    //请求服务器绑定支付宝
                    phonePresenter = BindAliPresenter()
                    phonePresenter?.attach(this@BindInfoActivity)
                    // Sends the auth code with the same "105" used for the params request and the
                    // phone number held in App.
                    phonePresenter?.start(authResult.authCode, "105", App.phoneNumber)

                } else {
                    ToastUtil.showToast(this@BindInfoActivity, "授权失败")
                }
            }
        }
    }

    override fun context(): Context {
        return this
    }
    override fun onBindWxSuccess(t: AlipayLoginParamsModel) {

    }
    override fun onBindWxFailed(message: String) {

    }
    override fun onBindAliSuccess(t: AlipayLoginParamsModel) {
        ToastUtil.showToast(this, "绑定支付宝成功")
        // The nickname and label change only when data is non-null, while the deposit way and
        // result code are set either way.
        t.data?.let{
            App.aliNickname = it
            findViewById<TextView>(R.id.tvBindAlipay).text = it
        }
        App.depositWay = Constant.WithDrawCash.ALI
        // The result is set without finishing, so the screen stays open until the user leaves it.
        setResult(101)
    }
    override fun onBindAliFailed(message: String) {
        ToastUtil.showToast(this, message)
    }
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setToolbarTitle("绑定信息")
        inflateContent(R.layout.activity_bindinfo)
        val tvAlipayContainer = findViewById<ConstraintLayout>(R.id.tvAlipayContainer)
        // The row is tappable only while no Alipay user id is stored, so an already bound account
        // cannot start a second binding.
        tvAlipayContainer.isEnabled = App.aliUserid.isNullOrEmpty()
        if (App.aliNickname.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvBindAlipay).text = "去绑定"
        } else {
            findViewById<TextView>(R.id.tvBindAlipay).text = App.aliNickname
        }
        initListener()
    }

    private fun initListener() {
        findViewById<ConstraintLayout>(R.id.tvAlipayContainer).bindThrottledClick {
            //支付宝获取 auth_info
            alipayPresenter = AlipayParamsPresenter()
            alipayPresenter?.attach(object : AlipayParamsContract.IAlipayParamsView {
                override fun context(): Context {
                    return this@BindInfoActivity
                }
                override fun requsteSuccess(params: String) {
                    // authV2 blocks until the Alipay flow ends, so it runs off the main thread and
                    // hands its result back through mHandler.
                    Thread {
                        val alipay = AuthTask(this@BindInfoActivity)
                        val result = alipay.authV2(params, true)
                        val msg = Message()
                        msg.what = authMessageWhat
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }.start()
                }
                override fun fail(message: String) {

                }
            })
            alipayPresenter?.start("105")
        }


    }


}
