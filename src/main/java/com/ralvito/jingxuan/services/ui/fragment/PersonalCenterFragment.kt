/*
 * Shows a worker's personal center. On lazy load or on an EBRefreshInfo event, it attaches a
 * ThreeSkillPresenter and requests skill data; the success callback stores the model and fills in
 * the name, counts, income, city, service tags and region tags. Four expandable tag rows switch
 * between one line and maxLines 0 while rotating their arrow, and resetArrows clears their shared
 * flags before each lazy load. Tapping the withdraw row starts an activity for result, and a
 * matching result relabels the withdraw method from App.depositWay. The presenter and the event
 * bus subscription are released in onDestroyView.
 */
package com.ralvito.jingxuan.services.ui.fragment

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.BaseLazyFragment
import com.ralvito.jingxuan.services.bean.EBRefreshInfo
import com.ralvito.jingxuan.services.bean.ThreeSkillInfoModel
import com.ralvito.jingxuan.services.contract.GetThreeSkillContract
import com.ralvito.jingxuan.services.presenter.ThreeSkillPresenter
import com.ralvito.jingxuan.services.ui.activity.BindInfoActivity
import com.ralvito.jingxuan.services.ui.activity.CalendarActivity
import com.ralvito.jingxuan.services.ui.activity.ChangePhoneActivity
import com.ralvito.jingxuan.services.ui.activity.ChangeRegionActivity
import com.ralvito.jingxuan.services.ui.activity.ChangeSkillActivity
import com.ralvito.jingxuan.services.ui.activity.DepositActivity
import com.ralvito.jingxuan.services.ui.activity.FinishedOrderActivity2
import com.ralvito.jingxuan.services.ui.activity.MoneyDetailActivity
import com.ralvito.jingxuan.services.ui.activity.SettingActivity
import com.ralvito.jingxuan.services.util.NumberFormatter
import com.ralvito.jingxuan.services.util.orEmpty
import com.ralvito.jingxuan.services.util.setTags
import com.ralvito.jingxuan.services.util.showToast
import com.ralvito.jingxuan.services.util.toArrayList
import kotlinx.android.synthetic.main.fragment_personal_center.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity

/**
 * Acts as the view side of GetThreeSkillContract: the presenter reports back through
 * onRequestSkillSuccess or onRequestSkillFailed and gets the hosting activity from context().
 */
class PersonalCenterFragment : BaseLazyFragment(), GetThreeSkillContract.IThreeSkillView {
    override fun getLayoutId(): Int = R.layout.fragment_personal_center

    /**
     * Created once and reused; attach runs before every request, so a presenter detached in
     * onDestroyView is attached again on the next load.
     */
    private var presenter: ThreeSkillPresenter? = null
    /**
     * Backing store for the region labels, null until getAreaNames first runs.
     */
    private var areaNames: MutableList<String>? = null

