/*
 * Binds one vlayout section with a fixed title over a horizontal RecyclerView that
 * MusicRecommendAdpter fills with recommended music entries. count stays 0 from init until setList
 * stores the data and sets it to 1.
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
import com.mivara.dancelog.model.RecommendMsicInfo

class DetailMusicRecommendAdpter(context: Context, layoutHelper: LayoutHelper, var viewType: Int) : BaseDelegeteAdapter(context, layoutHelper, R.layout.item_tj_music_layout, viewType) {
    var context: Context? = context
    private var list: List<RecommendMsicInfo.DataBean>? = null
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val tv_title = holder.getView<View>(R.id.tv_title) as TextView
        val musicRecommedAdpter = MusicRecommendAdpter(context)
        val rv = holder.getView<View>(R.id.rv) as RecyclerView
        rv.adapter = musicRecommedAdpter
        // HORIZONTAL with reverseLayout false lays the music cards out left to right in a single
        // scrolling row.
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Throws if this section is bound before setList has supplied a list.
        musicRecommedAdpter.setList(list!!)
        tv_title.text = "推荐好听舞曲"
    }

    fun setList(list: List<RecommendMsicInfo.DataBean>) {
        this.list = list
        count = 1
    }

    init {
        count = 0
    }
}
