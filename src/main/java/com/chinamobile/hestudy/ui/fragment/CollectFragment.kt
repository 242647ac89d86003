/*
 * Shows the user's favourite courses in a four-column grid and reloads them from the favourites
 * API every time the fragment resumes. onResume empties the shared data list first, so old items
 * disappear before the request returns. The network callback then refills the same list the
 * adapter reads, switches between the grid and an empty view, and hides the activity's progress
 * indicator. transform flips each course's showType and redraws the grid, but only once the grid
 * has an adapter and items.
 */
package com.chinamobile.hestudy.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v17.leanback.widget.VerticalGridView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chinamobile.hestudy.R
import com.chinamobile.hestudy.model.Course
import com.chinamobile.hestudy.model.result.CourseList
import com.chinamobile.hestudy.ui.activity.BaseActivity
import com.chinamobile.hestudy.ui.adapter.CollectAdapter
import com.chinamobile.hestudy.utils.PreferenceUtils
import com.chinamobile.hestudy.utils.kotlin.chainPut
import com.chinamobile.hestudy.utils.network.NetAction2
import com.chinamobile.hestudy.utils.network.NetManager
import com.google.gson.JsonObject

class CollectFragment : BaseFragment() {
    lateinit var root: View
    val data = ArrayList<Course>()
    /**
     * The adapter reads data directly, so every change to data must be followed by
     * notifyDataSetChanged.
     */
    val adapter by lazy { CollectAdapter(activity as Context, data) }
    /**
     * These lazy lookups read root, so they must not be touched before initView has assigned it.
     */
    val listView by lazy { root.findViewById<VerticalGridView>(R.id.collect_list) }
    val nullView by lazy { root.findViewById<View>(R.id.collect_none_collect) }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater?.inflate(R.layout.fragment_collect, container, false)!!
        listView.setHasFixedSize(true)
        listView.setNumColumns(4)
        listView.adapter = adapter
        return root
    }

    override fun onResume() {
        super.onResume()

        data.clear()
        adapter.notifyDataSetChanged()
        getCourse()
    }

    private fun getCourse() {

        // The paging parameters ask for items from start 1 with count 40.
        val p = JsonObject().chainPut("start", 1).chainPut("count", 40)
        NetManager.majorApi().getFavorite(p).enqueue(NetAction2 { it: CourseList? ->
            data.clear()

            val list = it?.list
            // A null or empty result shows the empty view and an empty list.
            if (list == null || list.size <= 0) {
                adapter.notifyDataSetChanged()
                nullView.visibility = View.VISIBLE
            } else {
                nullView.visibility = View.GONE
                // The first course's name is stored in preferences under "collect_first" before
                // the list is filled.
                PreferenceUtils.add("collect_first", list.first().contentName)
                data.addAll(list)
                adapter.notifyDataSetChanged()
                listView.visibility = View.VISIBLE
            }

            (activity as? BaseActivity)?.showProgress(false)
        })

    }

    fun transform() {
        if (listView.adapter != null && data.size > 0) {
            // map is used only for its side effect: a showType of 0 becomes 1 and any other value
            // becomes 0, so 2 becomes 0.
            data.map { it.showType = if (it.showType == 0) 1 else 0 }
            adapter.notifyDataSetChanged()
        }
    }
}
