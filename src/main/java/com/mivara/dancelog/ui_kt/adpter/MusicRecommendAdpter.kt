/*
 * Lists recommended music entries. Each row is inflated from item_music_recommend and shows a
 * Fresco cover image from pic, the play count and the title. setList swaps the backing list and
 * calls notifyDataSetChanged so every row rebinds, and until it is called getItemCount reports 0.
 * Tapping a row starts MusicAlbumDetailActivity with the intent built from that entry's id, pic
 * and title.
 */
package com.mivara.dancelog.ui_kt.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.mivara.dancelog.R
import com.mivara.dancelog.model.RecommendMsicInfo
import com.mivara.dancelog.ui.music.MusicAlbumDetailActivity

class MusicRecommendAdpter(var mContext: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var list: List<RecommendMsicInfo.DataBean>? = null
    fun setList(list: List<RecommendMsicInfo.DataBean>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_music_recommend, parent, false)
        return VHodler(view)
    }

    override fun getItemCount(): Int {
        return if (null == list) 0 else list!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val hodler = holder as VHodler
        hodler.iv_chouse.setImageURI(list!![position].pic)
        hodler.tv_number.text = list!![position].play_num.toString()
        // A title of Waltz is shown as #Waltz.
        hodler.tv_chouse_name.text = "#" + list!![position].title
        // The listener reads list when the row is tapped but uses the position captured at bind
        // time, so if setList replaced the list in between, the tap is resolved against the new
        // list.
        hodler.itemView.setOnClickListener { v ->
            mContext!!.startActivity(MusicAlbumDetailActivity.actionToView(mContext, list!![position].id, list!![position].pic,
                    list!![position].title, null))
        }
    }

    private class VHodler(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_chouse: SimpleDraweeView
        var tv_number: TextView
        var tv_chouse_name: TextView

        init {
            iv_chouse = itemView.findViewById(R.id.iv_chouse)
            tv_number = itemView.findViewById(R.id.tv_number)
            tv_chouse_name = itemView.findViewById(R.id.tv_chouse_name)
        }
    }

}
