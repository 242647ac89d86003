/*
 * Binds a list of answer options to lettered rows, styling them by comparing option text with an
 * answer string and row positions with the selected list, depending on the check-answer flag in
 * FullScreenLmsDialog. setDatas has to run before the list lays out, since getItemCount and
 * binding read its lateinit fields, and the listener must be set before any row is clicked. Each
 * click hands the row position back through OnQuestionItemListener.
 */
package com.chinamobile.hestudy.video

import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chinamobile.hestudy.R

class LmsQuestionAdapter : RecyclerView.Adapter<LmsQuestionAdapter.QuestionHolder>() {
    lateinit var listener: OnQuestionItemListener
    lateinit var options: List<String>
    /**
     * Indices of chosen options, compared with row positions rather than with option text.
     */
    lateinit var selected: List<Int>
    lateinit var answerStr: String
    /**
     * Letters map by index, so position 2 shows C; the array holds seven letters.
     */
    val itemLetter = arrayOf("A", "B", "C", "D", "E", "F", "G")

    fun setDatas(options: List<String>, answerStr: String?, selected: List<Int>) {
        this.options = options
        // A null answer throws here rather than later during binding.
        this.answerStr = answerStr!!
        this.selected = selected
    }

    fun setOnQuestionItemListener(listener: OnQuestionItemListener) {
        this.listener = listener
    }


    override fun onBindViewHolder(holder: QuestionHolder?, position: Int) {
        // Every view state is reset first, because a recycled holder may still show the right or
        // error look from an earlier row.
        holder?.itemView?.background = holder?.defaultBackground
        holder?.text?.visibility = View.VISIBLE
        holder?.iconRight?.visibility = View.GONE
        holder?.iconError?.visibility = View.GONE
        holder?.text?.text = itemLetter[position]
        holder?.content?.text = options[position]

        if (FullScreenLmsDialog.isCheckAnswer) {
            // This is a substring test on option text, so with answerStr "AB" an option "A" counts
            // as right.
            if (answerStr.contains(options[position])) {
                holder?.itemView?.setBackgroundResource(R.drawable.bg_lms_item_right)
                holder?.text?.visibility = View.GONE
                holder?.iconRight?.visibility = View.VISIBLE
            } else if (selected.isNotEmpty()) {
                selected.indices.filter {
                    selected[it] == position
                }.forEach {
                    holder?.itemView?.setBackgroundResource(R.drawable.bg_lms_item_error)
                    holder?.text?.visibility = View.GONE
                    holder?.iconError?.visibility = View.VISIBLE
                }
            }
        } else if (selected.isNotEmpty()) {
            selected.indices.filter {
                selected[it] == position
            }.forEach {
                holder?.itemView?.setBackgroundResource(R.drawable.bg_lms_item_error)
                holder?.text?.visibility = View.GONE
                holder?.iconError?.visibility = View.VISIBLE
            }
        }

        holder!!.itemView.setOnClickListener {
            listener.onItemClick(it, position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): QuestionHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_lms_question, parent, false)
        return QuestionHolder(view)
    }

    override fun getItemCount(): Int {
        return options.size
    }

    inner class QuestionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.text_item_A)
        val content: TextView = itemView.findViewById(R.id.text_item_content)
        val iconRight: ImageView = itemView.findViewById(R.id.img_right)
        val iconError: ImageView = itemView.findViewById(R.id.img_error)
        /**
         * Captured at inflation so binding can restore the layout's own background.
         */
        val defaultBackground: Drawable? = itemView.background
    }

    interface OnQuestionItemListener {
        fun onItemClick(view: View, position: Int)
    }
}
