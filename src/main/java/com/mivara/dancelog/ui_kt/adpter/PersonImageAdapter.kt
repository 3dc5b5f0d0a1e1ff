/*
 * Shows a list of image URI strings, one item_peson_head row each, and loads each string into a
 * Fresco SimpleDraweeView. setList replaces the list and triggers a full refresh. Before any list
 * is set, getItemCount returns 0, so nothing binds.
 */
package com.mivara.dancelog.ui_kt.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.mivara.dancelog.R

class PersonImageAdapter(var mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var list: List<String>? = null
    fun setList(list: List<String>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_peson_head, parent, false)
        return VHodler(view)
    }

    override fun getItemCount(): Int {
        return if (list == null) 0 else list!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vHodler = holder as VHodler
        // The raw string is passed straight to setImageURI, so each entry must already be a
        // loadable URI string.
        vHodler.iv.setImageURI(list!![position])
    }

    private class VHodler(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv: SimpleDraweeView

        init {
            iv = itemView.findViewById(R.id.iv)
        }
    }

}
