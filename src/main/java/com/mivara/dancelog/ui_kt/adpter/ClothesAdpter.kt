/*
 * Adapter over a list of GroupWorkListInfo items that the list setter swaps in whole and addAll
 * extends at its end. Each bind fills the image, name, price and group size. It also splits time
 * into days, hours, minutes and seconds, using the value held at bind time.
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
import com.mivara.dancelog.model.GroupWorkListInfo
import com.mivara.dancelog.utils.StringUtils

/**
 * 服装团购列表: each row counts down the seconds left (time) as days, hours, minutes and seconds.
 */
class ClothesAdpter(var mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read-only from outside; changed only through the list setter and addAll.
     */
    var data: MutableList<GroupWorkListInfo.DataBean.ListBean> = ArrayList()
        private set

    /** Page 1 replaces the rows. */
    var list: MutableList<GroupWorkListInfo.DataBean.ListBean>
        get() = data
        set(value) {
            // Keeps the caller's list object itself, so later addAll calls append into that same
            // list.
            data = value
            notifyDataSetChanged()
        }

    /** Later pages are appended. */
    fun addAll(more: MutableList<GroupWorkListInfo.DataBean.ListBean>) {
        val start = data.size
        data.addAll(more)
        // Only the new rows are announced, e.g. 20 rows plus 20 more inserts positions 20 to 39.
        notifyItemRangeInserted(start, more.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_clothes, parent, false)
        return VHodler(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vHodler = holder as VHodler
        val bean = data[position]
        vHodler.iv_course.setImageURI(bean.pic)
        vHodler.tv_top.text = bean.name
        // Prices arrive in hundredths.
        vHodler.tv_price.text = "¥" + StringUtils.format(bean.price.toFloat() / 100)
        vHodler.tv_person_num.text = bean.people_number.toString() + "人成团"
        // Whole days from seconds: 90061 seconds gives day 1, shown as "01", and leaves 1 hour, 1
        // minute and 1 second.
        val day = bean.time / (24 * 3600)
        vHodler.tv_day.text = if (day < 10) "0$day" else day.toString()
        // The remainder below one day goes to StringUtils, whose result must split on ":" into at
        // least three parts for the indexing below.
        val split = StringUtils.formatMilliSecondBYCut((bean.time % (24 * 3600)).toLong()).split(":")
        vHodler.tv_hour.text = split[0]
        vHodler.tv_min.text = split[1]
        vHodler.tv_second.text = split[2]
    }

    class VHodler(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_course: SimpleDraweeView = itemView.findViewById(R.id.iv_course)
        var tv_top: TextView = itemView.findViewById(R.id.tv_top)
        var tv_price: TextView = itemView.findViewById(R.id.tv_price)
        var tv_person_num: TextView = itemView.findViewById(R.id.tv_person_num)
        var tv_day: TextView = itemView.findViewById(R.id.tv_day)
        var tv_hour: TextView = itemView.findViewById(R.id.tv_hour)
        var tv_min: TextView = itemView.findViewById(R.id.tv_min)
        var tv_second: TextView = itemView.findViewById(R.id.tv_second)
    }
}
