/*
 * Shows recommended courses as ImageCardViews built in code and sized from dimension resources.
 * Each card's tag holds its adapter position, which a key listener created once per card reads. On
 * even positions, a D-pad left press moves the fragment back to 0 and focuses the lesson area. A
 * click opens DetailActivity for that course and finishes the current activity.
 */
package com.chinamobile.hestudy.ui.adapter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.chinamobile.hestudy.R
import com.chinamobile.hestudy.model.Course
import com.chinamobile.hestudy.ui.activity.DetailActivity
import com.chinamobile.hestudy.ui.custom.ImageCardView
import com.chinamobile.hestudy.ui.fragment.DetailFragment
import com.chinamobile.hestudy.utils.Utils
import com.chinamobile.hestudy.utils.UtilsPlus

class RecAdapter(val fragment: DetailFragment, val data: MutableList<Course>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val w = parent.resources.getDimension(R.dimen.d237).toInt()
        val h = parent.resources.getDimension(R.dimen.d140).toInt()
        val view = ImageCardView(parent.context)
        view.setLight(false)
        view.layoutParams = ViewGroup.LayoutParams(w, h)
        view.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, i: Int, keyEvent: KeyEvent): Boolean {
                var result = false
                // Only even positions (0, 2, 4…) handle left presses. At position 3 the listener
                // returns false, so normal focus movement takes place.
                var temp = (v.tag as Int) % 2
                // The check requires ACTION_DOWN so a single press acts once and the matching
                // key-up is ignored.
                if ((temp == 0)
                        && keyEvent.action == KeyEvent.ACTION_DOWN
                        && i == KeyEvent.KEYCODE_DPAD_LEFT) {
                    fragment.moveTo(0)
                    fragment.lessonFocus()
                    result = true
                }
                return result
            }
        })
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The position is stored here, not at creation, so the key listener sees the current
        // position after the view is recycled.
        holder?.itemView?.tag = position
        val temp = data[position]
        val view = holder?.itemView
        if (view is ImageCardView) {
            view.imageUrl = Utils.realURL(temp.middleLogo)
            view.label = UtilsPlus.labelType(temp.label, temp.cornerFlag)
        }
        val context = fragment.activity
        // The click listener is replaced on every bind so it captures this position's course.
        view?.setOnClickListener {
            context.startActivity(Intent(context, DetailActivity::class.java).putExtra("course_id", temp.contentId))
            // Finishing makes the new detail screen replace this one instead of stacking on top of
            // it.
            context.finish()
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }
}
