/*
 * Collects a worker's name, ID card number, work years and a free-text skill note, then submits
 * them as an interview application. On start it asks ThreeSkillPresenter for the saved skill info;
 * the success callback fills the form once, guarded by isFirst, and keeps skillData for the
 * delivery, install and measure screens. Those screens all use one request code and reply with
 * result codes 1002, 1003 or 1004, which toggle the matching check icon. Every returned result
 * also reloads the skill info. Submitting goes through CommitInfoPresenter, whose success stores
 * the new status and name in App and opens the status screen.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View

import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.bean.ThreeSkillInfoModel
import com.ralvito.jingxuan.services.contract.CommitInterViewContract
import com.ralvito.jingxuan.services.contract.GetThreeSkillContract
import com.ralvito.jingxuan.services.presenter.ThreeSkillPresenter
import com.ralvito.jingxuan.services.presenter.CommitInfoPresenter
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener
import com.ralvito.jingxuan.services.util.InputFilters
import com.ralvito.jingxuan.services.util.ToastUtil
import kotlinx.android.synthetic.main.activity_identify.*

/**
 * 身份信息 & 工作年限
 */
class IdentifyActivity : ToolBarBaseActivity(), CommitInterViewContract.IInfoView, GetThreeSkillContract.IThreeSkillView {

    // Created once and reused by initPresenter, which runs again after every activity result.
    private var skillPresenter: ThreeSkillPresenter? = null
    private var commitPresenter: CommitInfoPresenter? = null
    private var skillData: ThreeSkillInfoModel.DataBean? = null                   //技能

    // One code for all three skill screens; onActivityResult tells them apart by resultCode
    // instead.
    private var requestCode = 1001
    // Sent as it is on submit. It is filled from the loaded profile or from one of the four dialog
    // choices, so it stays empty if neither happens.
    private var workYear = ""
    // Stays true until the first result comes back from a skill screen. Later reloads then refresh
    // skillData and the icons without overwriting what the user has typed.
    private var isFirst = true

    override fun context(): Context = this

    override fun onCommitInfoSuccess(t: NullDataModel) {
        //状态 -> 已提交面试申请
        App.workerStatus = Constant.WorkerStatus.commitInterView
        // Read from the field when the commit succeeds, so it holds the text as it is then, passed
        // through ToastUtil.normalize.
        App.userName = ToastUtil.normalize(edtName.text.toString())

        //页面跳转
        IdentifyStateActivity.startActivity(this, Constant.WorkerStatus.commitInterView)
        // Finishing takes this form off the back stack once the application is sent.
        finish()
    }

    override fun onCommitInfoFailed(msg: String) {
        ToastUtil.show(this, msg)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        setToolbarTitle("预约")

        // Must run before initViews and initListeners, which reach views from this layout through
        // the synthetic accessors.
        inflateContent(R.layout.activity_identify)

        initPresenter()
        initViews()
        initListeners()
    }

