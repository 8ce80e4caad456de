/*
 * Drives the login screen, which offers a phone number, image captcha and SMS code path, plus
 * WeChat and Alipay authorization that must then be tied to a phone number. Each route ends in
 * loadWorkerInfo, and the answer arriving in requestSuccess picks the next screen from the worker
 * status. Presenters are attached to this activity or to anonymous views and answer through the
 * callbacks here. The flags wechatLoggedIn and aliLoggedIn decide whether the login button logs in
 * directly or binds the phone to the third-party account. The WeChat code arrives as an EventBus
 * event, and the Alipay result crosses back from a worker thread through mHandler.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.alipay.sdk.app.AuthTask
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.BaseActivity
import com.ralvito.jingxuan.services.bean.AliPayLoginModel
import com.ralvito.jingxuan.services.bean.AlipayAuthResult
import com.ralvito.jingxuan.services.bean.EBWeChatCode
import com.ralvito.jingxuan.services.bean.PersonalCenterModel
import com.ralvito.jingxuan.services.bean.WeChatLoginModel
import com.ralvito.jingxuan.services.contract.AlipayLoginContract
import com.ralvito.jingxuan.services.contract.AlipayParamsContract
import com.ralvito.jingxuan.services.contract.BindPhoneContract
import com.ralvito.jingxuan.services.contract.GetIdentifyContract
import com.ralvito.jingxuan.services.contract.LogInContract
import com.ralvito.jingxuan.services.contract.WorkerInfoContract
import com.ralvito.jingxuan.services.presenter.AlipayLoginPresenter
import com.ralvito.jingxuan.services.presenter.AlipayParamsPresenter
import com.ralvito.jingxuan.services.presenter.BindPhonePresenter
import com.ralvito.jingxuan.services.presenter.GetIdentifyPresenter
import com.ralvito.jingxuan.services.presenter.LogInPresenter
import com.ralvito.jingxuan.services.presenter.WeChatLoginPresenter
import com.ralvito.jingxuan.services.presenter.WorkerInfoPresenter
import com.ralvito.jingxuan.services.util.DensityUtil
import com.ralvito.jingxuan.services.util.JxPermissionUtil
import com.ralvito.jingxuan.services.util.PhoneUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.image.ImageConfigGlide
import com.ralvito.jingxuan.services.util.image.ImageLoaders
import com.ralvito.smartrefresh.util.PixelUtil

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Implements the callbacks for four presenter contracts; the Alipay params and Alipay login views
 * are anonymous objects inside this class instead.
 */
class LogInActivity : BaseActivity(), BindPhoneContract.IBindPhoneView, GetIdentifyContract.View, LogInContract.View, WorkerInfoContract.IWorkerInfoView {
    /**
     * After phone binding, the account still needs the same worker-status lookup as the other
     * login routes.
     */
    override fun onBindPhoneSuccess() {
        loadWorkerInfo()
    }

    override fun onBindPhoneFailed(message: String) {
        ToastUtil.showToast(this, message)
    }

    /**
     * Routes by worker status; only the blacklist case keeps this screen open with a toast, while
     * every other branch opens another screen and finishes this one.
     */
    override fun requestSuccess(personalCenterModel: PersonalCenterModel.DataBean) {
        val workerStatus = personalCenterModel.workerStatus
        if (workerStatus == Constant.WorkerStatus.waitAppointment) {
            VisitorActivity.startActivity(this, false)
            finish()
        } else if (workerStatus == Constant.WorkerStatus.waitCheck || workerStatus == Constant.WorkerStatus.checkSuccess || workerStatus == Constant.WorkerStatus.changeVerify || workerStatus == Constant.WorkerStatus.freezed) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else if (workerStatus == Constant.WorkerStatus.blackList) {
            ToastUtil.showToast(this, "此账号已被拉黑")
        } else {
            IdentifyStateActivity.startActivity(this, personalCenterModel.workerStatus)
            finish()
        }
    }

