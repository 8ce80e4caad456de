/*
 * Holds the five order-status tabs in a ViewPager bound to a TabLayout, with a separate order-list
 * fragment on each page. When the tab selection changes, the tab text switches between bold and
 * normal styles. initData first builds the pager and custom tab views, then adds the selection
 * listener. On lazy load it posts an EBOrderFresh naming the current page's fragment, so only that
 * child reloads. fragmentNames must stay in the same order as the fragments added in
 * setupViewPager.
 */
package com.ralvito.jingxuan.services.ui.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.TextViewCompat
import android.widget.TextView

import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.base.BaseFragment
import com.ralvito.jingxuan.services.base.BaseLazyFragment
import com.ralvito.jingxuan.services.bean.EBOrderFresh
import com.ralvito.jingxuan.services.ui.adapter.OrderVpAdapter

import org.greenrobot.eventbus.EventBus

class ServiceOrderFragment : BaseLazyFragment() {

    private var tabFragments: MutableList<BaseFragment>? = null

    override fun getLayoutId(): Int = R.layout.framgent_service_order

    /**
     * Index i names the fragment on page i. Each child compares its own name with the event's
     * fragmentName.
     */
    private val fragmentNames = arrayOf("OrderToReceiveFragment", "OrderReceivedFragment", "OrderSendingFragment", "OrderConstructionFragment", "OrderFinishedFragment")

    override fun initData(savedInstanceState: Bundle?) {
        initViews()
    }

    private fun initViews() {
        setupViewPager()
        initListener()
    }

    private fun initListener() {
        view!!.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val textView = tab?.customView?.findViewById<TextView>(R.id.tvTabIndicator)
                TextViewCompat.setTextAppearance(textView!!, R.style.TabLayoutTextStyleNormal)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val textView = tab?.customView?.findViewById<TextView>(R.id.tvTabIndicator)
                TextViewCompat.setTextAppearance(textView!!, R.style.TabLayoutTextStyleBold)
            }
        })
    }

    private fun setupViewPager() {
        if (tabFragments == null) tabFragments = ArrayList()
        // Cleared before it is refilled, so a rebuilt view still holds exactly five pages.
        tabFragments!!.clear()
        tabFragments?.add(OrderToReceiveFragment()) // 待接单
        tabFragments?.add(OrderReceivedFragment()) // 已接单
        tabFragments?.add(OrderSendingFragment()) // 配送中
        tabFragments?.add(OrderConstructionFragment()) // 施工中
        tabFragments?.add(OrderFinishedFragment()) // 已完成

        val titles = arrayListOf("待接单", "已接单", "配送中", "施工中", "已完成")
        val adapter = OrderVpAdapter(childFragmentManager, tabFragments!!, titles)
        view!!.findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        view!!.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.viewPager))
        // With five pages and a limit of 4, every page stays alive whichever one is shown.
        view!!.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 4

        for (i in 0 until adapter.count) {
            val tab = view!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)
            // This runs after setupWithViewPager, which creates the tabs from the adapter. The
            // selection listener later finds tvTabIndicator inside this custom view.
            tab?.setCustomView(R.layout.item_tab_indicator)
            val tabTextView = tab?.customView?.findViewById<TextView>(R.id.tvTabIndicator)
            tabTextView?.text = titles[i]
            // The first tab is made bold here because the listener is added later and only reacts
            // to changes.
            if (i == 0) {
                tabTextView?.isSelected = true
                TextViewCompat.setTextAppearance(tabTextView!!, R.style.TabLayoutTextStyleBold)
            }
        }
    }

    override fun onLazyLoad() {
        // For example, currentItem 2 posts "OrderSendingFragment", which makes that fragment
        // reload page 1.
        EventBus.getDefault().post(EBOrderFresh(fragmentNames[view!!.findViewById<ViewPager>(R.id.viewPager).currentItem]))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
