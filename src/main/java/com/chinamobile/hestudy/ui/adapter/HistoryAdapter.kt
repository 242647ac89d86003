/*
 * Binds a list of history entries, each a row with a group header and up to four image cards, and
 * turns card clicks into navigation or deletion. onBindViewHolder shows the header only on the
 * first row of each run of equal type, then hides all four cards and re-shows one per course. Each
 * shown card is tagged with a Pair of content id and duration. The adapter itself is the click and
 * long-click listener for every card, and it reads that tag to open DetailActivity or to ask the
 * fragment to delete.
 */
package com.chinamobile.hestudy.ui.adapter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chinamobile.hestudy.R
import com.chinamobile.hestudy.model.result.HistoryInfo
import com.chinamobile.hestudy.ui.activity.DetailActivity
import com.chinamobile.hestudy.ui.custom.ImageCardView
import com.chinamobile.hestudy.ui.fragment.HistoryFragment
import com.chinamobile.hestudy.utils.Utils

class HistoryAdapter(val fragment: HistoryFragment, val data: MutableList<HistoryInfo>) : RecyclerView.Adapter<HistoryAdapter.ProgressHolder>(), View.OnClickListener, View.OnLongClickListener {


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ProgressHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_history, parent, false)
        return ProgressHolder(view)
    }

    override fun onBindViewHolder(holder: ProgressHolder, position: Int) {
        val temp = data[position]
        // The header appears only where the type changes. For types [0, 0, 1], rows 0 and 2 show
        // it and row 1 hides it; INVISIBLE keeps its space so the cards stay aligned.
        if (position != 0 && data[position].type == data[position - 1].type) {
            holder.progress.visibility = View.INVISIBLE
        } else {
            holder.progress.visibility = View.VISIBLE
            holder.progress.text = when (temp.type) {
                0 -> "今天"
                1 -> "昨天"
                else -> "更早"
            }

        }
        // Holders are recycled, so every card is hidden first. A row with two courses then leaves
        // cards 3 and 4 GONE instead of showing a previous row's items.
        for (i in holder.images) {
            i.visibility = View.GONE
        }
        // Course index i fills card i, in the order the holder lists its cards.
        for ((index, item) in temp.courseList.withIndex()) {
            holder.images[index].let {
                // onClick and onLongClick read this tag. Its first element is the content id, and
                // the listeners cast it to String.
                it.tag = Pair.create(item.contentId, item.duration)
                it.logo.visibility = View.GONE
                it.title = item.contentName
                it.time = item.duration
                it.logo.visibility = View.GONE
                it.imageUrl = Utils.realURL(item.middleLogo)
                it.visibility = View.VISIBLE
            }
        }

    }

    override fun onClick(p0: View?) {
        // The tag set during binding identifies the course, so one listener serves every card in
        // every row.
        val p = p0?.tag as Pair<*, *>
        fragment.startActivity(Intent(fragment.activity, DetailActivity::class.java).putExtra("course_id", p.first as String))
    }

    override fun onLongClick(p0: View?): Boolean {
        val p = p0?.tag as Pair<*, *>
        // Removal is left to the fragment, keyed by content id.
        fragment.delete(p.first as String)
        // Returning true consumes the long press, so no click follows on release.
        return true
    }


    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * This is an inner class so it can register the enclosing adapter as its listener.
     */
    inner class ProgressHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This order decides which course index lands on which card.
         */
        val images = arrayListOf(itemView.findViewById<ImageCardView>(R.id.icv_1),
                itemView.findViewById<ImageCardView>(R.id.icv_2),
                itemView.findViewById<ImageCardView>(R.id.icv_3),
                itemView.findViewById<ImageCardView>(R.id.icv_4))
        val progress: TextView = itemView.findViewById(R.id.history_progress_tag)

        /**
         * Listeners are attached once per holder, not on each bind, because item data reaches them
         * through the view tag.
         */
        init {
            for (i in images) {
                i.setOnClickListener(this@HistoryAdapter)
                i.setOnLongClickListener(this@HistoryAdapter)
            }

        }

    }


}
