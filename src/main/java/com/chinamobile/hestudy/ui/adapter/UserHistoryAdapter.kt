/*
 * Fills an account-selection list from strings, with each value picking how its row looks. "-1"
 * gives a blank row that cannot take focus. An empty string gives the add-account row. Any other
 * value shows its text before the first "|" as the title. Each holder enlarges and brightens its
 * container on focus, and shrinks and dims it on blur. A click passes the container's tag string
 * to the fragment's callback, then dismisses the fragment.
 */
package com.chinamobile.hestudy.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.chinamobile.hestudy.R
import com.chinamobile.hestudy.ui.fragment.UserHistoryFragment

class UserHistoryAdapter(val fragment: UserHistoryFragment, val data: MutableList<String>) : RecyclerView.Adapter<UserHistoryAdapter.CloseHolder>() {
    override fun onBindViewHolder(holder: CloseHolder, position: Int) {
        val temp = data[position]
        // The placeholder clears the title and picture because the holder may still show a
        // previous entry.
        if (temp == "-1") {
            // A non-focusable container cannot be reached with the D-pad, so the blank row cannot
            // be selected.
            holder.container.isFocusable = false
            holder.title?.text = ""
            holder.pic?.setImageBitmap(null)
        } else {
            holder.container.isFocusable = true
            val icon = when {
                temp.isEmpty() -> R.drawable.ic_user_add
                else -> R.drawable.ic_user_head
            }

            holder.pic?.setImageResource(icon)
            // The tag keeps the whole raw string. For "abc|123" the callback receives "abc|123",
            // not just "abc".
            holder.container.tag = temp
            when (temp) {
                "" -> holder.title?.text = "登录新的账号"
                else -> {
                    // For "abc|123" the title is "abc". A value without "|" is used whole as the
                    // title.
                    val s = temp.split("|")
                    if (s.isNotEmpty()) {
                        holder.title?.text = s[0]
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CloseHolder {
        return CloseHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_user_history, parent, false), fragment)
    }


    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * This is a nested, not inner, class, so the fragment is passed in explicitly for the click
     * handler.
     */
    class CloseHolder(itemView: View, val fragment: UserHistoryFragment) : RecyclerView.ViewHolder(itemView) {

        val pic: ImageView = itemView.findViewById(R.id.user_history_picture)
        val title: TextView = itemView.findViewById(R.id.user_history_title)
        val container: View = itemView.findViewById(R.id.user_history_area)

        init {
            // A focused container scales up and shows at full opacity. An unfocused one scales
            // down and shows at half opacity.
            container.setOnFocusChangeListener { view, b ->
                if (b) {
                    val scaleBig = AnimationUtils.loadAnimation(view.context, R.anim.anim_scale_big_10)
                    view.startAnimation(scaleBig)
                    view.alpha = 1f
                } else {
                    val scaleSmall = AnimationUtils.loadAnimation(view.context, R.anim.anim_scale_small_10)
                    view.startAnimation(scaleSmall)
                    view.alpha = 0.5f
                }
            }
            container.setOnClickListener {
                val temp = it.tag as String
                // The callback runs before dismiss, so it gets the chosen entry while the fragment
                // is still showing.
                fragment.callback.invoke(temp)
                fragment.dismiss()
            }
        }
    }

}
