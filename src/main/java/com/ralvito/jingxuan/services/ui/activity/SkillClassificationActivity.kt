/*
 * Lets the user pick skills for one order type and submit them. initData reads the type and the
 * already chosen skill ids from the intent, then SkillClassPresenterImpl loads the skill tree. On
 * success, the left list shows second-level skills with counts of pre-checked items, and the right
 * list shows the third-level skills of the selected entry. Two EventBus events connect the lists:
 * EBSkillType switches the right list and EBSkillChecked refreshes a left count. The toolbar save
 * button gathers every checked item, submits it through CommitSkillPresenter and, on success,
 * returns a result to the caller.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.EBSkillChecked
import com.ralvito.jingxuan.services.bean.EBSkillType
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.bean.SkillTypeModel
import com.ralvito.jingxuan.services.contract.CommitInterViewContract
import com.ralvito.jingxuan.services.contract.SkillClassContract
import com.ralvito.jingxuan.services.presenter.CommitSkillPresenter
import com.ralvito.jingxuan.services.presenter.SkillClassPresenterImpl
import com.ralvito.jingxuan.services.ui.adapter.SkillLeftAdapter
import com.ralvito.jingxuan.services.ui.adapter.SkillRightAdapter
import com.ralvito.jingxuan.services.util.ToastUtil
import kotlinx.android.synthetic.main.activity_skill_class.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SkillClassificationActivity : ToolBarBaseActivity(),
        CommitInterViewContract.ISkillView, SkillClassContract.View {

    private var skillTypePresenter: SkillClassPresenterImpl? = null

    /**
     * Order type passed to both presenters; it stays 1 when the launching intent carries none.
     */
    private var skillType = 1

    //左侧列表适配
    private var leftAdapter: SkillLeftAdapter? = null

    //右侧列表适配
    private var rightAdapter: SkillRightAdapter? = null
    /**
     * Null until the load succeeds. The checked flags on its items are the selection state that
     * the save button reads.
     */
    private var skillTypeModel: SkillTypeModel? = null
    /**
     * Index of the left entry whose third-level list is on the right. It starts at 0 to match
     * showRightList(0) in bindLeftList and changes only on EBSkillType.
     */
    private var selectedPosition: Int = 0

    /**
     * Rebuilt on every save from the checked third-level items.
     */
    private var selectedThirdList: MutableList<SkillTypeModel.DataBean.SecondarySkillBean.ThirdListBean>? = null
    /**
     * Second-level ids sent with the save, one per left entry that has at least one checked item.
     */
    private var selectedIdList: MutableList<String>? = null

    private var selectPresenter: CommitSkillPresenter? = null
    /**
     * Ids chosen earlier, read from the skillList extra and used only to pre-check items when the
     * tree loads.
     */
    private var skillIdArray: Array<String>? = null

    companion object {
        /**
         * The list is sent as a String array so initData can read it back with
         * getStringArrayExtra. The result comes back to the caller's onActivityResult under
         * requestCode.
         */
        fun startActivity(context: FragmentActivity, skillType: Int, requestCode: Int, skillList: List<String>) {
            val intent = Intent(context, SkillClassificationActivity::class.java)
            intent.putExtra("skillType", skillType)
            intent.putExtra("skillList", skillList.toTypedArray())
            context.startActivityForResult(intent, requestCode)
        }
    }


    override fun context() = this

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setToolbarTitle("技能分类")
        setRightText("保存")
        // Registered here and unregistered in onDestroy; both onEvent handlers run on the main
        // thread.
        EventBus.getDefault().register(this)
        inflateContent(R.layout.activity_skill_class)

        skillType = this.intent.getIntExtra("skillType", 1)
        skillIdArray = this.intent.getStringArrayExtra("skillList")
        initSkillPresenter()
        initRightTitleListener()

    }

    private fun initRightTitleListener() {
        initRightClick()
        setRightTitleClickListener(object : OnRightTitleClickListener {
            override fun onRightTitleClicked() {
                // Both lists are cleared first so repeated taps do not pile up items from an
                // earlier save. Example: entry X has third items A (checked) and B, and entry Y
                // has none checked. The loop then yields ids [X's secondary id] and third items
                // [A], and the commit sends [A.id].
                ensureThirdList().clear()
                ensureIdList().clear()
                skillTypeModel?.let { skillTypeModel ->
                    skillTypeModel.data?.forEach { dataBean ->
                        val checkedThirdList = dataBean.secondarySkill
                                .thirdList
                                .filter { it.checked }
                        // The secondary id is added only when something under it is checked.
                        // addAll runs for every entry and adds nothing when the filter is empty.
                        if (ToastUtil.isNotEmpty(checkedThirdList)) {
                            val secondId = dataBean.secondarySkill.id
                            ensureIdList().add(secondId)
                        }
                        ensureThirdList().addAll(checkedThirdList)

                    }
                }
                if (ToastUtil.isNotEmpty(ensureThirdList())) {
                    //被选中的三级技能
                    val idMutableList = mutableListOf<String>()
                    ensureThirdList().forEach { item ->
                        idMutableList.add(item.id)
                    }
                    // Created on the first save that has a selection, and attached again on each
                    // later save.
                    if (selectPresenter == null) {
                        selectPresenter = CommitSkillPresenter()
                    }
                    selectPresenter?.attach(this@SkillClassificationActivity)
                    selectPresenter?.start(skillType, ensureIdList(), idMutableList)
                } else {
                    ToastUtil.showToast(this@SkillClassificationActivity, "请选择您的技能")
                }
            }
        })
    }

    /**
     * 加载技能类型数据
     */
    private fun initSkillPresenter() {
        if (skillTypePresenter == null) {
            skillTypePresenter = SkillClassPresenterImpl()
        }

        skillTypePresenter?.attach(this)
        skillTypePresenter?.start(skillType)
    }

    private fun bindLeftList() {
        //将已经选择的数据标记 为真
        ToastUtil.orEmpty(skillTypeModel?.data).forEach {
            // Counts how many of each left entry's third-level items match a preselected id,
            // comparing the item's skillType to each id. Example: ids ["5"] with items of
            // skillType "5" and "7" check the first item and give a count of 1. A duplicated id in
            // the array adds to the count again for the same item.
            var totalCheckedInnerCcount = 0
            it.secondarySkill.thirdList.forEach { threeSkill ->
                skillIdArray?.forEach { skillId ->
                    if (threeSkill.skillType == skillId) {
                        threeSkill.checked = true
                        totalCheckedInnerCcount++
                    }
                }
            }
            it.secondarySkill.checkedCount = totalCheckedInnerCcount
        }
        rvLeftList.layoutManager = LinearLayoutManager(this)
        // The adapter gets a copy of the list, but the copy holds the same item objects. The
        // checked flag set below and later count updates are therefore seen by the adapter.
        leftAdapter = SkillLeftAdapter(this, ToastUtil.orEmpty(skillTypeModel?.data).toMutableList())
        if (ToastUtil.isNotEmpty(skillTypeModel?.data)) {
            // Marks the first entry as the selected one, matching the right list shown by
            // showRightList(0) below.
            skillTypeModel!!.data[0]!!.secondarySkill.checked = true
        }

        rvLeftList.setAdapter(leftAdapter)
        showRightList(0)
    }

    private fun setupRightAdapter(thirdList: List<SkillTypeModel.DataBean.SecondarySkillBean.ThirdListBean>): SkillRightAdapter {
        // Reuses one right adapter across position changes and only swaps its data.
        if (rightAdapter == null) {
            rightAdapter = SkillRightAdapter(this, thirdList)
        } else {
            rightAdapter!!.setData(thirdList)
        }
        return rightAdapter!!
    }

    override fun onCommitSuccess(model: NullDataModel) {
        // Measure returns result code 1003 and install returns 1004, both with isUpload set on
        // this activity's own intent. Any other type finishes without setting a result.
        if (skillType == Constant.OrderType.MEASURE) {
            this.setResult(1003,
                    intent.putExtra("isUpload", true))
        } else if (skillType == Constant.OrderType.INSTALL) {
            this.setResult(1004,
                    intent.putExtra("isUpload", true))
        }
        finish()
    }

    override fun onCommitFailed(msg: String) {
        ToastUtil.showToast(this, msg)
    }

    override fun onRequestSkillClassSuccess(data: SkillTypeModel) {
        skillTypeModel = data
        bindLeftList()
    }

    override fun onRequestSkillClassFailed(msg: String) {
        ToastUtil.showToast(this, msg)
    }


    private fun showRightList(position: Int) {

        skillTypeModel?.let {
            if (ToastUtil.isNotEmpty(it.data)) {
                // A null entry at position is replaced by a fresh DataBean made by reflection, and
                // that bean's third-level list is used instead.
                val thirdSkillList: MutableList<SkillTypeModel.DataBean.SecondarySkillBean.ThirdListBean>
                        = (it.data[position] ?: SkillTypeModel.DataBean::class.java.newInstance()).secondarySkill.thirdList
                rvRightList.layoutManager = LinearLayoutManager(this)
                // An empty list is still bound after the toast, so the right side shows no items.
                if (ToastUtil.isEmpty(thirdSkillList)) {
                    ToastUtil.showToast(this, "暂无三级列表数据")
                }
                rvRightList.setAdapter(setupRightAdapter(thirdSkillList))
                rightAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Creates the list on first use and returns the same instance afterwards.
     */
    private fun ensureIdList(): MutableList<String> {
        if (selectedIdList == null) {
            selectedIdList = mutableListOf()
        }
        return selectedIdList!!
    }

    private fun ensureThirdList(): MutableList<SkillTypeModel.DataBean.SecondarySkillBean.ThirdListBean> {
        if (selectedThirdList == null) {
            selectedThirdList = mutableListOf()
        }
        return selectedThirdList!!
    }

    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEvent(bean: EBSkillType) {
        selectedPosition = bean.position
        showRightList(bean.position)
    }

    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEvent(bean: EBSkillChecked) {
        // Writes the new count onto the currently selected left entry and redraws only that row.
        skillTypeModel?.data!![selectedPosition].secondarySkill.checkedCount = bean.checkedCount
        leftAdapter?.notifyItemChanged(selectedPosition)
    }

    override fun onDestroy() {
        super.onDestroy()
        skillTypePresenter?.detach()
        selectPresenter?.detach()
        // Pairs with the registration in initData so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

}