    override fun initData(savedInstanceState: Bundle?) {
        initListener()
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this)
    }

    private fun initListener() {
        ivSetting.bindThrottledClick {
            context?.let { it.startActivity<SettingActivity>() }
        }
        tvDay.bindThrottledClick {
            startActivity<CalendarActivity>()
        }
        tvChangeSkill.bindThrottledClick {
            startActivity<ChangeSkillActivity>()
        }
        tvChangeRegion.bindThrottledClick {
            // Passes the city id and name that showSkillInfo last stored; before the first
            // successful load both are still their empty initial values.
            ChangeRegionActivity.startActivity(context!!, serviceCityId, cityName)
        }
        constraintLayoutBindPhone.bindThrottledClick {
            startActivity<ChangePhoneActivity>()
        }
        constraintLayoutCash.bindThrottledClick {
            // An UNBIND deposit way opens BindInfoActivity; any other way opens DepositActivity.
            // Both pass requestCode, so onActivityResult can match the result and refresh the
            // label.
            when (App.depositWay) {
                Constant.WithDrawCash.UNBIND -> startActivityForResult(Intent(activity, BindInfoActivity::class.java), requestCode)
                else -> startActivityForResult(Intent(activity, DepositActivity::class.java), requestCode)
            }
        }
        constraintLayoutMoney.bindThrottledClick {
            startActivity<MoneyDetailActivity>()
        }
        constraintLayoutOrder.bindThrottledClick {
            startActivity<FinishedOrderActivity2>()
        }
        tvEditSend.bindThrottledClick {
            // The flag holds the state before the tap. If expanded, the arrow turns from 180 back
            // to 0 and the row returns to one line; otherwise it turns to 180 and maxLines becomes
            // 0. Tags are set again from the stored skillInfo in both branches.
            if (sendExpanded) {
                tvEditSend.animateRotation(180f, 0f)
                tclSendType.maxLines = 1
                tclSendType.setTags(skillInfo?.data?.delivery.toArrayList())
            } else {
                tvEditSend.animateRotation(0f, 180f)
                tclSendType.maxLines = 0
                tclSendType.setTags(skillInfo?.data?.delivery.toArrayList())
            }
            sendExpanded = !sendExpanded
        }
        tvEditInstall.bindThrottledClick {
            if (installExpanded) {
                tvEditInstall.animateRotation(180f, 0f)
                tclInstallType.maxLines = 1
                tclInstallType.setTags(skillInfo?.data?.setUp.toArrayList())
            } else {
                tvEditInstall.animateRotation(0f, 180f)
                tclInstallType.setTags(skillInfo?.data?.setUp.toArrayList())
                tclInstallType.maxLines = 0
            }
            installExpanded = !installExpanded
        }
        tvEditMeasure.bindThrottledClick {
            if (measureExpanded) {
                tvEditMeasure.animateRotation(180f, 0f)
                tclMeasureType.maxLines = 1
                tclMeasureType.setTags(skillInfo?.data?.measure.toArrayList())
            } else {
                tvEditMeasure.animateRotation(0f, 180f)
                tclMeasureType.maxLines = 0
                tclMeasureType.setTags(skillInfo?.data?.measure.toArrayList())
            }
            measureExpanded = !measureExpanded
        }
        tvEditRegion.bindThrottledClick {
            if (regionExpanded) {
                tvEditRegion.animateRotation(180f, 0f)
                tclRegion.maxLines = 1
                // This cast holds because getAreaNames only ever creates an ArrayList.
                tclRegion.setTags(getAreaNames() as ArrayList<*>)
            } else {
                tvEditRegion.animateRotation(0f, 180f)
                tclRegion.maxLines = 0
                tclRegion.setTags(getAreaNames() as ArrayList<*>)
            }
            regionExpanded = !regionExpanded
        }
    }

    /**
     * 执行ImageView的旋转动画
     * @param fromDegrees Float
     * @param toDegrees Float
     */
    private fun View.animateRotation(fromDegrees: Float, toDegrees: Float) {
        // Animates the view's rotation property over 200 ms at constant speed. The animation
        // starts at the given angle rather than the current one, so callers pass both ends.
        val objectAnimator = ObjectAnimator.ofFloat(this, "rotation", fromDegrees, toDegrees)
        objectAnimator.duration = 200
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.start()
    }


    /**
     * Fills the screen from a successful response. The certified-skill tags come from App.skills
     * whatever the model holds; if data is null, only those tags and the deposit label are
     * refreshed.
     */
    private fun showSkillInfo(infoModel: ThreeSkillInfoModel) {
        val arrayList = ArrayList<String>().apply {
            App.skills.forEach { add("认证$it") }
        }
        tcLayout.setTags(arrayList)

        infoModel.data?.let {
            tvUserName.text = it.realName
            tvUserNum.text = "No." + it.workNumber
            // Each load starts the three service rows at one line, matching the flags that
            // onLazyLoad cleared.
            tclSendType.maxLines = 1
            tclMeasureType.maxLines = 1
            tclInstallType.maxLines = 1
            // 服务类型 -> 配送
            tclSendType.setTags(it.delivery.toArrayList())
            // 服务类型 -> 度量
            tclMeasureType.setTags(it.measure.toArrayList())
            // 服务类型 => 安装
            tclInstallType.setTags(it.setUp.toArrayList())
            // 服务类型 -> 城市
            tvProvince.text = it.cityName.orEmpty()
            // Concatenating onto an empty string turns orderCount into text.
            tvServiceOrder.text = "" + it.orderCount
            tvServiceText.text = NumberFormatter.formatDecimal(it.totalIncome)
            // Both values are stored for the change-region screen that tvChangeRegion opens.
            cityName = it.cityName.orEmpty()
            serviceCityId = it.serviceCityId.orEmpty()
            // The list is cleared first, so repeated loads don't pile up labels. An area with
            // allCityFlag true shows the whole-city label instead of its own name: areas A (flag
            // true) and B (flag false) give ["全城区", B's name].
            getAreaNames().clear()
            val list = it.workAreaList.toArrayList()
            list.forEach { areaModel ->
                if (areaModel.allCityFlag == true) {
                    getAreaNames().add("全城区")
                } else {
                    getAreaNames().add(areaModel.serviceAreaName)
                }
            }
            tclRegion.setTags(getAreaNames() as ArrayList<Any>)
            tclRegion.maxLines = 1
            // 服务类型 -> 绑定手机号
            tvPhoneNum.text = it.phoneNumber.orEmpty()
            // Only these two statuses change the button; any other status leaves its previous text
            // and enabled state as they were.
            if (App.workerStatus == Constant.WorkerStatus.changeVerify) {
                tvChangeRegion.text = "审核中"
                tvChangeRegion.isEnabled = false
            } else if (App.workerStatus == Constant.WorkerStatus.checkSuccess) {
                tvChangeRegion.text = "修改"
                tvChangeRegion.isEnabled = true
            }
        }
        // Runs even when data is null, because the label depends only on App state.
        refreshDepositWay()
    }

    /** 服务类型 数据 */
    private var skillInfo: ThreeSkillInfoModel? = null

    private var cityName: String = ""
    private var serviceCityId: String = ""

    /**
     * The arrows are reset before the request, so the one-line rows that showSkillInfo sets agree
     * with the expanded flags.
     */
    override fun onLazyLoad() {
        resetArrows()
        if (presenter == null) {
            presenter = ThreeSkillPresenter()
        }
        presenter?.attach(this)
        presenter?.loadThreeSkill()
    }

    /** 是否展开标签 */
    private var measureExpanded = false
    private var installExpanded = false
    private var sendExpanded = false
    private var regionExpanded = false
    /**
     * Each expanded arrow is animated from 0.1 to 0 degrees, which returns it to rest almost at
     * once, and its flag is cleared; collapsed arrows are left untouched.
     */
    private fun resetArrows() {
        if (measureExpanded) {
            tvEditMeasure.animateRotation(0.1f, 0f)
            measureExpanded = !measureExpanded
        }
        if (installExpanded) {
            tvEditInstall.animateRotation(0.1f, 0f)
            installExpanded = !installExpanded
        }
        if (sendExpanded) {
            tvEditSend.animateRotation(0.1f, 0f)
            sendExpanded = !sendExpanded
        }
        if (regionExpanded) {
            tvEditRegion.animateRotation(0.1f, 0f)
            regionExpanded = !regionExpanded
        }
    }

    override fun context(): Context? = activity

    override fun onRequestSkillSuccess(t: ThreeSkillInfoModel) {
        skillInfo = t
        showSkillInfo(t)
    }

    override fun onRequestSkillFailed(message: String) {
        showToast(message)
    }

    /**
     * Creates the list on first use and always returns the same ArrayList, which the casts in the
     * region handler and showSkillInfo rely on.
     */
    private fun getAreaNames(): MutableList<String> {
        if (areaNames == null) {
            areaNames = ArrayList<String>()
        }
        return areaNames!!
    }

    private val requestCode = 100
    /**
     * Any depositWay other than these three leaves the label unchanged.
     */
    private fun refreshDepositWay() {
        when (App.depositWay) {
            Constant.WithDrawCash.UNBIND -> tvBankCardNum.text = "未绑定"
            Constant.WithDrawCash.WECHAT -> tvBankCardNum.text = "微信"
            Constant.WithDrawCash.ALI -> tvBankCardNum.text = "支付宝(${App.aliNickname})"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes only when the request code is this fragment's own and the result code is 101
        // or 102.
        if ((resultCode == 101 || resultCode == 102) && requestCode == this.requestCode) {
            refreshDepositWay()
        }
    }

    /**
     * Delivered on the main thread; it repeats the load but, unlike onLazyLoad, does not reset the
     * arrows first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EBRefreshInfo) {
        if (presenter == null) presenter = ThreeSkillPresenter()
        presenter?.attach(this)
        presenter?.loadThreeSkill()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Unregistering here pairs with the registration in initData, and detaching stops presenter
     * callbacks from reaching the views of a destroyed layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        presenter?.detach()
    }
}