    private fun initListeners() {
        //点击 -> 工作年限
        constraintLayoutWorkerYear.bindThrottledClick {
            showWorkYearDialog()
        }
        //点击 -> 送货
        tvSend.bindThrottledClick {
            val intent = Intent(this, SendStockSelectActivity::class.java)
            // Passes the loaded delivery list as an array; the extra is null until the skill
            // request has succeeded.
            intent.putExtra("delivery", skillData?.delivery?.toTypedArray())
            startActivityForResult(intent, requestCode)
        }
        //点击 -> 安装
        tvInstall.bindThrottledClick {
            // skillData is still null before the first load succeeds; in that case the value
            // passed on is whatever ToastUtil.orDefault gives for null.
            SkillClassificationActivity.startActivity(this, Constant.OrderType.INSTALL, requestCode, ToastUtil.orDefault(skillData?.setUp))
        }
        //点击 -> 复尺
        tvMeasure.bindThrottledClick {
            SkillClassificationActivity.startActivity(this, Constant.OrderType.MEASURE, requestCode, ToastUtil.orDefault(skillData?.measure))
        }
        //点击 -> 提交
        tvSub.bindThrottledClick {
            // Each tap builds and attaches a new presenter and replaces the reference that
            // onDestroy detaches.
            commitPresenter = CommitInfoPresenter()
            commitPresenter?.attach(this)
            // Only the ID card text is trimmed; the name and the skill note are sent as typed.
            commitPresenter?.start(edtName.text.toString(), workYear, edtIDCard.text.toString().trim(), etOtherSkills.text.toString())
        }
        etOtherSkills.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Shows the current length against the cap; for example, 25 characters gives
                // "25/60".
                tvEdtSize.text = "${etOtherSkills.text.length}/60"
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // count is the number of characters this single change inserted, not the total
                // length.
                if (count > 60) {
                    ToastUtil.show(this@IdentifyActivity, "超出字数限制")
                }
            }
        })
    }

    private fun initViews() {
        edtPhoneNum.text = App.phoneNumber
        edtName.filters = arrayOf(InputFilters.create())
        // LengthFilter caps the field at 60 characters, the same limit the counter shows.
        etOtherSkills.filters = arrayOf(InputFilters.create(), InputFilter.LengthFilter(60))
    }


    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        if (reqCode == requestCode) {
            // This is null when the child screen returned no Intent, and the checks below treat
            // that as not uploaded.
            val isUpload = data?.getBooleanExtra("isUpload", false)
            // 1002 toggles the delivery icon, 1003 the measure icon and 1004 the install icon; any
            // other code leaves the icons as they are.
            if (resultCode == 1002) {
                if (isUpload != null && isUpload) {
                    ivCheckSend.visibility = View.VISIBLE
                } else {
                    ivCheckSend.visibility = View.GONE
                }
            } else if (resultCode == 1003) {
                if (isUpload != null && isUpload) {
                    ivCheckMeasure.visibility = View.VISIBLE
                } else {
                    ivCheckMeasure.visibility = View.GONE
                }
            } else if (resultCode == 1004) {
                if (isUpload != null && isUpload) {
                    ivCheckInstall.visibility = View.VISIBLE
                } else {
                    ivCheckInstall.visibility = View.GONE
                }
            }
            // Set for any result under this request code, even when no icon changed.
            isFirst = false
        }
        // Runs for every returned result, so skillData is reloaded after a skill screen may have
        // changed it.
        initPresenter()
    }

    private fun initPresenter() {
        if (skillPresenter == null)
            skillPresenter = ThreeSkillPresenter()
        // Attaches again on each call; the result arrives through onRequestSkillSuccess or
        // onRequestSkillFailed.
        skillPresenter!!.attach(this)
        skillPresenter!!.loadThreeSkill()
    }

    override fun onRequestSkillSuccess(t: ThreeSkillInfoModel) {
        // Form fields are filled only before the first skill-screen result, so later user edits
        // stay in place.
        if (isFirst) {
            edtName.setText(t.data.realName)
            edtIDCard.setText(App.idNum)
            workYear = ToastUtil.orDefault(t.data.workYear)
            tvWorkYearDetail.text = ToastUtil.orDefault(t.data.workYear)
            etOtherSkills.setText(ToastUtil.orDefault(t.data.skillDescription))
        }
        // Kept for the skill-screen launches, which read delivery, setUp and measure from it.
        skillData = t.data
        // These checks only ever show icons, and only onActivityResult hides them. For example, a
        // firstSkill containing "安装" shows the install icon.
        if (t.data.firstSkill != null){
            if (t.data.firstSkill.contains("测量")){
                ivCheckMeasure.visibility = View.VISIBLE
            }
            if (t.data.firstSkill.contains("安装")){
                ivCheckInstall.visibility = View.VISIBLE
            }
            if (t.data.firstSkill.contains("配送")){
                ivCheckSend.visibility = View.VISIBLE
            }
        }

    }

    // A failed load leaves the form and skillData unchanged.
    override fun onRequestSkillFailed(message: String) {
    }

    private fun showWorkYearDialog() {
        // A full-width bottom sheet; tapping outside closes it without changing workYear.
        val dialog = JXDialog.CommonBuilder(this@IdentifyActivity)
                .setContentView(R.layout.dialog_bottom_year)
                .setCancelableOutside(true).setDefaultAnim().setFromBottom().setFullWidth().show()

        dialog.setOnClickListener(R.id.tvCancel, object : DialogClickListener {
            override fun onDialogClick(view: View?): Boolean {
                dialog.dismiss()
                return true
            }
        })
        dialog.setOnClickListener(R.id.tvOne, object : DialogClickListener {
            override fun onDialogClick(view: View?): Boolean {
                // Each option writes the same text to workYear, which is submitted, and to the
                // label on screen.
                workYear = "1-3年"
                tvWorkYearDetail.text = workYear
                dialog.dismiss()
                return true
            }
        })
        dialog.setOnClickListener(R.id.tvThree, object : DialogClickListener {
            override fun onDialogClick(view: View?): Boolean {
                workYear = "3-5年"
                tvWorkYearDetail.text = workYear
                dialog.dismiss()
                return true
            }
        })
        dialog.setOnClickListener(R.id.tvFive, object : DialogClickListener {
            override fun onDialogClick(view: View?): Boolean {
                workYear = "5-10年"
                tvWorkYearDetail.text = workYear
                dialog.dismiss()
                return true
            }
        })
        dialog.setOnClickListener(R.id.tvTen, object : DialogClickListener {
            override fun onDialogClick(view: View?): Boolean {
                workYear = "10年以上"
                tvWorkYearDetail.text = workYear
                dialog.dismiss()
                return true
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        //detach
        skillPresenter?.detach()
        // Both presenters may still be null here if loading or submitting never created them,
        // hence the safe calls.
        commitPresenter?.detach()
    }
}
