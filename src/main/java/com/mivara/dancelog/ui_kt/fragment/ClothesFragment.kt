/*
 * Shows the clothing group-buying list and counts each item's time down once per second.
 * onViewCreated installs ClothesAdpter and sends the first request, and refresh and load-more send
 * the same request again. onRequestSuccess first removes MyRunable from the main-thread handler,
 * then posts it again through initData or the empty branch. The runnable reposts itself after each
 * tick, so at most one tick is ever pending.
 */
package com.mivara.dancelog.ui_kt.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivara.dancelog.R
import com.mivara.dancelog.base.BaseRecyclerListBySwFragment
import com.mivara.dancelog.http.UrlConstants
import com.mivara.dancelog.model.GroupWorkListInfo
import com.mivara.dancelog.ui_kt.adpter.ClothesAdpter
import com.mivara.dancelog.utils.JsonUtils
import com.mivara.dancelog.utils.StringUtils
import com.mivara.dancelog.utils.VCProgressDialog

/**
 * 服装页面
 */
class ClothesFragment : BaseRecyclerListBySwFragment() {

    private var clothesAdpter: ClothesAdpter? = null
    /**
     * Bound to the main looper, so the tick runs on the UI thread and can change adapter items and
     * row views directly.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())
    private var myRunable = MyRunable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.recycler_layout_by_sw, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setLayoutManager(null)

        super.onViewCreated(view, savedInstanceState)
        clothesAdpter = ClothesAdpter(activity!!)
        setListAdapter(clothesAdpter)
        layout_list.setBackgroundColor(resources.getColor(R.color.color_f7f8f9))
        VCProgressDialog.show(activity, "")
        doRequest()
    }

    /**
     * 发送请求
     */
    private fun doRequest() {
        val requestParams = loadMoreRequestParams
        // Uses the same endpoint as the course list; type 2 here, against 1 there, is what sets
        // the two lists apart.
        requestParams.put("type", 2)
        sendRequest(getRequestUrl(UrlConstants.GET_GROUP_BUYING_LIST), requestParams)
    }

    override fun onDestroy() {
        // MyRunable reposts itself without end, so without this removal it would keep touching the
        // adapter after the fragment is destroyed.
        handler?.removeCallbacks(myRunable)
        super.onDestroy()
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    override fun onPullDownRefresh() {
        super.onPullDownRefresh()
        doRequest()
    }

    override fun onLoadMore() {
        super.onLoadMore()
        doRequest()
    }

    override fun onRequestFailure(url: String?, errorCode: Int, error: String?, result: String?, vararg extra: Any) {
        super.onRequestFailure(url, errorCode, error, result, *extra)
        VCProgressDialog.dismiss()
        // Only a failure of this list's URL shows the empty view; failures of other URLs go to the
        // base class alone.
        if (getRequestUrl(UrlConstants.GET_GROUP_BUYING_LIST) == url) {
            if (emptyLayout != null) {
                emptyLayout.visibility = View.VISIBLE
                completeLoad(0, LIST_NO_DATA, "")
            }
        }
    }

    override fun onRequestSuccess(url: String?, result: String?, vararg extra: Any) {
        super.onRequestSuccess(url, result, *extra)
        if (refreshLayout != null)
        //有下拉刷新控件的情况
            refreshLayout.isRefreshing = false
        VCProgressDialog.dismiss()

        if (getRequestUrl(UrlConstants.GET_GROUP_BUYING_LIST) == url) {
            val data = JsonUtils.toBean(result, GroupWorkListInfo::class.java)

            //如果线程还在运行中  不管了 移除所有
            handler!!.removeCallbacks(myRunable)

            // The tick was removed above; every branch below starts it again.
            if (data != null && data.data != null && data.data.list != null && data.data.list.size > 0) {
                val list = data.data.list
                initData(list)

                completeLoad(data.data.total_count, LIST_SUCCESS, "")
                if (emptyLayout != null) {
                    emptyLayout.visibility = View.GONE
                }
            } else {
                if (emptyLayout != null) {
                    emptyLayout.visibility = View.VISIBLE
                    completeLoad(LIST_NO_DATA, "")
                }
                // Restarting here keeps the countdown going on items already in the adapter, for
                // example when a load-more page comes back empty.
                handler!!.postDelayed(myRunable, 1000)
            }
        }
    }

    private fun initData(list: List<GroupWorkListInfo.DataBean.ListBean>) {
        // Page 1 replaces the adapter's items, so a refresh drops the old rows; later pages append
        // to them.
        if (currentPage == 1) {
            clothesAdpter!!.list = list as MutableList<GroupWorkListInfo.DataBean.ListBean>
        } else {
            clothesAdpter!!.addAll(list as MutableList<GroupWorkListInfo.DataBean.ListBean>)
        }
        handler!!.postDelayed(myRunable, 1000)
    }

    /**
     * On each tick, every item's time drops by one until it reaches 0, the runnable reposts
     * itself, and then the countdown of just one row is redrawn. That row's position is the number
     * of items whose is_hundred is 1: with is_hundred set on items 0 and 3, num is 2 and only row
     * 2 is updated.
     */
    private inner class MyRunable : Runnable {

        override fun run() {
            if (clothesAdpter != null && clothesAdpter?.data != null) {
                for (bean in clothesAdpter!!.data) {
                    if (bean.time > 0) {
                        bean.time = bean.time - 1
                    }
                }
            }
            // Reposted before the empty-list return, so the tick keeps running even while the
            // adapter holds no items.
            handler!!.postDelayed(myRunable, 1000)

            if (clothesAdpter!!.data == null || clothesAdpter!!.data.size == 0) {
                return
            }
            val list = clothesAdpter!!.data
            var num = 0
            for (i in 0..list!!.size - 1) {
                if (list[i].is_hundred == 1) {
                    num++
                }
            }
            // Gives null when that row is not laid out, for example when it is scrolled off
            // screen; then this tick changes only the data.
            val childView = layoutManager.findViewByPosition(num)//获取指定位置view
            if (null != childView) {
                val childViewHolder = recyclerView.getChildViewHolder(childView) as ClothesAdpter.VHodler

                val bean = list[num]
                // time is counted in seconds. A time of 90061 gives day 1, shown as "01", and
                // leaves 3661 seconds for the hour, minute and second fields.
                val day = (bean.time / (24 * 3600)).toInt()
                if (day < 10) {
                    childViewHolder.tv_day.text = "0" + day
                } else {
                    childViewHolder.tv_day.text = day.toString() + ""
                }

                val secondsOfDay = bean.time % (24 * 3600)
                val strTime = StringUtils.formatMilliSecondBYCut(secondsOfDay.toLong())
                // The formatted text must hold three colon-separated fields, which are mapped in
                // order to hour, minute and second.
                val split = strTime.split(":")
                childViewHolder.tv_hour.setText(split[0])
                childViewHolder.tv_min.setText(split[1])
                childViewHolder.tv_second.setText(split[2])
            }
        }
    }
}
