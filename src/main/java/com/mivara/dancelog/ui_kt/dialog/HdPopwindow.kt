/*
 * Builds a popup that lets the user pick one of three stream qualities for a live item, showing
 * only the options whose URL in LiveInfo is non-empty. The constructor inflates and measures the
 * layout once; a caller then registers an HdOnclik listener and calls show to place the popup. A
 * tap stores the pick in chouseId, notifies the listener only when the pick changed, and
 * dismisses. The next show(View) call colours the stored pick with the highlight colour.
 */
package com.mivara.dancelog.ui_kt.dialog

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.mivara.dancelog.R
import com.mivara.dancelog.model.LiveInfo
import com.mivara.dancelog.utils.DensityUtil

class HdPopwindow(context: Context, liveInfo: LiveInfo) {
    private val context: Context
    private val liveInfo: LiveInfo?
    var view: View? = null
    var popwindow: PopupWindow? = null
    var ud_tv: TextView? = null
    var hd_tv: TextView? = null
    var sd_tv: TextView? = null
    private var hdOnclik: HdOnclik? = null
    /**
     * Starts at 1, so tapping the first option before any other pick fires no callback.
     */
    var chouseId = 1 // 1: ud, 2: hd, 3: sd
    /**
     * Natural size of the layout from measure(0, 0), used by show(View) to centre the popup over
     * its anchor.
     */
    private var popupWidth = 0
    private var popupHeight = 0
    interface HdOnclik {
        fun onClik(pos: Int)
    }

    init {
        this.context = context
        this.liveInfo = liveInfo
        initview()
    }

    private fun initview() {
        view = LayoutInflater.from(context).inflate(R.layout.pop_hd_layout, null)
        popwindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popwindow!!.isOutsideTouchable = true
        popwindow!!.setBackgroundDrawable(BitmapDrawable())
        popwindow!!.isOutsideTouchable = true
        popwindow!!.isFocusable = true
        // Zero specs are UNSPECIFIED MeasureSpecs, so this yields the layout's wrap-content size
        // before it is attached to a window.
        view!!.measure(0, 0)
        popupHeight = view!!.measuredHeight
        popupWidth = view!!.measuredWidth
        ud_tv = view!!.findViewById(R.id.tv_ud)
        hd_tv = view!!.findViewById(R.id.tv_hd)
        sd_tv = view!!.findViewById(R.id.tv_sd)
        if (TextUtils.isEmpty(liveInfo!!.ud_live_url)) {
            ud_tv!!.visibility = View.GONE
        } else {
            ud_tv!!.visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(liveInfo.hd_live_url)) {
            hd_tv!!.visibility = View.GONE
        } else {
            hd_tv!!.visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(liveInfo.sd_live_url)) {
            sd_tv!!.visibility = View.GONE
        } else {
            sd_tv!!.visibility = View.VISIBLE
        }
        ud_tv!!.setOnClickListener {
            // The listener runs only on a change, but chouseId is updated and the popup dismissed
            // even when no listener is set.
            if (hdOnclik != null && chouseId != 1) {
                hdOnclik!!.onClik(1)
            }
            chouseId = 1
            dismiss()
        }
        hd_tv!!.setOnClickListener {
            if (hdOnclik != null && chouseId != 2) {
                hdOnclik!!.onClik(2)
            }
            chouseId = 2
            dismiss()
        }
        sd_tv!!.setOnClickListener {
            if (hdOnclik != null && chouseId != 3) {
                hdOnclik!!.onClik(3)
            }
            chouseId = 3
            dismiss()
        }
    }

    fun setHdOnclik(hdOnclik: HdOnclik) {
        this.hdOnclik = hdOnclik
    }

    val isShowing: Boolean
        get() = popwindow!!.isShowing

    fun show(view: View) {
        // Ignores repeat calls while the popup is open, so the colours and position are not
        // reapplied.
        if (isShowing) return
        // Any value other than 1 or 2 falls to the else branch and highlights the third option.
        if (chouseId == 1) {
            ud_tv!!.setTextColor(ContextCompat.getColor(context, R.color.color_ffff170d))
            hd_tv!!.setTextColor(ContextCompat.getColor(context, R.color.white))
            sd_tv!!.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else if (chouseId == 2) {
            ud_tv!!.setTextColor(ContextCompat.getColor(context, R.color.white))
            hd_tv!!.setTextColor(ContextCompat.getColor(context, R.color.color_ffff170d))
            sd_tv!!.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            ud_tv!!.setTextColor(ContextCompat.getColor(context, R.color.white))
            hd_tv!!.setTextColor(ContextCompat.getColor(context, R.color.white))
            sd_tv!!.setTextColor(ContextCompat.getColor(context, R.color.color_ffff170d))
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // With the anchor at screen x=100 and width 200, and popupWidth 80, x = 100 + 100 - 40 =
        // 160. The popup's bottom sits 5dp above the anchor's top edge.
        popwindow!!.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.width / 2 - popupWidth / 2, location[1] - popupHeight - DensityUtil.dp2px(5f))
    }

    /**
     * Places the popup at raw screen coordinates and does not refresh the option colours.
     */
    fun show(view: View?, x: Int, y: Int) {
        if (isShowing) return
        popwindow!!.showAtLocation(view, Gravity.NO_GRAVITY, x, y)
    }

    fun dismiss() {
        // The null check lets dismiss be called safely before the popup has ever been shown.
        if (popwindow != null && popwindow!!.isShowing) popwindow!!.dismiss()
    }
}
