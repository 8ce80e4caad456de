/*
 * A bare RecyclerView.ViewHolder that wraps only the item view.
 */
package com.ralvito.jingxuan.services.ui.view.recyclerview

import android.support.v7.widget.RecyclerView
import android.view.View

class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
