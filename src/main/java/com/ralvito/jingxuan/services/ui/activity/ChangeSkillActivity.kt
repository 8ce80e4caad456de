/*
 * Shows the skill-editing screen and wires its edit buttons after the content is inflated; the
 * send edit button opens SendStockSelectActivity.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.os.Bundle

import com.ralvito.jingxuan.guide.utils.bindClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity

import kotlinx.android.synthetic.main.activity_change_skill.*
import org.jetbrains.anko.startActivity

class ChangeSkillActivity :ToolBarBaseActivity(){
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setToolbarTitle("修改技能")
        inflateContent(R.layout.activity_change_skill)
        // Must run after inflateContent, since the synthetic view references resolve against the
        // inflated layout.
        initListener()
    }
    private fun initListener(){
        tvEditSend.bindClick {
            startActivity<SendStockSelectActivity>()
        }
        tvEditInstall.bindClick {  }
        tvEditMeasure.bindClick {  }
    }
}
