/*
 * A vertical, focusable card that inflates an image and a title. Gaining focus marks it selected
 * and plays a scale-up animation, and losing focus reverses both. The image is loaded through
 * Glide with the app's shared request options.
 */
package com.chinamobile.hestudy.ui.custom

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.view.animation.AnimationUtils

import com.bumptech.glide.Glide
import com.chinamobile.hestudy.R
import com.chinamobile.hestudy.utils.Utils

class HistoryCardView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    
    /**
     * Both animations are loaded once at construction and reused for every focus change.
     */
    private val scaleBig = AnimationUtils.loadAnimation(context,R.anim.anim_scale_big)!!
    private val scaleSmall = AnimationUtils.loadAnimation(context,R.anim.anim_scale_small)!!
    /**
     * These lazy lookups run on first use, after init has inflated the layout that holds these
     * views.
     */
    val mainImage by lazy {
        findViewById<ImageView>(R.id.vhs_img)
    }

    val title by lazy {
        findViewById<TextView>(R.id.vhs_title)
    }

    init {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.bg_history_single)
        isFocusable = true
        LayoutInflater.from(context).inflate(R.layout.view_history_single,this)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        scaleAnim(gainFocus)
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
    }

    fun setImageUrl(url:String){
        Glide.with(context)
                .load(url)
                .apply(Utils.requestOptions())
                .into(mainImage)
    }

    fun setTitle(s:String){
        title.text = s
    }

    /**
     * isSelected updates the drawable state, so selector drawables such as the background change
     * along with the scale. It can also be called directly to show the focused look without moving
     * focus.
     */
    fun scaleAnim(b:Boolean){
        isSelected = b
        startAnimation(if (b) scaleBig else scaleSmall)
    }
}
