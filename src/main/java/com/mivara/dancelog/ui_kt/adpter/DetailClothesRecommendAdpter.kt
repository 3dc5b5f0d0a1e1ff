/*
 * Binds one vlayout section showing a title, a visible right-hand link that opens
 * GroupWorkActivity, and a vertical nested RecyclerView filled by DetailCourseRecommendAdpter. The
 * inherited count starts at 0 in init, and setList stores the group-work list and sets count to 1,
 * so setList must run before any bind.
 */
package com.mivara.dancelog.ui_kt.adpter

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.mivara.dancelog.R
import com.mivara.dancelog.base.BaseDelegeteAdapter
import com.mivara.dancelog.base.BaseViewHolder
import com.mivara.dancelog.model.GroupWorkListInfo
import com.mivara.dancelog.ui.activity.GroupWorkActivity
import com.mivara.dancelog.ui.adapter.DetailCourseRecommendAdpter

class DetailClothesRecommendAdpter(context: Context, layoutHelper: LayoutHelper, var viewType: Int) : BaseDelegeteAdapter(context, layoutHelper, R.layout.item_tj_music_layout, viewType) {
    var context: Context? = context
    private var list: List<GroupWorkListInfo.DataBean.ListBean>? = null
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val tv_title = holder.getView<View>(R.id.tv_title) as TextView
        val tv_right = holder.getView<View>(R.id.tv_right) as TextView
        tv_right.visibility = View.VISIBLE
        tv_right.setOnClickListener { v: View? -> GroupWorkActivity.start(context) }
        // Each bind builds a fresh inner adapter and layout manager instead of reusing the ones
        // already attached to a recycled holder.
        val adapter = DetailCourseRecommendAdpter(context!!)
        val rv = holder.getView<View>(R.id.rv) as RecyclerView
        rv.adapter = adapter
        rv.layoutManager = LinearLayoutManager(context)
        // list!! throws if this section is bound before setList has supplied a list.
        adapter.setList(list!!)
        tv_title.text = "更多精彩团购"
    }

    fun setList(list: List<GroupWorkListInfo.DataBean.ListBean>) {
        this.list = list
        count = 1
    }

    init {
        count = 0
    }
}
