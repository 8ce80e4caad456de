/*
 * Shows a fixed about page under the toolbar, with the installed version name appended to the top
 * text.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity

class AboutUsActivity : ToolBarBaseActivity(){
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setToolbarTitle("关于我们")
        inflateContent(R.layout.activity_about_us)
        // Reads versionName from this app's own PackageInfo, so the label follows the installed
        // build.
        findViewById<TextView>(R.id.tvTop).text = "示例服务 V${packageManager.getPackageInfo(packageName, 0).versionName}"
    }
}
