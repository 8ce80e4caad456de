/*
 * Supplies a FragmentPagerAdapter with fragments and tab titles taken from two lists passed in,
 * matched by index.
 */
package com.ralvito.jingxuan.services.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.ralvito.jingxuan.services.base.BaseFragment

class OrderVpAdapter(fm: FragmentManager, private val list: MutableList<BaseFragment>, private val titleArrayList: MutableList<String>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // A position past the end of the list gets the first fragment instead.
        if(position < list.size){
            return list.get(position)
        }
        return list.get(0)
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A non-empty title list needs an entry for every fragment position. An empty list yields
        // no titles at all.
        return if (!titleArrayList.isEmpty()) titleArrayList[position] else null
    }

}
