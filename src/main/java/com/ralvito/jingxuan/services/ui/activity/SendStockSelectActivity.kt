/*
 * Lets the user enter or edit a vehicle's type, province abbreviation and plate number, then
 * submits them through CommitSkillPresenter. Values can be prefilled from a "delivery" string
 * array extra, then changed through bottom list dialogs and an upper-casing text field. On a
 * successful submit it returns result code 1002 with isUpload set to true and closes.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.CommitInterViewContract
import com.ralvito.jingxuan.services.presenter.CommitSkillPresenter
import com.ralvito.jingxuan.services.ui.fragment.BottomListDialogFragment
import com.ralvito.jingxuan.services.util.ToastUtil
import kotlinx.android.synthetic.main.activity_send_stock_select.*

class SendStockSelectActivity : ToolBarBaseActivity(), CommitInterViewContract.ISkillView {

    private var presenter: CommitSkillPresenter? = null

    override fun context(): Context {
        return this
    }

    override fun onCommitSuccess(args: NullDataModel) {
        ToastUtil.show(this@SendStockSelectActivity, "提交成功")
        // The result reuses the launching intent with isUpload added, so the caller also gets back
        // the extras it sent.
        setResult(1002, intent.putExtra("isUpload", true))
        finish()
    }

    override fun onCommitFailed(msg: String) {
        ToastUtil.show(this@SendStockSelectActivity, msg)
    }

    // Both start empty and are sent as they are if neither prefill nor a dialog sets them.
    private var stockType = ""
    private var province = ""

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        setToolbarTitle("添加车辆")
        inflateContent(R.layout.activity_send_stock_select)

        // Expected order: [vehicle type, province abbreviation, plate number].
        val delivery = intent.getStringArrayExtra("delivery")

        populateFields(delivery)
        setupListeners()

    }

    private fun setupListeners() = with(this) {
        tvStockType.bindThrottledClick {
            showBottomListDialog(0)
        }

        // Each tap builds and attaches a fresh presenter, then submits the current type, province
        // and trimmed plate text.
        tvCommit.bindThrottledClick {
            presenter = CommitSkillPresenter()
            presenter?.run {
                attach(this@SendStockSelectActivity)
                start(stockType, province, tvStockNumDetail.text.toString().trim())
            }
        }

        tvSel.bindThrottledClick {
            showBottomListDialog(1)
        }

        // Upper-cases the input while typing; the watcher is detached so setText does not re-trigger it
        tvStockNumDetail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tvStockNumDetail.removeTextChangedListener(this)
                tvStockNumDetail.setText(s.toString().toUpperCase())
                // setText puts the cursor back at the start, so it is moved to the end to keep
                // typing going forward.
                tvStockNumDetail.setSelection(s.toString().length)
                tvStockNumDetail.addTextChangedListener(this)
            }

        })
    }

    // Prefills only when the array has at least three entries; a shorter or null array leaves
    // everything blank, and entries past index 2 are ignored.
    private fun populateFields(stockArray: Array<String>?) = with(this) {
        if (stockArray != null && stockArray.size >= 3) {
            stockType = stockArray[0]
            province = stockArray[1]
            tvStockType.text = stockArray[0]
            tvSel.text = stockArray[1]
            tvStockNumDetail.setText(stockArray[2])
        }
    }

    // type 0 picks from car_type into tvStockType and type 1 from province_for_short into tvSel;
    // e.g. type 1 with position 0 shows the first province abbreviation.
    private fun showBottomListDialog(type: Int) {
        BottomListDialogFragment().showDialog(
                supportFragmentManager,
                "SendStockSelectActivity",
                type,
                object : BottomListDialogFragment.OnDialogClickListener {
                    override fun onDialogClick(v: View, position: Int) {
                        when (type) {
                            0 -> {
                                this@SendStockSelectActivity.stockType =
                                        resources.getStringArray(R.array.car_type)[position]
                                tvStockType.text = this@SendStockSelectActivity.stockType
                            }
                            1 -> {
                                this@SendStockSelectActivity.province =
                                        resources.getStringArray(R.array.province_for_short)[position]
                                tvSel.text = this@SendStockSelectActivity.province
                            }
                        }
                    }
                })
    }
}
