/*
 * Shows viewing history read from a local database table, grouped by UtilsPlus.timeLevel buckets 0
 * to 2 and split into rows of at most four courses. Reading, filtering and grouping run on new
 * background threads. The finished rows are posted through a Handler, which replaces data and
 * switches between the list and the empty view. resouce is replaced rather than changed in place.
 * delete reads it, so delete needs loadHistory to have assigned it first, or the lateinit access
 * throws.
 */
package com.chinamobile.hestudy.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v17.leanback.widget.VerticalGridView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chinamobile.hestudy.R
import com.chinamobile.hestudy.model.Course
import com.chinamobile.hestudy.model.result.HistoryInfo
import com.chinamobile.hestudy.ui.activity.BaseActivity
import com.chinamobile.hestudy.ui.adapter.HistoryAdapter
import com.chinamobile.hestudy.utils.UtilsPlus
import com.chinamobile.hestudy.utils.database.DBUtils

class HistoryFragment : BaseFragment() {
    lateinit var noneView: View
    lateinit var progressLine: View
    val data = ArrayList<HistoryInfo>()
    val adapter by lazy { HistoryAdapter(this, data) }
    /**
     * resouce holds the full flat course list that zip groups; it is written from background
     * threads.
     */
    lateinit var resouce: List<Course>

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater!!.inflate(R.layout.fragment_history, container, false)
        val listView: VerticalGridView? = root.findViewById(R.id.history_list)
        noneView = root.findViewById(R.id.history_none)
        progressLine = root.findViewById(R.id.history_progress)
        listView?.setHasFixedSize(true)
        listView?.setNumColumns(1)
        listView?.adapter = adapter
        return root
    }

    override fun onResume() {
        super.onResume()

        loadHistory()
    }

    private fun loadHistory() {

        Thread(Runnable {
            resouce = DBUtils.call().getAllItems("table_history")
            resouce.forEach { println(it.contentName) }
            zip()
        }).start()

    }

    fun delete(id: String) {

        Thread(Runnable {
            // filter builds a new list that zip groups, and the database delete runs after the
            // view update has been posted.
            resouce = resouce.filter { it.contentId != id }
            zip()
            DBUtils.call().delete(id)
        }).start()

    }

    private fun zip() {
        val rows = ArrayList<HistoryInfo>()
        (0..2).forEach { index ->
            val list = resouce.filter {
                UtilsPlus.timeLevel(it.timestamp) == index
            }
            val len = list.size
            // For example, 10 courses in one bucket give starts 0, 4 and 8, and rows of 4, 4 and 2
            // courses, each tagged with the bucket index.
            for (start in 0 until len step 4) {
                val temp = list.subList(start, if (start + 4 > len) len else start + 4)
                rows.add(HistoryInfo(index, temp))
            }
        }

        // Views cannot be touched from this worker thread, so the rows go to the handler as
        // message code 1.
        handler.sendMessage(handler.obtainMessage(1, rows))
    }

    /**
     * A Handler built with the default constructor uses the looper of the thread that constructs
     * the fragment.
     */
    private val handler = Handler(Handler.Callback {
        (activity as? BaseActivity)?.showProgress(false)
        // Only message code 1 is handled; the progress indicator is hidden for every message.
        if (it != null && it.what == 1) {
            data.clear()
            (it.obj as? List<*>)?.filterIsInstance<HistoryInfo>()?.let { rows -> data.addAll(rows) }
            if (data.size > 0) {
                adapter.notifyDataSetChanged()
                progressLine.visibility = View.VISIBLE
                noneView.visibility = View.GONE
            } else {
                adapter.notifyDataSetChanged()
                progressLine.visibility = View.GONE
                noneView.visibility = View.VISIBLE
            }
        }
        // Returning false means the Handler's own handleMessage also runs after this callback.
        false
    })
}
