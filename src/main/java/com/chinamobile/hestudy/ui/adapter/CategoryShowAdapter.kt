/*
 * Feeds a category screen's RecyclerView with three row layouts, chosen by each Catalog's
 * showType: a head row with two cards, a course row with up to four cards, and a catalog row with
 * up to three cards. Binding stores three tags on each card: the row position (tag_index), the
 * card's slot in its row (tag_data) and the object to open (tag_obj). The shared click handler
 * reads tag_obj and either passes a Catalog to the hosting Category2Activity or opens
 * DetailActivity for a Course. The focus handler reads tag_data to tell the EdgeListener whether
 * the focused card is in the first slot, and the attach and detach callbacks use lastPosition to
 * slide rows in from the bottom or top.
 */
package com.chinamobile.hestudy.ui.adapter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import com.chinamobile.hestudy.R
import com.chinamobile.hestudy.model.Catalog
import com.chinamobile.hestudy.model.Course
import com.chinamobile.hestudy.ui.activity.Category2Activity
import com.chinamobile.hestudy.ui.activity.DetailActivity
import com.chinamobile.hestudy.ui.custom.ImageCardView
import com.chinamobile.hestudy.utils.Utils
import com.chinamobile.hestudy.utils.UtilsPlus

class CategoryShowAdapter(
        val data: List<Catalog>,
        val context: Category2Activity,
        val edgeListener: EdgeListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnFocusChangeListener, View.OnClickListener {

    /**
     * The view type is the row's showType as it stands: 0, 1 and 2 select the three layouts, and
     * any other value falls to the placeholder branch.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].showType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_head, parent, false)
                HeadHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_course, parent, false)
                CourseHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_all, parent, false)
                CatalogHolder(view)
            }
            else -> {
                // An unknown showType gets a bare View in an anonymous holder, which
                // onBindViewHolder matches with none of its branches and so leaves empty.
                object : RecyclerView.ViewHolder(View(parent.context)) {}
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = data[position]
        if (holder is HeadHolder) {
            // Head rows must have at least two children, and each child must have at least one
            // cover image, because indexes 0 and 1 are read without checks.
            holder.left.setImageUrl(data.children[0].coverImages[0].imageUrl)
            holder.right.setImageUrl(data.children[1].coverImages[0].imageUrl)
            // tag_data is the card's slot within its row and is read as an Int by onFocusChange,
            // so the left card is slot 0 and the right card is slot 1.
            holder.left.setTag(R.id.tag_data, 0)
            holder.left.setTag(R.id.tag_index, position)
            holder.right.setTag(R.id.tag_data, 1)
            holder.right.setTag(R.id.tag_index, position)

            holder.left.setTag(R.id.tag_obj, data.children[0])
            holder.right.setTag(R.id.tag_obj, data.children[1])
        } else if (holder is CourseHolder) {
            if (Utils.checkString(data.catalogName)) {
                holder.title.text = data.catalogName
                holder.title.visibility = View.VISIBLE
            } else {
                holder.title.visibility = View.GONE
            }

            // All four cards are hidden and retagged first, so a recycled holder keeps no cards
            // from a longer row; only the cards that receive a course below become visible again.
            holder.items.forEachIndexed { index, it ->
                it.visibility = View.GONE
                it.setTag(R.id.tag_index, position)
                it.setTag(R.id.tag_data, index)
            }
            // courseList indexes straight into the four cards, so a row may hold at most four
            // courses.
            data.courseList.forEachIndexed { index, course ->
                val icv = holder.items[index]
                // A course whose description equals "全部课程" becomes an all-courses tile: it is
                // rewrapped as a Catalog, so a click goes through dispatchPages instead of opening
                // a detail page.
                if (course.description == "全部课程") {
                    icv.setShowBottom(false)
                    icv.setImageUrl(R.drawable.bg_all_course)
                    val catalog = Catalog().apply {
                        this.catalogId = course.contentId
                        this.description = "1"
                        this.catalogName = course.contentName
                    }
                    icv.setTag(R.id.tag_obj, catalog)
                    icv.setLabel(null)
                } else {
                    icv.setShowBottom(true)
                    icv.setTitle(course.contentName)
                    // The study count from extra is used when extra is non-null, otherwise the
                    // course's own studyCount.
                    icv.setNumber(course.extra?.studyCount ?: course.studyCount)
                    // Clears any bitmap left from an earlier binding of this recycled card before
                    // the new URL is set.
                    icv.mainImage.setImageBitmap(null)
                    val url = Utils.realURL(course.middleLogo)
                    icv.setImageUrl(url)
                    icv.setTag(R.id.tag_obj, course)
                    icv.setLabel(UtilsPlus.labelType(course.label, course.cornerFlag))
                }
                icv.visibility = View.VISIBLE
            }
        } else if (holder is CatalogHolder) {
            // Resets the three cards in the same way as the course row, so catalog rows with fewer
            // than three children show only the cards they fill.
            holder.items.forEachIndexed { index, it ->
                it.visibility = View.GONE
                it.setTag(R.id.tag_data, index)
                it.setTag(R.id.tag_index, position)
            }
            data.children.forEachIndexed { index, catalog ->
                val icv = holder.items[index]
                icv.setImageUrl(catalog.coverImages[0].imageUrl)
                icv.visibility = View.VISIBLE
                icv.setTag(R.id.tag_obj, catalog)
            }
        }
    }

    override fun getItemCount() = data.size

    /**
     * Only gaining focus is reported, and every focusable card must carry an Int in tag_data from
     * binding, or the cast fails.
     */
    override fun onFocusChange(view: View, b: Boolean) {
        if (b) {
            direction(view.getTag(R.id.tag_data) as Int)
        }
    }

    override fun onClick(p0: View?) {
        val obj = p0?.getTag(R.id.tag_obj)
        if (obj is Catalog) {
            context.dispatchPages(obj)
        } else if (obj is Course) {
            context.startActivity(Intent(context, DetailActivity::class.java)
                    .putExtra("course_id", obj.contentId))
        }
    }

    /**
     * Slot modulo 4 is zero only for the first slot in the rows shown here. For example, slot 0
     * reports true, while slots 1 to 3, and the head's right card in slot 1, report false.
     */
    private fun direction(position: Int) {
        edgeListener.inEdge(position % 4 == 0)
    }

    inner class HeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val group = itemView as ViewGroup
        val left = group.getChildAt(0) as ImageCardView
        val right = group.getChildAt(1) as ImageCardView

        init {
            left.onFocusChangeListener = this@CategoryShowAdapter
            right.onFocusChangeListener = this@CategoryShowAdapter
            left.setOnClickListener(this@CategoryShowAdapter)
            right.setOnClickListener(this@CategoryShowAdapter)
        }
    }

    inner class CourseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(R.id.category_course_title)
        private val group = itemView.findViewById<LinearLayout>(R.id.category_course_items)
        val items: List<ImageCardView>

        init {
            // Takes the first four children of the LinearLayout in order, so the layout must hold
            // at least four ImageCardView children.
            items = (0 until 4).mapTo(ArrayList()) {
                val icv = group.getChildAt(it) as ImageCardView
                icv.setOnClickListener(this@CategoryShowAdapter)
                icv.onFocusChangeListener = this@CategoryShowAdapter
                icv
            }
        }
    }

    inner class CatalogHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val group = itemView as ViewGroup
        val items: List<ImageCardView>

        init {
            items = (0 until 3).mapTo(ArrayList()) {
                val icv = group.getChildAt(it) as ImageCardView
                icv.setOnClickListener(this@CategoryShowAdapter)
                icv.onFocusChangeListener = this@CategoryShowAdapter
                icv
            }
        }
    }

    /**
     * inEdge receives whether the newly focused card sits in the first slot of its row.
     */
    interface EdgeListener {
        fun inEdge(b: Boolean)
        fun currentRow(position: Int,length:Int )
    }

    /**
     * The layout position of the most recently attached row; resetLastPosition restores the
     * starting value of 1.
     */
    var lastPosition = 1
    fun resetLastPosition() {
        lastPosition = 1
    }
    /**
     * Clears any running slide-in animation, so a detached view does not carry it into its next
     * binding.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder?) {
        super.onViewDetachedFromWindow(holder)
        holder?.itemView?.clearAnimation()
    }
    /**
     * With lastPosition at 3, row 4 slides in with bottom_in and row 2 with top_in, while a row at
     * position 3 gets no animation; the attached row then becomes the new lastPosition.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder?) {
        super.onViewAttachedToWindow(holder)
        holder?.itemView?.clearAnimation()
        val position: Int = holder!!.layoutPosition
        if (position > lastPosition) {
            val animation =
                    AnimationUtils.loadAnimation(holder?.itemView?.getContext(), R.anim.bottom_in)
            holder?.itemView?.startAnimation(animation)
        } else if (holder.layoutPosition < lastPosition) {
            val animation2 = AnimationUtils.loadAnimation(holder?.itemView?.getContext(), R.anim.top_in)
            holder?.itemView?.startAnimation(animation2)
        }
        lastPosition = holder.layoutPosition
    }
}
