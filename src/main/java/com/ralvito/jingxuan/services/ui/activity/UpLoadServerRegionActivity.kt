/*
 * Shows a worker's measuring, installing and delivery skills together with their service region,
 * and submits the worker for review. initData asks ThreeSkillPresenter for the skill info.
 * onRequestSkillSuccess stores it and, when a service city id is present, asks
 * RegionDetailPresenter for that city's areas. showRegions pre-checks the areas the worker already
 * has and fills a three-column grid. tvNext submits either the city id and name, when the
 * all-region box is checked, or the loaded regionDetail. The expand toggles reread the stored
 * threeSkillInfo, and a successful submit finishes every activity in App.activities.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.animation.LinearInterpolator
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.RegionDetailModel
import com.ralvito.jingxuan.services.bean.ThreeSkillInfoModel
import com.ralvito.jingxuan.services.contract.CommitCheckContract
import com.ralvito.jingxuan.services.contract.GetThreeSkillContract
import com.ralvito.jingxuan.services.contract.RegionDetailContract
import com.ralvito.jingxuan.services.presenter.CommitCheckPresenter
import com.ralvito.jingxuan.services.presenter.RegionDetailPresenter
import com.ralvito.jingxuan.services.presenter.ThreeSkillPresenter
import com.ralvito.jingxuan.services.ui.adapter.ServerRegionAdapter
import com.ralvito.jingxuan.services.util.isNotEmpty
import com.ralvito.jingxuan.services.util.orEmpty
import com.ralvito.jingxuan.services.util.setTags
import com.ralvito.jingxuan.services.util.show
import kotlinx.android.synthetic.main.activity_upload_region.*
import org.jetbrains.anko.startActivity

/**
 *    desc   :服务区域选择
 */
