/*
 * Holds process-wide session and profile state for the app and sets up its libraries when the
 * process starts. Most profile fields in the companion use observable delegates that copy each
 * changed value into SharedPrefs, and only once `context` is set. onCreate sets `context`,
 * registers the two Retrofit domains and reloads every field from prefs through initUserInfo. It
 * then sets up the WeChat API, activity tracking, push (main process only), crash reporting and
 * the Floo routes. Lifecycle callbacks keep `activities` current for topActivity, and
 * changeDomainName can swap the server addresses later while the app runs.
 */
package com.ralvito.jingxuan.services.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.text.TextUtils
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ralvito.jingxuan.guide.push.callback.PushCallback
import com.ralvito.jingxuan.guide.push.manager.PushDispatcher
import com.ralvito.jingxuan.guide.service.MessageHandleService
import com.ralvito.jingxuan.guide.service.PushSetAliasService
import com.ralvito.jingxuan.guide.service.PushUnSetAliasService
import com.ralvito.jingxuan.guide.utils.Router
import com.ralvito.jingxuan.guide.utils.preferences.SharedPrefs
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.bean.EBMessageCount
import com.ralvito.jingxuan.services.ui.activity.MainActivity
import com.ralvito.jingxuan.services.util.http.HttpHelper
import com.ralvito.jingxuan.services.util.isListEmpty
import com.ralvito.retrofiturlmanager.RetrofitUrlManager
import com.ralvito.retrofiturlmanager.UrlLogger
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.LinkedHashMap
import kotlin.properties.Delegates
import me.drakeet.floo.Floo
import me.drakeet.floo.Target
import org.greenrobot.eventbus.EventBus

class App : MultiDexApplication() {

