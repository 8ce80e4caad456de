/*
 * Second step of changing the phone number. It loads a picture captcha whose URL ends in a fresh
 * timestamp, then requests an SMS code through GetIdentifyPresenter using that timestamp, the
 * picture answer and the new number. After that it submits the number and the SMS code to
 * updatePhone. The timestamp field ties these together: every image load overwrites it, and the
 * SMS request sends whatever value was stored last. A successful SMS send starts a 60-second
 * TimeCount and sets codeSent. A successful update opens a dialog that ends the session and goes
 * to LogInActivity.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ralvito.jingxuan.guide.service.PushUnSetAliasService
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.guide.utils.preferences.SharedPrefs
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.GetIdentifyContract
import com.ralvito.jingxuan.services.presenter.GetIdentifyPresenter
import com.ralvito.jingxuan.services.ui.view.ClearEditText
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener
import com.ralvito.jingxuan.services.util.DensityUtil
import com.ralvito.jingxuan.services.util.PhoneUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import com.ralvito.jingxuan.services.util.image.ImageConfigGlide
import com.ralvito.jingxuan.services.util.image.ImageLoaders
import com.ralvito.smartrefresh.util.PixelUtil
import org.jetbrains.anko.startActivity

class ChangePhone2Activity : ToolBarBaseActivity(), GetIdentifyContract.View {

    /**
     * Created lazily on the first valid tap of the SMS button and attached again on every tap
     * before start.
     */
    private var presenter: GetIdentifyPresenter? = null
    // 计时器
    private var timeCount: TimeCount? = null
    // 验证码是否已经发送
    private var codeSent = false

    private var imageConfig: ImageConfigGlide? = null
    /**
     * Holds the timestamp of the most recent captcha load, because presenter.start sends this
     * value rather than a new one.
     */
    private var timestamp = ""

    /**
     * Has no overrides and is used only to post the captcha reload. Handler() binds to the looper
     * of the thread that builds the activity, which is the main thread.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {}

    override fun context() = this

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        setToolbarTitle("修改手机")
        inflateContent(R.layout.activity_change_phone2)

        // The first load uses the cached config, so its listener fires once and triggers one more
        // load with a newer timestamp.
        ImageLoaders.load(App.base_url_identify_code + updateTimestamp(), findViewById<ImageView>(R.id.ivPicCode), getImageConfig())

        initListeners()
    }

    /**
     * 图片的加载配置
     */
    private fun getImageConfig(): ImageConfigGlide {
        // Built once and cached. The listener object inside it is therefore created once for the
        // activity.
        if (imageConfig == null) {
            imageConfig = ImageConfigGlide.newBuilder()
                .error(R.drawable.icon_fail_load)
                .errorSize(PixelUtil.dpToPx(100F), PixelUtil.dpToPx(30F))
                .placeholder(R.drawable.icon_loading)
                .placeholderSize(PixelUtil.dpToPx(100F), PixelUtil.dpToPx(30F))
                .round(DensityUtil.dpToPx(this@ChangePhone2Activity, 3F))
                .listener(object: RequestListener<Any> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Any>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide show the error drawable as usual.
                        return false
                    }

                    // The reload passes a config with no listener, so this callback does not fire
                    // again for it. The chain stops after one extra load, and timestamp then
                    // matches the second image.
                    override fun onResourceReady(
                        resource: Any?,
                        model: Any?,
                        target: Target<Any>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // 图片加载完成后，通过handler用新的时间戳和不带监听的配置重新加载一次验证码图片
                        handler.post(Runnable { ImageLoaders.load(App.base_url_identify_code + updateTimestamp(), findViewById<ImageView>(R.id.ivPicCode),
                            ImageConfigGlide.newBuilder()
                                .error(R.drawable.icon_fail_load)
                                .errorSize(PixelUtil.dpToPx(100F), PixelUtil.dpToPx(30F))
                                .placeholder(R.drawable.icon_loading)
                                .placeholderSize(PixelUtil.dpToPx(100F), PixelUtil.dpToPx(30F))
                                .round(DensityUtil.dpToPx(this@ChangePhone2Activity, 3F)).build()) })
                        // Returning false lets Glide put the loaded image into the ImageView.
                        return false
                    }
                }).build()
        }
        return imageConfig!!
    }

    private fun initListeners() {
        findViewById<TextView>(R.id.tvEnsure).bindThrottledClick {
            // The checks run in this order: SMS code sent, phone format valid, SMS code not empty.
            // Only the first failing check shows a toast.
            if (!codeSent) {
                ToastUtil.show(this, "请先获取短信验证码")
            }
            else if (!PhoneUtil.isPhoneNumber(findViewById<ClearEditText>(R.id.edtUserNumber).text.toString())) {
                    ToastUtil.show(this, "手机号输入有误")
                }
            else if (findViewById<ClearEditText>(R.id.edtUserPwd).text.toString().isEmpty()) {
                ToastUtil.show(this, "请输入验证码")
            }
            else {
                // The builder collects both fields, and its map is passed to updatePhone.
                var params = HttpHelper.params
                    .put("phoneNumber", findViewById<ClearEditText>(R.id.edtUserNumber).text.toString())
                    .put("verifyCode", findViewById<ClearEditText>(R.id.edtUserPwd).text.toString())
                val nullDataModelObservable = HttpHelper.instance.service?.updatePhone(params.map)

                HttpHelper.instance.request(
                    nullDataModelObservable,
                    object : BaseHttpCallback<NullDataModel>(this@ChangePhone2Activity) {
                        override fun success(t: NullDataModel) {
                            // showSuccessDialog要求有一个id为tvMessage的TextView
                            showSuccessDialog()
                        }

                        // Failure messages are dropped here, so only requestError shows anything
                        // to the user.
                        override fun failure(msg: String?) {}

                        override fun requestError(message: String, status: Int) {
                            ToastUtil.show(this@ChangePhone2Activity, message)
                        }

                    },
                    AppConfig.isEnabled
                )
            }
        }

        findViewById<TextView>(R.id.tvIdentifyCode).bindThrottledClick {
            // Only the phone format is checked. The picture answer in edtPicPwd is sent even when
            // it is empty.
            if (PhoneUtil.isPhoneNumber(findViewById<ClearEditText>(R.id.edtUserNumber).text.toString())) {
                if (presenter == null) {
                    presenter = GetIdentifyPresenter()
                }

                presenter!!.attach(this)
                // The arguments are the stored captcha timestamp, the typed picture answer and the
                // phone number, in that order.
                presenter!!.start(timestamp, findViewById<ClearEditText>(R.id.edtPicPwd).text.toString(), findViewById<ClearEditText>(R.id.edtUserNumber).text.toString())
            }
            else {
                ToastUtil.show(this, "手机号输入有误")
            }
        }

        // A manual refresh also renews timestamp. Its config has no listener, size settings or
        // rounding, so it loads exactly once.
        findViewById<ImageView>(R.id.ivPicCode).bindThrottledClick {
            ImageLoaders.load(App.base_url_identify_code + updateTimestamp(), findViewById<ImageView>(R.id.ivPicCode),
                ImageConfigGlide.newBuilder()
                    .error(R.drawable.icon_fail_load)
                    .placeholder(R.drawable.icon_loading)
                    .build())
        }
    }

    // 修改信息提交服务端后，登录过期状态，需要重新登录
    private fun showSuccessDialog() {
        // The dialog cannot be cancelled, so the confirm button is the only way out.
        JXDialog.CommonBuilder(this)
            .setContentView(R.layout.dialog_common_ensure)
            .setText(R.id.tvMessage, "修改成功，请重新登录")
            .setCancelable(false)
            .setDefaultAnim()
            .setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
                override fun onDialogClick(v: View): Boolean {
                    // Clears the in-memory token and user id, then clears the stored preferences.
                    App.token = ""
                    App.userId = ""
                    SharedPrefs.clear()

                    // Finishes every tracked activity, then empties the list so no finished
                    // activity stays referenced.
                    for (elem in App.activities) {
                        elem.finish()
                    }

                    App.activities.clear()

                    // 注销推送别名
                    PushUnSetAliasService.startService(this@ChangePhone2Activity)

                    // The login screen starts before this activity finishes itself.
                    startActivity<LogInActivity>()
                    this@ChangePhone2Activity.finish()

                    return true
                }
            })
            .show()
    }

    override fun onGetIdentifySuccess() {
        ToastUtil.show(this, "验证码已发送")

        // The same timer is reused for every send. It can only restart after onFinish makes the
        // button clickable again.
        getOrCreateTimer().start()
        codeSent = true
    }

    /**
     * codeSent is left as it was, so an earlier successful send still allows submission.
     */
    override fun onGetIdentifyFailure(msg: String) {
        ToastUtil.show(this, msg)
    }

    private fun updateTimestamp(): String {
        // Uses the current time in milliseconds as a string and stores it before returning it.
        timestamp = System.currentTimeMillis().toString()
        return timestamp
    }


    /**
     * 验证码倒计时器
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        //计时过程显示
        override fun onTick(millisUntilFinished: Long) {
            // Greys out the SMS button on every tick.
            findViewById<TextView>(R.id.tvIdentifyCode).setBackgroundResource(R.drawable.bg_gray_frame_sha)
            findViewById<TextView>(R.id.tvIdentifyCode).setTextColor(resources.getColor(R.color.color_999999))
            // Integer division truncates, so 45,300 ms remaining shows 45.
            findViewById<TextView>(R.id.tvIdentifyCode).text = (millisUntilFinished / 1000).toString() + "秒"
            findViewById<TextView>(R.id.tvIdentifyCode).isClickable = false
        }

        //计时完毕时触发
        override fun onFinish() {
            // Restores the orange style and the label, and allows the SMS to be requested again.
            findViewById<TextView>(R.id.tvIdentifyCode).text = "获取验证码"
            findViewById<TextView>(R.id.tvIdentifyCode).setBackgroundResource(R.drawable.bg_orange_frame_shape)
            findViewById<TextView>(R.id.tvIdentifyCode).setTextColor(resources.getColor(R.color.color_ff9f00))
            findViewById<TextView>(R.id.tvIdentifyCode).isClickable = true
        }
    }

    private fun getOrCreateTimer(): TimeCount {
        if (timeCount == null) {
            // 构造CountDownTimer对象
            timeCount = TimeCount(60 * 1000, 1000)
        }
        return timeCount!!
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so no more callbacks reach this activity's views after it is
        // destroyed.
        timeCount?.cancel()
    }



}