class UpLoadServerRegionActivity : ToolBarBaseActivity(), CommitCheckContract.ICommitCheckView,
    GetThreeSkillContract.IThreeSkillView, RegionDetailContract.IRegionDetailView {


    /**
     * Returns this activity as the Context the presenters ask their views for.
     */
    override fun context(): Context {
        return this
    }

    /**
     * 三技能信息
     */
    private var threeSkillInfo: ThreeSkillInfoModel? = null

    /**
     * Created on the first fetchRegionDetail call and detached in onDestroy.
     */
    private var regionDetailPresenter: RegionDetailPresenter? = null

    private var threeSkillPresenter: ThreeSkillPresenter? = null

    /**
     * Created on the first tap of tvNext, then attached again on every tap.
     */
    private var commitCheckPresenter: CommitCheckPresenter? = null

    private var adapter: ServerRegionAdapter? = null

    /**
     * Assigned only in showRegions, so it stays null until a region detail response has arrived.
     */
    private var regionDetail: RegionDetailModel? = null

    /**
     * The three expand flags start false, matching the one-line tag rows that showSkillInfo sets
     * up, and each is flipped after every tap on its arrow.
     */
    private var measureExpanded: Boolean = false//是否展开了测量

    private var installExpanded: Boolean = false//是否展开了安装

    private var sendExpanded: Boolean = false//是否展开了送货

    /**
     * Stays empty unless the skill response carries a non-empty serviceCityId, and is sent as is
     * in the all-region submit.
     */
    private var serviceCityId = ""

    private var cityName = ""

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        setToolbarTitle("工人认证")
        // The layout is inflated before initListeners, because that method binds the synthetic
        // view references from this layout.
        inflateContent(R.layout.activity_upload_region)
        if (threeSkillPresenter == null) {
            threeSkillPresenter = ThreeSkillPresenter()
        }
        threeSkillPresenter?.attach(this)
        // Starts the load chain; the region request only follows from onRequestSkillSuccess.
        threeSkillPresenter?.loadThreeSkill()
        initListeners()
    }

    private fun initListeners() {
        ensureRegion.bindThrottledClick {
            show(this, "审核通过之后可以修改服务区域")
        }
        tvNext.bindThrottledClick {
            if (commitCheckPresenter == null) {
                commitCheckPresenter = CommitCheckPresenter()
            }
            commitCheckPresenter?.attach(this)
            // A checked all-region box submits just the city id and name, and otherwise the whole
            // region detail with its per-area checked flags.
            if (checkAllRegion.isChecked) {//全国
                commitCheckPresenter?.start(serviceCityId, cityName)
            } else{
                commitCheckPresenter?.start(regionDetail)
            }
        }
        tvUploadPhoto.bindThrottledClick {
            startActivity<UpLoadDriveCardActivity>()
        }
        //  收起展开的 送货技能
        ivBottom.bindThrottledClick {
            // When expanded, the arrow turns from 180 back to 0 and the tags are limited to one
            // line; when collapsed, it turns 0 to 180 and setMaxLines(0) is used, and the tags are
            // set again from threeSkillInfo in both cases.
            if (sendExpanded) {
                animateRotation(ivBottom, 180F, 0F)
                tclSendType.setMaxLines(1)
                tclSendType.setTags(orEmpty(threeSkillInfo?.data?.delivery) as ArrayList<*>)
            } else {
                animateRotation(ivBottom, 0F, 180F)
                tclSendType.setMaxLines(0)
                tclSendType.setTags(orEmpty(threeSkillInfo?.data?.delivery) as ArrayList<*>)
            }
            sendExpanded = !sendExpanded
        }
        //收起展开的 安装技能
        ivBottom1.bindThrottledClick {
            // Same toggle as the delivery row, except that on expanding the tags are set before
            // the max-lines change.
            if (installExpanded) {
                animateRotation(ivBottom1, 180F, 0F)
                tclInstallType.setMaxLines(1)
                tclInstallType.setTags(orEmpty(threeSkillInfo?.data?.setUp) as ArrayList<*>)
            } else {
                animateRotation(ivBottom1, 0F, 180F)
                tclInstallType.setTags(orEmpty(threeSkillInfo?.data?.setUp) as ArrayList<*>)
                tclInstallType.setMaxLines(0)
            }
            installExpanded = !installExpanded
        }
        //收起展开的 测量技能
        ivBottom3.bindThrottledClick {
            if (measureExpanded) {
                animateRotation(ivBottom3, 180F, 0F)
                tclMeasureType.setMaxLines(1)
                tclMeasureType.setTags(orEmpty(threeSkillInfo?.data?.measure) as ArrayList<*>)
            } else {
                animateRotation(ivBottom3, 0F, 180F)
                tclMeasureType.setMaxLines(0)
                tclMeasureType.setTags(orEmpty(threeSkillInfo?.data?.measure) as ArrayList<*>)
            }
            measureExpanded = !measureExpanded
        }
        //是否全选区域
        checkAllRegion.setOnCheckedChangeListener { _, isChecked ->
            adapter?.setSelectionDisabled(isChecked)
            if (isChecked) {
                tvAllRegion.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                tvAllRegion.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
    }


    /**
     * Runs a 200 ms linear rotation; going from 0 to 180 turns the arrow upside down, and 180 to 0
     * turns it back.
     */
    private fun animateRotation(view: View, valueStart: Float, valueEnd: Float) {
        val oa = ObjectAnimator.ofFloat(view, "rotation", valueStart, valueEnd)
        oa.duration = 200
        oa.interpolator = LinearInterpolator()
        oa.start()
    }


    /**
     * size = 0  那么隐藏该技能
     */
    private fun showSkillInfo(model: ThreeSkillInfoModel) {
        // When data is null every section keeps its layout state, and only the final maxLines
        // assignment runs.
        if (model.data != null) {
            //测量
            if (isNotEmpty(model.data.measure)) {
                constraintLayoutMeasure.visibility = View.VISIBLE
                tclMeasureType.setTags(model.data.measure as ArrayList<*>)
                tclMeasureType.setMaxLines(1)
            } else {
                constraintLayoutMeasure.visibility = View.GONE
            }
            //安装
            if (isNotEmpty(model.data.setUp)) {
                constraintLayoutInstall.visibility = View.VISIBLE
                tclInstallType.setMaxLines(1)
                tclInstallType.setTags(model.data.setUp as ArrayList<*>)
            } else {
                constraintLayoutInstall.visibility = View.GONE
            }
            //送货
            if (isNotEmpty(model.data.delivery)) {
                constraintLayoutSend.visibility = View.VISIBLE
                // The upload-photo entry is shown and hidden together with the delivery section.
                tvUploadPhoto.visibility = View.VISIBLE
                tclSendType.setMaxLines(1)
                tclSendType.setTags(model.data.delivery as ArrayList<*>)
            } else {
                constraintLayoutSend.visibility = View.GONE
                tvUploadPhoto.visibility = View.GONE
            }
            // 设置城市
            ensureRegion.text = model.data.cityName
            etOtherSkills.text = model.data.skillDescription
            // The all-region box is checked when at least one work area has allCityFlag true. For
            // example, flags false and true give one match, so the box is checked. An empty
            // workAreaList leaves the box unchanged.
            if (isNotEmpty(model.data.workAreaList)) {
                val lists: MutableList<ThreeSkillInfoModel.DataBean.WorkAreaListBean> =
                    arrayListOf()
                model.data.workAreaList.forEach { workAreaList ->
                    if (workAreaList.allCityFlag == true) {
                        lists.add(workAreaList)
                    }
                }
                // Setting isChecked here fires the listener from initListeners, which also
                // switches tvAllRegion to bold.
                checkAllRegion.isChecked = isNotEmpty(lists)
            }
        }
        // Runs whether or not data was present.
        tclSendType.maxLines = 1
    }


    /**
     * 根据城市查服务区域详情
     */
    private fun fetchRegionDetail(id: String) {
        // The presenter is reused across calls, and it is attached again before each start.
        if (regionDetailPresenter == null) {
            regionDetailPresenter = RegionDetailPresenter()
        }
        regionDetailPresenter?.attach(this)
        regionDetailPresenter?.start(id)
    }

    override fun onCommitSuccess() {
        // The global worker status is set to waitCheck before the state screen opens with the same
        // status.
        App.workerStatus = Constant.WorkerStatus.waitCheck
        IdentifyStateActivity.startActivity(this, Constant.WorkerStatus.waitCheck)
        App.activities.forEach {
            it.finish()
        }
    }

    override fun onCommitFailed(message: String) {
        show(this, message)
    }

    override fun onRequestSkillSuccess(t: ThreeSkillInfoModel) {
        threeSkillInfo = t
        val id = t.data?.serviceCityId
        // The region lookup runs only for a non-empty city id; with no id the grid stays empty and
        // regionDetail stays null.
        if (!id.isNullOrEmpty()) {
            this.serviceCityId = t.data.serviceCityId
            this.cityName = t.data.cityName.orEmpty()
            fetchRegionDetail(t.data.serviceCityId.orEmpty())
        }
        // The skill sections are filled after the region request has been issued.
        showSkillInfo(t)
    }

    override fun onRequestSkillFailed(message: String) {
        show(this, message)
    }

    override fun onRequestRegionDetailSuccess(t: RegionDetailModel) {
        showRegions(t)
    }

    /**
     * 需要选中我应该区域
     */
    private fun showRegions(detail: RegionDetailModel) {
        // Each region item is marked checked when any saved work area has a matching
        // serviceAreaId. For example, region ids 1, 2 and 3 with one saved area 2 check only item
        // 2. Items are never unchecked here.
        detail.data.forEach { data ->
            threeSkillInfo?.let {
                it.data?.workAreaList?.forEach { area ->
                    if (area.serviceAreaId == data.id) {
                        data.checked = true
                    }
                }
            }
        }
        regionDetail = detail
        // The layout manager and adapter are rebuilt on every response, with three areas per row.
        recyclerViewRegion.layoutManager = GridLayoutManager(this, 3)
        adapter = ServerRegionAdapter(this, detail.data)
        recyclerViewRegion.adapter = adapter
        // Keeps the new adapter in step with the all-region checkbox, which may have been set
        // earlier by showSkillInfo.
        adapter?.setSelectionDisabled(checkAllRegion.isChecked)
    }

    override fun onRequestRegionDetailFailed(message: String, errorCode: Int) {
        show(this, message)
    }

    override fun onDestroy() {
        // Only the skill and region presenters are detached here.
        super.onDestroy()
        threeSkillPresenter?.detach()
        regionDetailPresenter?.detach()
    }


}
