/*
 * Builds a two-column focusable menu. The right column is filled at once from resource arrays and
 * local icons. The left column is filled later from a catalog request, taking up to four child
 * catalogs plus a fixed more-brand entry. Each entry stores its id and display name in view tags,
 * and catalog entries also store their Catalog. A shared click handler routes on the name to a
 * matching activity or hands the Catalog to the hosting BaseActivity, and focus changes play scale
 * animations.
 */
package com.chinamobile.hestudy.ui.custom

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chinamobile.hestudy.R
import com.chinamobile.hestudy.model.Catalog
import com.chinamobile.hestudy.model.result.CatalogInfo
import com.chinamobile.hestudy.ui.activity.BaseActivity
import com.chinamobile.hestudy.ui.activity.BrandZoneActivity
import com.chinamobile.hestudy.ui.activity.Category2Activity
import com.chinamobile.hestudy.ui.activity.CategoryActivity
import com.chinamobile.hestudy.ui.activity.ChildrenActivity
import com.chinamobile.hestudy.ui.activity.SelectorActivity
import com.chinamobile.hestudy.utils.Utils
import com.chinamobile.hestudy.utils.kotlin.chainPut
import com.chinamobile.hestudy.utils.network.NetManager
import com.google.gson.Gson
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GridSlideMenu @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),View.OnFocusChangeListener {



    /**
     * First right-hand entry, set by initRight during construction; beFocused uses it.
     */
    var target :View? = null

    /**
     * Right-column icons by index; initRight reads resId[item] for every index of
     * R.array.category_id, so that array may hold at most five entries.
     */
    val resId = intArrayOf(
            R.drawable.icon_left_qzye,R.drawable.icon_left_xxkt,R.drawable.icon_left_yzzc,
            R.drawable.icon_left_jksh,R.drawable.icon_left_wyxx
    )

    init {
        // Turns off clipping to bounds and padding for this layout's children, so content drawn
        // past them is not cut off here.
        clipChildren = false
        clipToPadding = false
        LayoutInflater.from(context).inflate(R.layout.view_main_slidemenu,this)
        val left = findViewById<LinearLayout>(R.id.left)
        val right = findViewById<LinearLayout>(R.id.right)

        // The reply arrives later on the callback, so the left column stays empty until then while
        // the right column is built right away below.
        NetManager.majorApi().getCatalogInfo(JsonObject().chainPut("catalogId",968358)).enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>?, t: Throwable?) {
                // On failure the left column is never filled.
                Utils.requestError()
            }

            override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
                // A null response or body skips initLeft; filterIndexed keeps only the first four
                // children.
                response?.body()?.let { body ->
                    Gson().fromJson(body,CatalogInfo::class.java)?.let {
                        initLeft(left as ViewGroup, it.catalog.children.filterIndexed { index, _ ->
                            index < 4
                        })
                    }
                }
            }
        })
        initRight(right)
    }

    /**
     * Always adds five entries. Indices 0–3 come from data, with Glide loading the third cover
     * image, while index 4 is the more-brand entry with id 0 and a local icon. data must hold at
     * least four items, each with at least three coverImages, or indexing throws.
     */
    fun initLeft(view:ViewGroup,data:List<Catalog>){
        repeat(5){
            val root = LayoutInflater.from(context).inflate(R.layout.item_main_left2,null) as LinearLayout
            root.apply {
                // The view is inflated with no parent, so layout params are set here; weight 1
                // shares the column's space equally among entries.
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                onFocusChangeListener = this@GridSlideMenu
            }
            val img = root.getChildAt(0) as ImageView
            val t = root.getChildAt(1) as TextView
            val (lId,lName) = if (it == 4){
                img.setImageResource(R.drawable.icon_more_brand)
                Pair(0,"更多品牌")
            }else {
                Glide.with(context)
                        .load(data[it].coverImages[2].imageUrl)
                        .into(img)
                Pair(data[it].catalogId.toInt(),data[it].catalogName)
            }

            t.text = lName
            root.setTag(R.id.tag_id,lId)
            root.setTag(R.id.tag_data,lName)
            // Only catalog entries carry a Catalog; the more-brand entry is routed by its name in
            // go2category.
            if (it < 4){
                root.setTag(R.id.tag_obj,data[it])
            }
            root.setOnClickListener { view -> go2category(view) }
            view.addView(root)
        }
    }

    /**
     * Pairs R.array.category_name and category_id by index, so names must have at least as many
     * entries as ids. Each entry gets a local icon and the shared click and focus handlers.
     */
    fun initRight(view:ViewGroup){
        val names = resources.getStringArray(R.array.category_name)
        val ids = resources.getIntArray(R.array.category_id)
        for (item in ids.indices) {
            val root = LayoutInflater.from(context).inflate(R.layout.view_main_text, null) as LinearLayout
            root.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            val img = root.getChildAt(0) as ImageView
            val t = root.getChildAt(1) as TextView
            t.text = names[item]
            img.setImageResource(resId[item])
            root.setTag(R.id.tag_id,ids[item])
            root.setTag(R.id.tag_data,names[item])
            root.setOnClickListener{view -> go2category(view)}
            root.onFocusChangeListener = this
            view.addView(root)
            if (item == 0)target = root
        }
    }

    /**
     * Shared by entries in both columns. It loads fresh animations on every call, playing scale-up
     * when focus is gained and scale-down when it is lost.
     */
    override fun onFocusChange(v: View?, b: Boolean) {
        val animation = AnimationUtils.loadAnimation(context, R.anim.anim_scale_big_10)!!
        val scaleSmall = AnimationUtils.loadAnimation(context, R.anim.anim_scale_small_10)!!
        v?.startAnimation(if (b) animation else scaleSmall)
    }

    /**
     * Routes on the name in tag_data, and some cases pass the tag_id as an extra. Any name not
     * listed falls through to dispatchPages with the tag_obj Catalog; this is null when no Catalog
     * tag is set. Nothing opens if the context is not a BaseActivity.
     */
    private fun go2category(view: View){
        val name = view.getTag(R.id.tag_data) as String
        val id = view.getTag(R.id.tag_id) as Int
        when(name){
            "中学课堂","小学课堂" ->  context.startActivity(Intent(context, CategoryActivity::class.java).putExtra("param_id", id).putExtra("title",name))
            "亲子幼儿" -> context.startActivity(Intent(context,ChildrenActivity::class.java))
            "小学中学" -> context.startActivity(Intent(context,SelectorActivity::class.java))
            "更多品牌" -> context.startActivity(Intent(context,BrandZoneActivity::class.java))
            "健康生活","外语学习","赢在职场"-> context.startActivity(Intent(context,Category2Activity::class.java).putExtra("catalog_id",id))
            else -> {
                with(view.getTag(R.id.tag_obj)  as? Catalog){
                    println(this)
                    (context as? BaseActivity)?.dispatchPages(this)
                }
            }
        }
    }

    /**
     * Does nothing if target is still null.
     */
    fun beFocused(){
        target?.requestFocus()
    }
}