    companion object {
        /**
         * The running App instance, null until onCreate assigns it; appContext() and every
         * persisting observer depend on it being set.
         */
        private var context: App? = null
        /**
         * Delegates.notNull makes any read before onCreate assigns it throw IllegalStateException.
         */
        var wxApi: IWXAPI by Delegates.notNull()

        /**
         * Default for the image-code endpoint; changeDomainName rebuilds it from a new base, and a
         * process restart brings back this initializer.
         */
        var base_url_identify_code = "https://vimg.app.example/imageCode/getImageCode/"
        var imgUrl = "https://img.app.example"

        /**
         * Goes through saveData, so an assignment writes "worker_id" only after onCreate has set
         * context and only when the value differs; assigning the same string again writes nothing.
         */
        var workerId: String by Delegates.observable("") { _, old, new ->
            saveData(old, new, "worker_id")
        }

        /**
         * Same rule as saveData, written inline: no write before context is set or for an
         * unchanged value.
         */
        var userId: String by Delegates.observable("") { _, old, new ->
            if (context != null && old != new) {
                SharedPrefs.putString("user_id", new)
            }
        }

        var userName: String by Delegates.observable("") { _, old, new ->
            saveData(old, new, "user_name")
        }

        var customerPho: String by Delegates.observable("") { _, old, new ->
            saveData(old, new, "user_customerpho")
        }

        var bankCardNum: String by Delegates.observable("") { _, old, new ->
            saveData(old, new, "bankcard_num")
        }

        var bankCardName: String by Delegates.observable("") { _, old, new ->
            saveData(old, new, "bankcard_name")
        }

        var aliUserid: String by Delegates.observable("") { _, old, new ->
            saveData(old, new, "ali_user_id")
        }

        var aliNickname: String by Delegates.observable("") { _, old, new ->
            saveData(old, new, "ali_nick_name")
        }

        var wechatNickname: String by Delegates.observable("") { _, old, new ->
            saveData(old, new, "wechat_nick_namw")
        }

        var wechatOpenid: String by Delegates.observable("") { _, old, new ->
            saveData(old, new, "wechat_open_id")
        }

        var wechatUnionid: String by Delegates.observable("") { _, old, new ->
            saveData(old, new, AppConfig.wechatUnionId)
        }

        var phoneNumber: String by Delegates.observable("") { _, old, new ->
            saveData(old, new, "phone_num")
        }

        var idNum: String by Delegates.observable("") { _, old, new ->
            saveData(old, new, "idnum")
        }

        var urgentLinkPerson: String by Delegates.observable("") { _, old, new ->
            saveData(old, new, "urgent_link_name")
        }

        var urgentLinkPhone: String by Delegates.observable("") { _, old, new ->
            saveData(old, new, "urgent_link_phone")
        }

        /**
         * 0 is both the starting value and the "not loaded" marker for initWorkerStatus, so a
         * status of 0 is always reread from prefs at startup.
         */
        var workerStatus: Int by Delegates.observable(0) { _, old, new ->
            if (context != null && old != new) {
                SharedPrefs.putInt("worker_Status", new)
            }
        }

        /**
         * `!=` on lists compares contents, so assigning a new list with the same elements in the
         * same order writes nothing.
         */
        var skills: ArrayList<String> by Delegates.observable(arrayListOf()) { _, old, new ->
            if (old != new) {
                SharedPrefs.putStringList("skills", new)
            }
        }

        var completeOrderCount: Int by Delegates.observable(0) { _, old, new ->
            if (context != null && old != new) {
                SharedPrefs.putInt("complete_order_count", new)
            }
        }

        /**
         * 0f doubles as "not loaded": initBalance reads prefs whenever balance equals exactly 0f.
         */
        var balance: Float by Delegates.observable(0f) { _, old, new ->
            if (context != null && old != new) {
                SharedPrefs.putFloat("balance", new)
            }
        }

        /**
         * Starts at Constant.WithDrawCash.UNBIND, which initDepositWay treats as "not loaded".
         */
        var depositWay: Int by Delegates.observable(Constant.WithDrawCash.UNBIND) { _, old, new ->
            if (context != null && old != new) {
                SharedPrefs.putInt("deposit_way", new)
            }
        }

        /**
         * Unlike the other observers, this one sets RetrofitUrlManager.token on every assignment, even
         * an unchanged one. A blank token, e.g. "  ", is passed on as "".
         */
        var token: String by Delegates.observable("") { _, old, new ->
            if (context != null) {
                if (old != new) {
                    SharedPrefs.putString("token", new)
                }
                if (new.isBlank()) {
                    RetrofitUrlManager.token = ""
                }else{
                    RetrofitUrlManager.token = new
                }
            }
        }

        /**
         * Not backed by prefs, so it is false again in every new process.
         */
        var isSignIn: Boolean = false

        /**
         * The `!!` throws NullPointerException if this is called before onCreate has run.
         */
        fun appContext(): Context {
            return context!!
        }

        /**
         * Kept in creation order by the lifecycle callbacks: added on create, removed on destroy,
         * so the last entry is the most recently created activity that is still alive.
         */
        val activities = java.util.ArrayList<Activity>()

        fun topActivity(): Activity? {
            // null when no activity is alive, as between a logout's clearing of the list and the
            // login screen's start, when answers still on their way may be refused too.
            return activities.lastOrNull()
        }

        /**
         * Each field keeps its in-memory value if it has one and otherwise takes the stored one;
         * in a fresh process every field holds its default, so all of them come from prefs. The
         * token is loaded first, so RetrofitUrlManager has it before anything else is set.
         */
        private fun initUserInfo() {
            token = initToken()
            userId = initUserId()
            userName = initUserName()
            customerPho = initCustomerPho()
            bankCardNum = initBankCardNum()
            bankCardName = initBankCardName()
            aliUserid = initAliUserId()
            aliNickname = initAliNickName()
            wechatNickname = initWeChatNickName()
            wechatOpenid = initWeChatOpenId()
            wechatUnionid = initWeChatUnionId()
            phoneNumber = initPhoneNum()
            workerStatus = initWorkerStatus()
            workerId = initWorkerId()
            skills = initSkills() as ArrayList<String>
            completeOrderCount = initCompleteOrderCount()
            balance = initBalance()
            idNum = initIdNum()
            urgentLinkPerson = initUrgentLinkName()
            urgentLinkPhone = initUrgentLinkPhone()
            depositWay = initDepositWay()
        }

        /**
         * Same pattern as the helpers below: with idNum "" the stored "idnum" value is returned,
         * and with idNum "A1" then "A1" is kept.
         */
        private fun initIdNum() : String {
            return if (idNum.isEmpty()) SharedPrefs.getString("idnum") else idNum
        }

        /**
         * Uses isBlank, not isEmpty, so an in-memory token of "  " counts as unset and the stored
         * token replaces it.
         */
        private fun initToken(): String {
            return if (token.isBlank()) SharedPrefs.getString("token") else token
        }

        private fun initUserId(): String {
            return if (userId.isBlank()) SharedPrefs.getString("user_id") else userId
        }


        private fun initUserName(): String {
            return if (userName.isEmpty()) SharedPrefs.getString("user_name") else userName
        }

        private fun initCustomerPho(): String {
            return if (customerPho.isEmpty()) SharedPrefs.getString("user_customerpho") else customerPho
        }

        private fun initBankCardNum(): String {
            return if (bankCardNum.isEmpty()) SharedPrefs.getString("bankcard_num") else bankCardNum
        }

        private fun initBankCardName(): String {
            return if (bankCardName.isEmpty()) SharedPrefs.getString("bankcard_name") else bankCardName
        }

        private fun initAliUserId(): String {
            return if (aliUserid.isEmpty()) SharedPrefs.getString("ali_user_id") else aliUserid
        }

        private fun initAliNickName(): String {
            return if (aliNickname.isEmpty()) SharedPrefs.getString("ali_nick_name") else aliNickname
        }

        private fun initWeChatNickName(): String {
            return if (wechatNickname.isEmpty()) SharedPrefs.getString("wechat_nick_namw") else wechatNickname
        }

        private fun initWeChatOpenId(): String {
            return if (wechatOpenid.isEmpty()) SharedPrefs.getString("wechat_open_id") else wechatOpenid
        }


        private fun initWeChatUnionId(): String {
            return if (wechatUnionid.isEmpty()) SharedPrefs.getString(AppConfig.wechatUnionId) else wechatUnionid
        }

        private fun initPhoneNum(): String {
            return if (phoneNumber.isEmpty()) SharedPrefs.getString("phone_num") else phoneNumber
        }

        private fun initWorkerId(): String {
            return if (workerId.isEmpty()) SharedPrefs.getString("worker_id") else workerId
        }

        private fun initWorkerStatus(): Int {
            return if (workerStatus == 0) SharedPrefs.getInt("worker_Status") else workerStatus
        }

        private fun initSkills(): List<String> {
            return if (skills.isListEmpty()) SharedPrefs.getStringList("skills") else skills
        }

        private fun initCompleteOrderCount(): Int {
            // Asks prefs for 0 when the key is missing, so an unknown count stays 0.
            return if (completeOrderCount == 0) SharedPrefs.getIntOrDefault("complete_order_count", 0) else completeOrderCount
        }

        private fun initBalance(): Float {
            // The elvis turns a missing stored balance (null) into 0f.
            return if (balance == 0f) SharedPrefs.getFloat("balance") ?: 0f else balance
        }

        private fun initUrgentLinkName(): String {
            return if (urgentLinkPerson.isEmpty()) SharedPrefs.getString("urgent_link_name") else urgentLinkPerson
        }

        private fun initUrgentLinkPhone(): String {
            return if (urgentLinkPhone.isEmpty()) SharedPrefs.getString("urgent_link_phone") else urgentLinkPhone
        }

        private fun initDepositWay(): Int {
            return if (depositWay == Constant.WithDrawCash.UNBIND) SharedPrefs.getInt("deposit_way") else depositWay
        }

        /**
         * Shared by most String observers: it writes `new` under `key` only when context is set
         * and the value changed.
         */
        private fun saveData(old: String, new: String, key: String) {
            if (context != null && old != new) {
                SharedPrefs.putString(key, new)
            }
        }

        /**
         * The property is read on each call, so setting it after start affects the next call.
         */
        fun getApiInfoUrl(): String {
            // The system property jx.apiInfoUrl points the app at another server (the stub server).
            return System.getProperty("jx.apiInfoUrl") ?: "https://info.app.example/prod/worker/android/version/v120"
        }

        /**
         * Overwrites the same two domain names that onCreate registers. The image-code path is
         * appended without a separator, so base "B/" gives "B/imageCode/getImageCode/". Nothing
         * here is written to prefs, so a restart brings back the defaults.
         */
        fun changeDomainName(baseUrl: String, uploadImgUrl: String,verificationCodeUrl: String , img: String ){
            RetrofitUrlManager.getInstance().putDomain("base_url", baseUrl)
            RetrofitUrlManager.getInstance().putDomain("base_url_upload_pic", uploadImgUrl)
            base_url_identify_code = verificationCodeUrl+"imageCode/getImageCode/"
            imgUrl = img
        }

    }

