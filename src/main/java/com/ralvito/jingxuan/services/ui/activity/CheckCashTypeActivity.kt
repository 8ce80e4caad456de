/*
 * Shows the activity_check_cash_type layout inside the toolbar base screen and adds no behaviour
 * of its own.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.os.Bundle
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity

class CheckCashTypeActivity : ToolBarBaseActivity() {
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        inflateContent(R.layout.activity_check_cash_type)
    }
}
