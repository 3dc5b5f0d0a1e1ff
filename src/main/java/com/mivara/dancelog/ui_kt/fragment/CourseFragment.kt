/*
 * Shows the course group-buying list (request type 1) through GroupWorkAdapter and counts each
 * item's time down once per second. Requests start in onViewCreated and again on refresh or
 * load-more. A non-empty success passes the items to initData, which restarts the MyRunable tick
 * on a main-thread handler. The tick redraws every row through notifyDataSetChanged. It is removed
 * only in initData and onDestroy, so an empty or failed response leaves the running tick in place.
 */
package com.mivara.dancelog.ui_kt.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mivara.dancelog.R
import com.mivara.dancelog.base.BaseRecyclerListBySwFragment
import com.mivara.dancelog.http.UrlConstants
import com.mivara.dancelog.model.GroupWorkListInfo
import com.mivara.dancelog.ui.adapter.GroupWorkAdapter
import com.mivara.dancelog.utils.JsonUtils
import com.mivara.dancelog.utils.VCProgressDialog

/**
 * 课程页面
 */
class CourseFragment : BaseRecyclerListBySwFragment() {

    private var groupWorkAdapter: GroupWorkAdapter? = null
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
        groupWorkAdapter = GroupWorkAdapter(activity)
        setListAdapter(groupWorkAdapter)
        layout_list.setBackgroundColor(resources.getColor(R.color.color_f7f8f9))
        VCProgressDialog.show(activity, "")
        doRequest()
    }

    /**
     * 发送请求
     */
    private fun doRequest() {

        val requestParams = loadMoreRequestParams
        requestParams.put("type", 1)
        sendRequest(getRequestUrl(UrlConstants.GET_GROUP_BUYING_LIST), requestParams)
    }

    override fun onDestroy() {
        // Stops the self-reposting tick so it no longer touches the adapter after the fragment is
        // gone.
        handler?.removeCallbacks(myRunable)
        super.onDestroy()
    }

    override fun onPullDownRefresh() {
        super.onPullDownRefresh()
        doRequest()
    }

    override fun onLoadMore() {
        super.onLoadMore()
        doRequest()
    }

    override fun onRequestSuccess(url: String?, result: String?, vararg extra: Any) {
        super.onRequestSuccess(url, result, *extra)

        if (refreshLayout != null)
        //有下拉刷新控件的情况
            refreshLayout.isRefreshing = false

        VCProgressDialog.dismiss()


        if (getRequestUrl(UrlConstants.GET_GROUP_BUYING_LIST) == url) {
            val data = JsonUtils.toBean(result, GroupWorkListInfo::class.java)

            if (data != null && data.data != null && data.data.list != null && data.data.list.size > 0) {
                val list = data.data.list
                initData(list)
                completeLoad(data.data.total_count, LIST_SUCCESS, "")
                if (emptyLayout != null) {
                    emptyLayout.visibility = View.GONE
                }
            } else {
                // A null or empty page shows the empty view, while any earlier items keep counting
                // down.
                if (emptyLayout != null) {
                    emptyLayout.visibility = View.VISIBLE
                    completeLoad(LIST_NO_DATA, "")
                }
            }
        }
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

    private fun initData(list: List<GroupWorkListInfo.DataBean.ListBean>) {

        // Removing the tick first keeps only one pending. Without this, every page load would add
        // another tick, and time would fall by two or more per second.
        handler!!.removeCallbacks(myRunable)
        // Page 1 replaces the rows; later pages append to them.
        if (currentPage == 1) {
            groupWorkAdapter!!.list = list
        } else {
            groupWorkAdapter!!.addAll(list)
        }
        handler!!.postDelayed(myRunable, 1000)
    }

    private inner class MyRunable : Runnable {

        override fun run() {
            // Items already at 0 stay at 0, so finished countdowns never go negative.
            if (groupWorkAdapter != null && groupWorkAdapter?.list != null) {
                for (bean in groupWorkAdapter!!.list) {
                    if (bean.time > 0) {
                        bean.time = bean.time - 1
                    }
                }
            }
            // Rebinds all rows on each tick instead of looking up single views, so every visible
            // countdown shows the new time.
            groupWorkAdapter!!.notifyDataSetChanged()
            handler!!.postDelayed(myRunable, 1000)
        }
    }
}