    override fun requestFail(message: String) {
        ToastUtil.showToast(this, message)
    }

    override fun getContentLayout(): Any {
        return R.layout.activity_login
    }

    override fun context(): Context {
        return this
    }


    /**
     * Created lazily by getCountDownTimer, so repeated SMS requests reuse one timer.
     */
    private var countDownTimer: TimeCount? = null
    private var identifyPresenter: GetIdentifyPresenter? = null
    private var passwordLoginPresenter: LogInPresenter? = null
    private var workerInfoPresenter: WorkerInfoPresenter? = null
    private var alipayParamsPresenter: AlipayParamsPresenter? = null
    private var alipayLoginPresenter: AlipayLoginPresenter? = null
    private var wechatLoginPresenter: WeChatLoginPresenter? = null
    /**
     * Compared with isFristLogin from the WeChat reply, where a match means first login; the
     * Alipay path compares with the literal 0 instead.
     */
    private var firstLoginFlag: Int = 0
    private var loginBindPresenter: BindPhonePresenter? = null
    /**
     * At most one of wechatLoggedIn and aliLoggedIn is true, since each login success sets its own
     * flag and clears the other; while either is set, the form stays hidden and the login button
     * binds a phone instead of logging in.
     */
    private var wechatLoggedIn = false
    private var aliLoggedIn = false
    private var glideConfig: ImageConfigGlide? = null
    /**
     * Set only when the server confirms an SMS code was sent and cleared when sending fails; the
     * login button refuses to act until it is true.
     */
    private var identifyCodeSent = false

    override fun onStart() {
        super.onStart()
        // Shows the form again on return to the screen unless a third-party login is still waiting
        // for phone binding.
        constraintLayoutLogin.visibility = if (!aliLoggedIn && !wechatLoggedIn) View.VISIBLE else View.GONE
    }

    /**
     * Saves the WeChat identity in App so the bind request from the login button can read it back
     * later.
     */
    override fun onRequestWeChatLoginSuccess(model: WeChatLoginModel) {
        constraintLayoutLogin.visibility = View.GONE
        wechatLoggedIn = true
        aliLoggedIn = false
        val data = model.data
        if (data != null) {
            //保存微信信息
            App.wechatNickname = data.user.wechatNickname
            App.wechatOpenid = data.user.wechatOpenid
            App.wechatUnionid = data.user.wechatUnionid
            // A first login goes to the visitor screen with true and does not finish this
            // activity; otherwise the worker status decides.
            if (data.isFristLogin == firstLoginFlag) {
                //初次登录进入访客
                VisitorActivity.startActivity(this, true)
            } else {
                loadWorkerInfo()
            }
        }
    }

    override fun onRequestWeChatLoginFailed() {
        ToastUtil.showToast(this, "微信登陆失败")
    }

    /**
     * Registers on EventBus first so a WeChat code posted later reaches onEvent, and onDestroy
     * unregisters it; then the first captcha loads under a fresh key.
     */
    override fun initData(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        loadCaptcha()
        initListener()
    }

    /**
     * Each call makes a new key, so the URL differs every time and captchaKey holds the key of the
     * latest request.
     */
    private fun loadCaptcha() {
        ImageLoaders.load(App.base_url_identify_code + refreshCaptchaKey(), ivPicCode, getConfigGlideBuilder())
    }

