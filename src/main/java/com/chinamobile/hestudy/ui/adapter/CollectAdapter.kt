/*
 * Lists favourited courses, one ImageCardView per item, and stores each item's adapter position as
 * the card's tag so onClick can find the item. An item with showType 1 shows the delete marker,
 * and clicking it removes the item from the list at once and sends a deleteFavorite request. Any
 * other item opens DetailActivity when its status is "13" and otherwise shows a toast.
 */
package com.chinamobile.hestudy.ui.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chinamobile.hestudy.R
import com.chinamobile.hestudy.model.Course
import com.chinamobile.hestudy.ui.activity.DetailActivity
import com.chinamobile.hestudy.ui.custom.ImageCardView
import com.chinamobile.hestudy.utils.Utils
import com.chinamobile.hestudy.utils.UtilsPlus
import com.chinamobile.hestudy.utils.kotlin.chainPut
import com.chinamobile.hestudy.utils.network.NetAction2
import com.chinamobile.hestudy.utils.network.NetManager
import com.google.gson.JsonObject

class CollectAdapter(
        val context: Context,
        val data: MutableList<Course>
) : RecyclerView.Adapter<CollectAdapter.CollectHolder>(), View.OnClickListener {
    inner class CollectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image = itemView.findViewById<ImageCardView>(R.id.collect_image)
        val deleteView = itemView.findViewById<View>(R.id.collect_delete)
        init {
            image.setOnClickListener(this@CollectAdapter)
        }
    }

    /**
     * The tag is the position set in onBindViewHolder, so it must stay in step with data; the
     * range refresh below keeps it so.
     */
    override fun onClick(p0: View?) {
        (p0?.tag as Int).also { i ->
            val obj = data[i]
            if (obj.showType == 1) {
                // The row disappears from the list before the network request is sent.
                data.removeAt(i)
                notifyItemRemoved(i)
                // Rebinds every row after the removed one so their position tags shift down. For
                // example, removing index 2 from five items leaves four, so positions 2 and 3 are
                // rebound and get tags 2 and 3.
                notifyItemRangeChanged(i, data.size - i)
                delete(obj.contentId)
            }else{
                if (obj.status == "13") {//课程上架
                    context.startActivity(Intent(context, DetailActivity::class.java)
                            .putExtra("course_id", obj.contentId))
                } else {
                    UtilsPlus.showToast("该课程已下架")
                }
            }
        }
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CollectHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_collect, parent, false)
        return CollectHolder(view)
    }

    override fun onBindViewHolder(holder: CollectHolder?, position: Int) {
        val item = data[position]
        holder?.image?.setImageUrl(Utils.realURL(item.middleLogo))
        holder?.image?.setTitle(item.contentName)
        holder?.image?.setNumber(item.extra.studyCount)
        // Overwrites the tag on each bind; onClick relies on this value to index data.
        holder?.image?.tag = position
        if (item.showType == 1) {
            holder?.deleteView?.visibility = View.VISIBLE
        } else {
            holder?.deleteView?.visibility = View.GONE
        }

        val labelType = UtilsPlus.labelType(item.label,item.cornerFlag)
        holder?.image?.setLabel(labelType)

    }
    /**
     * Sends the single id under "contentIds" in a JSON body, and the empty callback ignores the
     * response.
     */
    fun delete(id: String) {
        NetManager.majorApi().deleteFavorite(JsonObject().chainPut("contentIds", id))
                .enqueue(NetAction2<JsonObject> { })
    }
}