    override fun onCreate() {
        super.onCreate()
        // Must be set before initUserInfo(): every persisting observer below writes only while
        // context is non-null, and the token observer updates RetrofitUrlManager.token only then too.
        context = this
        HttpHelper.instance.initService()
        // Domains are registered by name; changeDomainName later replaces these entries under the
        // same names "base_url" and "base_url_upload_pic".
        RetrofitUrlManager.getInstance().setRun(true)
        RetrofitUrlManager.getInstance().putDomain("base_url", "https://api.app.example/")
        RetrofitUrlManager.getInstance().putDomain("base_url_upload_pic", "https://upload.app.example/")
        // Runs after the base URLs are registered so the token loaded here reaches
        // RetrofitUrlManager.token. Each load also passes through the observers, so a value read from
        // prefs is written back under its own key.
        initUserInfo()
        // wxApi gets its value here; any code reading it before this point throws.
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true)
        wxApi.registerApp("WECHAT_APP_ID")
        registerActivityCallbacks()
        // Push starts only when the name read from /proc equals the package name, that is, in the
        // main process; if the read fails and returns null, push is skipped.
        if (getProcessName(Process.myPid()) == packageName)
            initPush()
        // Unlike push, crash reporting is set up in every process of the app.
        initCrashReport()
        initRouter()
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        MultiDex.install(this)
    }

    private fun initCrashReport() {
        val processName = getProcessName(Process.myPid())
        val strategy = CrashReport.UserStrategy(context)
        // Reports are uploaded from the main process, and also when the process name could not be
        // read.
        strategy.setUploadProcess(processName == null || processName == packageName)
        CrashReport.initCrashReport(context, AppConfig.apiSecret, false, strategy)
    }

    // 从 /proc/<pid>/cmdline 读取进程名
    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/" + pid + "/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            // The finally block still closes the reader after this return.
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }
        return null
    }

    /**
     * Only onActivityCreated and onActivityDestroyed change `activities`; the other callbacks just
     * log.
     */
    private fun registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                UrlLogger.log(activity.javaClass.name + "onActivityStopped")
            }

            override fun onActivityResumed(activity: Activity) {
                UrlLogger.log(activity.javaClass.name + "onActivityStopped")
            }

            override fun onActivityStarted(activity: Activity) {
                UrlLogger.log(activity.javaClass.name + "onActivityStopped")
            }

            override fun onActivityDestroyed(activity: Activity) {
                UrlLogger.log(activity.javaClass.name + "onActivityStopped")
                activities.remove(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle?) {
                UrlLogger.log(activity.javaClass.name + "onActivityStopped")
            }

            override fun onActivityStopped(activity: Activity) {
                UrlLogger.log(activity.javaClass.name + "onActivityStopped")
            }

            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                UrlLogger.log(activity.javaClass.name + "onActivityCreated")
                activities.add(activity)
            }
        })
    }

    private fun initRouter() {
        // Each route's URI is built from a string resource by Router.getUri; all five are
        // registered with Floo in one apply call.
        val uri1 = Router.getUri(this, this.getString(R.string.wait_receive_order))
        val uri2 = Router.getUri(this, this.getString(R.string.install_order_details))
        val uri3 = Router.getUri(this, this.getString(R.string.measure_order_details))
        val uri4 = Router.getUri(this, this.getString(R.string.delivery_order_details))
        val uri5 = Router.getUri(this, this.getString(R.string.money_details))
        Floo.apply(buildTargets(
                uri1, uri2, uri3, uri4, uri5
        ))
    }

    /**
     * Keys come from Router.getAuthorityPath; the LinkedHashMap keeps argument order, and if two
     * URIs give the same key, the later one replaces the earlier.
     */
    private fun buildTargets(vararg uris: Uri): Map<String, Target> {
        val result = LinkedHashMap<String, Target>()
        for (i in uris.indices) {
            val uri = uris[i]
            result[Router.getAuthorityPath(uri)] = Target(uri.toString())
        }
        return result
    }

    private fun initPush() {
        // A second check by the push library itself, after onCreate's process-name test.
        if (PushDispatcher.getInstance().isMainProcess(this)) {
            PushDispatcher.getInstance().init(this, object : PushCallback {

                override fun onSetAliasSuccess() {
                    // Alias outcomes reach listeners as EventBus events of the services' Response
                    // types, not as direct calls.
                    EventBus.getDefault().post(PushSetAliasService.Response.SUCCESS)
                }

                override fun onSetAliasFail() {
                    EventBus.getDefault().post(PushSetAliasService.Response.FAIL)
                }

                override fun onUnSetAliasSuccess() {
                    EventBus.getDefault().post(PushUnSetAliasService.Response.SUCCESS)
                }

                override fun onUnSetAliasFail() {
                    EventBus.getDefault().post(PushUnSetAliasService.Response.FAIL)
                }

                // For each message this posts ShowMessageEvent(true), then EBMessageCount only if
                // the text contains "waitReceive", then hands the raw text to MessageHandleService
                // under the "PUSHMESSAGE" extra. If any step throws, the later steps are skipped
                // and the exception is dropped.
                override fun onReceiver(message: String) {
                    try {
                        EventBus.getDefault().post(MainActivity.ShowMessageEvent(true))
                        UrlLogger.log("push receiver  = " + message)
                        if (message.contains("waitReceive")) {
                            EventBus.getDefault().post(EBMessageCount())
                        }
                        var intent: Intent = Intent()
                        intent.setClass(this@App, MessageHandleService::class.java)
                        intent.putExtra("PUSHMESSAGE", message)
                        startService(intent)
                    } catch (e: Exception) {
                    }
                }

                override fun onReceiverClickNotification(notification: MutableMap<String, String>?) {
                }

                override fun onAuthSuccess(registerId: String?) {
                    // Only logs the register id; nothing stores it.
                    UrlLogger.log("jpush registerID = " + registerId)
                }
            })
            // A login whose alias is not yet set (every try failed) has it set again at each start.
            if (PushSetAliasService.hasAlias() != true) PushSetAliasService.startService(this)
        }
    }
}
