/*
 * Hosts the app's four main tabs in a ViewPager driven by a bottom radio group, and lets tabs
 * switch only for certain App.workerStatus values. onCreate asks for storage and then camera
 * permission, registers with EventBus, builds the fragments and listeners, and then applies the
 * optional position or uri extras set by the companion starters. EventBus events drive logout,
 * which finishes every tracked activity and opens LogInActivity, and they also show or hide the
 * message badge. The subscription is released in onDestroy, and a second back press within 1500 ms
 * finishes all tracked activities and kills the process.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import com.gyf.barlibrary.ImmersionBar
import com.ralvito.jingxuan.guide.service.PushUnSetAliasService
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.bean.LoginOutDate
import com.ralvito.jingxuan.services.ui.fragment.HomePageFragment
import com.ralvito.jingxuan.services.ui.fragment.MessageFragment
import com.ralvito.jingxuan.services.ui.fragment.PersonalCenterFragment
import com.ralvito.jingxuan.services.ui.fragment.ServiceOrderFragment
import com.ralvito.jingxuan.services.util.JxPermissionUtil
import com.ralvito.jingxuan.services.util.ToastUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_main.*

import me.drakeet.floo.Floo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MainActivity : AppCompatActivity() {

    /**
     * Tab fragments in page order; indices 0..3 must match the setCurrentItem calls in the
     * bottom-nav listener and the accepted range of the position extra.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * press only warns.
     */
    private var lastBackPressTime = 0L


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // 申请读写权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request codes 8 and 4 tell the two results apart. They are passed on in
            // onRequestPermissionsResult, where the storage answer asks for the camera: a second
            // request while the first prompt shows would be cancelled.
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    8)
        }
        // 申请相机权限
        else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA),
                    4)
        }
        // 注册eventbus
        EventBus.getDefault().register(this)

        // Must run before the extras are applied below, because setting currentItem needs the
        // adapter to be in place.
        initViewPager()
        setupListeners()


        // 传入了position时直接显示对应页面，传入了uri时跳转到对应页面
        val position = intent.getIntExtra("postion", -1)
        val notificationUri = intent.getStringExtra("uri")
        // A missing position (default -1) or one outside 0..3 leaves the first page shown.
        if (position in 0..3) {
            viewPager.currentItem = position
        }
        // A null or empty uri skips navigation; otherwise Floo routes to the target after the tabs
        // are set up.
        if (!TextUtils.isEmpty(notificationUri)) {
            Floo.navigation(this, notificationUri).start()

        }

    }

    // 初始化ViewPager
    private fun initViewPager() {
        initFragments()
        val adapter = ViewPagerAdapter(supportFragmentManager)
        viewPager.adapter = adapter
        // A limit of 4 with four pages keeps every fragment alive, so switching tabs never tears
        // one down.
        viewPager.offscreenPageLimit = 4
    }

    // 初始化Fragment
    private fun initFragments() {
        fragments.add(HomePageFragment())// 首页
        fragments.add(ServiceOrderFragment())// 服务单
        fragments.add(MessageFragment())// 消息
        fragments.add(PersonalCenterFragment())// 个人中心
    }

    // setup view listener
    private fun setupListeners() {

        // viewPager 设置第一个显示
        viewPager.currentItem = 0


        // 未认证时提示并切回首页
        rbHomePage.setOnClickListener {
            // For any status other than the three allowed ones the tap is rejected: the
            // checked-change listener below ignores it, and this line moves the radio selection
            // back to home.
            if (App.workerStatus != Constant.WorkerStatus.checkSuccess
                    && App.workerStatus != Constant.WorkerStatus.changeVerify
                    && App.workerStatus != Constant.WorkerStatus.freezed) {
                ToastUtil.showToast(this@MainActivity, "认证后可用")
                bottomNav.check(R.id.rbHomePage)
            }
        }
        // Same status gate as the home button.
        rbServiceOrder.setOnClickListener {
            if (App.workerStatus != Constant.WorkerStatus.checkSuccess
                    && App.workerStatus != Constant.WorkerStatus.changeVerify
                    && App.workerStatus != Constant.WorkerStatus.freezed) {
                ToastUtil.showToast(this@MainActivity, "认证后可用")
                bottomNav.check(R.id.rbHomePage)
            }
        }
        // Same status gate as the home button.
        rbMessage.setOnClickListener {
            if (App.workerStatus != Constant.WorkerStatus.checkSuccess
                    && App.workerStatus != Constant.WorkerStatus.changeVerify
                    && App.workerStatus != Constant.WorkerStatus.freezed) {
                ToastUtil.showToast(this@MainActivity, "认证后可用")
                bottomNav.check(R.id.rbHomePage)
            }
        }
        // Same status gate as the home button.
        rbPersonalCenter.setOnClickListener {
            if (App.workerStatus != Constant.WorkerStatus.checkSuccess
                    && App.workerStatus != Constant.WorkerStatus.changeVerify
                    && App.workerStatus != Constant.WorkerStatus.freezed) {
                ToastUtil.showToast(this@MainActivity, "认证后可用")
                bottomNav.check(R.id.rbHomePage)
            }
        }

        /**
         * @see com.gyf.barlibrary.ImmersionBar  使用：导航栏自定义的状态栏管理
         */
        val immersionBar = ImmersionBar.with(this)
        // Changes the page and status-bar color only for the allowed statuses; passing false to
        // setCurrentItem skips the swipe animation.
        bottomNav.setOnCheckedChangeListener { _, checkedId ->
            if (App.workerStatus == Constant.WorkerStatus.checkSuccess
                    || App.workerStatus == Constant.WorkerStatus.changeVerify
                    || App.workerStatus == Constant.WorkerStatus.freezed) {
                when (checkedId) {
                // 首页
                    R.id.rbHomePage -> {
                        immersionBar.fullScreen(false).fitsSystemWindows(true).statusBarColor(R.color.color_c4c4c2).init()
                        viewPager.setCurrentItem(0, false)
                    }
                // 服务单
                    R.id.rbServiceOrder -> {
                        immersionBar.fullScreen(false).fitsSystemWindows(true).statusBarColor(R.color.white).init()
                        viewPager.setCurrentItem(1, false)
                    }

                    R.id.rbMessage -> {
                        immersionBar.fullScreen(false).fitsSystemWindows(true).statusBarColor(R.color.white).init()
                        viewPager.setCurrentItem(2, false)
                    }
                // 我
                    R.id.rbPersonalCenter -> {
                        immersionBar.fullScreen(false).fitsSystemWindows(true).statusBarColor(R.color.color_ff9f00).init()
                        viewPager.setCurrentItem(3, false)
                    }
                }
            }
        }
    }


    inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Returns the shared instance built in initFragments, so the page order is the order
            // of the list.
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val pressBackTime = System.currentTimeMillis()
                // Example: a press at 10000 ms after one at 9000 ms gives 1000, which is not above
                // 1500, so the app exits; a press at 12000 after one at 10000 gives 2000 and only
                // warns again.
                if (pressBackTime - lastBackPressTime > 1500) {
                    ToastUtil.showToast(this,"再按一次退出程序")
                    lastBackPressTime = pressBackTime
                    true
                } else {
                    // Finishes every activity tracked in App.activities before killing this
                    // process.
                    val iterator = App.activities.iterator()
                    while(iterator.hasNext()){
                        val activity = iterator.next()
                        activity.finish()
                    }
                    android.os.Process.killProcess(android.os.Process.myPid())
                    super.onKeyDown(keyCode, event)
                }
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }


    companion object {
        /**
         * Incremented on each logout event this activity handles.
         */
        var loginOutDateCount = 0
        fun startActivity(context: Context, uri: String) {
            // NEW_TASK lets callers start this from a non-activity context; the "uri" key is the
            // one onCreate reads.
            context.startActivity(Intent(context, MainActivity::class.java).putExtra("uri", uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        fun startActivity(context: Context, position: Int) {
            // Uses the same "postion" key that onCreate reads; only values 0..3 switch the page.
            context.startActivity(Intent(context, MainActivity::class.java).putExtra("postion", position).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    // eventbus模块: 用于登录过期
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginOutDate) {
        // The logout work runs only while VisitorActivity.loginOutDateCount is zero or less; this
        // activity finishes either way.
        if (VisitorActivity.loginOutDateCount <= 0) {
            for (activity in App.activities) {
                activity.finish()
            }
            // Clearing after finishing leaves no finished activities in the shared list.
            App.activities.clear()
            PushUnSetAliasService.startService(this)
            startActivity<LogInActivity>()
            // Each of the four codes shows its own message; any other code logs out with no toast.
            when (event.code) {
                9527 -> ToastUtil.showToast(this, "用户信息已过期，请重新登录")
                780 -> ToastUtil.showToast(this, "当前用户已在其他设备登录，请重新登录")
                775 -> ToastUtil.showToast(this, "无效用户信息，请重新登录")
                10011 -> ToastUtil.showToast(this, "当前账户被加入黑名单")
            }
        }
        loginOutDateCount++
        finish()
    }

    // 更新消息的状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(showMessageEvent: ShowMessageEvent) {
        if (showMessageEvent.isShow) {
            // The safe call makes this do nothing if tvMsgCount is null, rather than crash.
            tvMsgCount?.visibility = View.VISIBLE
        } else {
            tvMsgCount?.visibility = View.GONE
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        JxPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs whatever the storage answer was, so the camera prompt follows the storage prompt in
        // sequence.
        if (requestCode == 8 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 4)
        }
    }
    /**
     * Carries whether the message badge should show; it is received by the second onEvent.
     */
    class ShowMessageEvent(val isShow: Boolean)

    override fun onDestroy() {
        super.onDestroy()
        /**
         * Matches the register call in onCreate, so EventBus drops its reference to this destroyed
         * activity.
         */
        EventBus.getDefault().unregister(this)
        ImmersionBar.with(this).destroy()
    }
}