    /**
     * Builds the shared Glide config once and caches it in glideConfig; placeholder and error
     * images are 100 by 30 dp, and corners are rounded by 3 dp.
     */
    private fun getConfigGlideBuilder(): ImageConfigGlide {
        if (glideConfig == null) {
            glideConfig = ImageConfigGlide.newBuilder().error(R.drawable.icon_fail_load).errorSize(PixelUtil.dp2px(100f), PixelUtil.dp2px(30f)).placeholder(R.drawable.icon_loading)
                    .placeholderSize(PixelUtil.dp2px(100f), PixelUtil.dp2px(30f)).round(DensityUtil.dip2px(this, 3f)).listener(object : RequestListener<Any> {

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Any>?, isFirstResource: Boolean): Boolean {
                            return false
                        }

                        // When an image loaded with this config is ready, one more load with a new
                        // key is posted; that second config has no listener, so the chain stops
                        // after one extra load and captchaKey ends as the key of the second image.
                        // Returning false lets Glide set the resource on the view itself.
                        override fun onResourceReady(resource: Any?, model: Any?, target: Target<Any>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // 加载成功后刷新一次验证码图片
                            handler.post { ImageLoaders.load(App.base_url_identify_code + refreshCaptchaKey(), ivPicCode, ImageConfigGlide.newBuilder().error(R.drawable.icon_fail_load).errorSize(PixelUtil.dp2px(100f), PixelUtil.dp2px(30f)).placeholder(R.drawable.icon_loading).placeholderSize(PixelUtil.dp2px(100f), PixelUtil.dp2px(30f)).round(DensityUtil.dip2px(this@LogInActivity, 3f)).build()) }

                            return false
                        }
                    }).build()
        }
        // Non-null here because the branch above fills it on the first call.
        return glideConfig!!

    }
    /**
     * Starts at 0, so the first back press is always more than 1500 ms later and shows the exit
     * hint.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Updated by refreshCaptchaKey on every captcha load and sent with the SMS code request, so it
     * has to match the image the user reads.
     */
    private var captchaKey: String = ""

    private fun initListener() {
        tvIdentifyCode.onClick {
            // A new presenter is made per tap; the request sends the captcha key, the typed image
            // code and the phone number.
            if (PhoneUtil.isPhoneNumber(edtUserNumber.text.toString())) {
                identifyPresenter = GetIdentifyPresenter()
                identifyPresenter?.attach(this@LogInActivity)
                identifyPresenter?.start(captchaKey, edtPicPwd.text.toString(), edtUserNumber.text.toString())
            } else {
                ToastUtil.showToast(this@LogInActivity, "手机号输入有误")
            }
        }
        btnLogin.onClick {
            hideKeyboard()
            when {
                // Branch order matters: no login of any kind starts before an SMS code was sent,
                // even for WeChat or Alipay binding.
                !identifyCodeSent -> ToastUtil.showToast(this@LogInActivity, "请先获取短信验证码")
                // With no third-party login pending, this is a direct login with the phone number
                // and the text of edtUserPwd; success calls onLogInSuccess.
                !wechatLoggedIn && !aliLoggedIn -> {
                    // 账号密码登录
                    passwordLoginPresenter = LogInPresenter()
                    passwordLoginPresenter?.attach(this@LogInActivity)
                    passwordLoginPresenter?.start(edtUserNumber.text.toString(), edtUserPwd.text.toString())
                }
                // Sends the saved WeChat fields and leaves the two Alipay slots empty; the Alipay
                // branch below does the reverse.
                wechatLoggedIn -> {
                    if (loginBindPresenter == null)
                        loginBindPresenter = BindPhonePresenter()
                    loginBindPresenter!!.attach(this@LogInActivity)
                    // The presenter is kept across taps but reattached each time before start.
                    loginBindPresenter!!
                            .start(App.wechatUnionid, App.wechatNickname, App.wechatOpenid, "", "", edtUserNumber.text.toString(), edtUserPwd.text.toString())
                }
                aliLoggedIn -> {
                    if (loginBindPresenter == null)
                        loginBindPresenter = BindPhonePresenter()
                    loginBindPresenter!!.attach(this@LogInActivity)
                    loginBindPresenter!!
                            .start("", "", "", App.aliNickname, App.aliUserid, edtUserNumber.text.toString(), edtUserPwd.text.toString())
                }
            }
        }
        // Tapping the image fetches a new captcha under a new key, which also triggers the one
        // extra reload from the listener.
        ivPicCode.onClick {
            ImageLoaders.load(App.base_url_identify_code + refreshCaptchaKey(), ivPicCode, getConfigGlideBuilder())
        }
        ivWeixin.onClick {
            // Without the WeChat app no auth request is sent; with it, the code comes back later
            // as an EBWeChatCode event.
            if (!App.wxApi.isWXAppInstalled) {
                ToastUtil.showToast(this@LogInActivity, "请先安装微信!")
            } else {
                startWeChatAuth()
            }
        }

        // First asks the server for the Alipay auth parameter string, then runs the Alipay
        // authorization with it.
        ivAlipay.onClick {
            alipayParamsPresenter = AlipayParamsPresenter()
            alipayParamsPresenter?.attach(object : AlipayParamsContract.IAlipayParamsView {
                override fun context(): Context {
                    return this@LogInActivity
                }

                override fun requsteSuccess(params: String) {
                    // authV2 is a blocking call, so it runs on a new thread; the result map goes
                    // back to the main thread as a message tagged ALIPAY_MSG_WHAT.
                    val runnable = Runnable {
                        val authTask = AuthTask(this@LogInActivity)
                        // 调用授权接口，获取授权结果
                        val result = authTask.authV2(params, true)
                        val msg = Message()
                        msg.what = ALIPAY_MSG_WHAT
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }
                    val authThread = Thread(runnable)
                    authThread.start()
                }

                override fun fail(message: String) {
                }
            })
            alipayParamsPresenter?.start("105")
        }

        tvServicePhone.onClick {
            ToastUtil.callPhone(this@LogInActivity, AppConfig.servicePhone)
        }
    }

    /**
     * Reuses one presenter and reattaches it before each reload; the answer comes back through
     * requestSuccess or requestFail.
     */
    private fun loadWorkerInfo() {
        if (workerInfoPresenter == null) {
            workerInfoPresenter = WorkerInfoPresenter()
        }
        workerInfoPresenter?.attach(this)
        workerInfoPresenter?.reloadWorkerInfo()
    }

    private fun startWeChatAuth() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"//授权作用域
        // The state is the current time in milliseconds as text, so each request carries a
        // different value.
        req.state = System.currentTimeMillis().toString()
        App.wxApi.sendReq(req)
    }

    override fun onLogInSuccess() {
        loadWorkerInfo()
    }

    override fun onLogInFailure(msg: String) {
        ToastUtil.showToast(this@LogInActivity, "登录失败，$msg")
    }

    /**
     * Starts the 60 second lock on the send button and unlocks the login button.
     */
    override fun onGetIdentifySuccess() {
        getCountDownTimer().start()
        identifyCodeSent = true
    }

    /**
     * A failed send clears the flag again, so an earlier success no longer counts.
     */
    override fun onGetIdentifyFailure(msg: String) {
        ToastUtil.showToast(this@LogInActivity, msg)
        identifyCodeSent = false
    }

    /**
     * One timer of 60000 ms with 1000 ms ticks, created on first use.
     */
    private fun getCountDownTimer(): TimeCount {
        if (countDownTimer == null) {
            countDownTimer = TimeCount(60000L, 1000L)
        }

        return countDownTimer!!
    }

    /**
     * An inner class so it can reach the activity's views and resources; it greys out and locks
     * the send button while counting and restores it at the end.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Restores the orange style and makes the button tappable again.
         */
        override fun onFinish() {
            tvIdentifyCode.text = "获取验证码"
            tvIdentifyCode.setBackgroundResource(R.drawable.bg_orange_frame_shape)
            tvIdentifyCode.setTextColor(resources.getColor(R.color.color_ff9f00))
            tvIdentifyCode.isClickable = true
        }


        override fun onTick(millisUntilFinished: Long) {
            tvIdentifyCode.setBackgroundResource(R.drawable.bg_gray_frame_sha)
            tvIdentifyCode.setTextColor(resources.getColor(R.color.color_999999))
            // Shows whole seconds left, rounded down: 59999 ms remaining gives 59999 / 1000 = 59,
            // shown as "59秒".
            tvIdentifyCode.text = (millisUntilFinished / 1000).toString() + "秒"
            tvIdentifyCode.isClickable = false
        }
    }

    /**
     * Uses the current time in milliseconds as the key and stores it before returning, so the URL
     * and captchaKey always agree.
     */
    private fun refreshCaptchaKey(): String {
        captchaKey = System.currentTimeMillis().toString()
        return captchaKey
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        passwordLoginPresenter?.detach()
        workerInfoPresenter?.detach()
        identifyPresenter?.detach()
        wechatLoginPresenter?.detach()
        // Drops any pending Alipay result message so handleMessage does not run after the activity
        // is gone.
        mHandler.removeCallbacksAndMessages(null)
        alipayParamsPresenter?.detach()
    }

    // 收到微信授权code后请求登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(data: EBWeChatCode) {
        // Runs on the main thread for each code posted while registered; the presenter is kept and
        // reattached, and its answer arrives in onRequestWeChatLoginSuccess or
        // onRequestWeChatLoginFailed.
        if (wechatLoginPresenter == null)
            wechatLoginPresenter = WeChatLoginPresenter()
        wechatLoginPresenter?.attach(this)
        val code = data.code
        wechatLoginPresenter?.start(code, "105")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTime = System.currentTimeMillis()
            // A second back press within 1500 ms of the hint finishes every activity in
            // App.activities and kills the process; for example, presses at 10000 and 11200 ms
            // exit, while presses at 10000 and 12000 ms only show the hint again.
            if (currentTime - lastBackPressTime > 1500) {
                ToastUtil.showToast(this@LogInActivity, "再按一次退出程序")
                lastBackPressTime = currentTime
                return true
            } else {
                for (activity in App.activities) {
                    activity.finish()
                }
                Process.killProcess(Process.myPid())
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Tag that marks the Alipay auth result message passed between the auth thread and mHandler.
     */
    private val ALIPAY_MSG_WHAT = 1
    /**
     * Hides the soft keyboard for the whole window, using the password field's window token.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(edtUserPwd.windowToken, 0)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the results to JxPermissionUtil after the default handling.
        JxPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Created on the main thread, so runnables posted from the Glide listener run there; it is
     * used only for the extra captcha reload.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {}

    /**
     * Created on the main thread along with the activity, so the Alipay result sent from the auth
     * thread is handled there.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == ALIPAY_MSG_WHAT) {
                @Suppress("UNCHECKED_CAST")
                val resultObj = msg.obj as Map<String, String>
                val authResult = AlipayAuthResult(resultObj, true)
                val resultStatus = authResult.resultStatus
                // resultStatus 为9000且resultCode 为200则代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                    ToastUtil.showToast(this@LogInActivity, "支付宝授权成功")
                    alipayLoginPresenter = AlipayLoginPresenter()
                    alipayLoginPresenter?.attach(object : AlipayLoginContract.IAlipayLoginView {
                        override fun context(): Context {
                            return this@LogInActivity
                        }

                        // Mirrors the WeChat success path: it hides the form, marks Alipay as the
                        // pending login, then opens the visitor screen or starts the worker
                        // lookup.
                        override fun loginSuccess(data: AliPayLoginModel) {
                            this@LogInActivity.constraintLayoutLogin.visibility = View.GONE
                            aliLoggedIn = true
                            wechatLoggedIn = false
                            if (data.data != null) {
                                if (data.data.isFristLogin == 0) {
                                    VisitorActivity.startActivity(this@LogInActivity, true)
                                } else {
                                    loadWorkerInfo()
                                }
                            }
                        }

                        override fun loginFail(message: String) {
                            ToastUtil.showToast(this@LogInActivity, message)
                        }
                    })
                    // The auth code from the Alipay result is sent with the login request.
                    alipayLoginPresenter?.start("105", authResult.authCode)
                } else {
                    ToastUtil.showToast(this@LogInActivity, "授权失败")
                }
            }
        }
    }
}
