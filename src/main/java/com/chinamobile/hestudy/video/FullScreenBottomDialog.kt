/*
 * A bottom-anchored dialog for choosing video clarity and scale with a remote's D-pad. Each of the
 * two parent radio buttons shows its own child group on key release. Pressing down on a parent
 * records it in lastView, so that pressing up on a child option returns focus there. Checking a
 * child whose label differs from the current value stores that label and notifies the listener.
 * Because the listener is lateinit, it must be set through setStatusListener before any choice is
 * made.
 */
package com.chinamobile.hestudy.video

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import com.chinamobile.hestudy.R

class FullScreenBottomDialog(context:Context) : Dialog(context, R.style.full_screen_bottom_dialog), View.OnKeyListener {

    /**
     * Resolved lazily because findViewById finds nothing until setContentView runs in onCreate.
     */
    val clarityRdg : RadioGroup by lazy { findViewById(R.id.rdg_child_clarity) as RadioGroup }
    val scaleRdg : RadioGroup by lazy { findViewById(R.id.rdg_child_scale) as RadioGroup }

    var lastView : View? = null

    /**
     * Labels of the initially chosen options; checked-change handlers compare against these so
     * that picking the same label again does not notify.
     */
    var curCharity = "高清"
    var curScale = "原始"

    lateinit var listener : OnCharityOrScaleChangeListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing the decor padding and setting MATCH_PARENT width lets the dialog span the full
        // screen width at the bottom.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val lp = window!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
        window!!.setGravity(Gravity.BOTTOM)
        setContentView(R.layout.view_video_bottom_menu)

        initParentEvent()
        initChildEvent()
    }

    fun initParentEvent(){
        val charityRdBtn = findViewById(R.id.rd_parent_clarity) as RadioButton
        val scaleRdBtn = findViewById(R.id.rd_parent_scale) as RadioButton

        charityRdBtn.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Remembered so that the up key on a child option can send focus back to this
                    // parent.
                    lastView = v
                    v.isActivated = true
                }
            } else if (event.action == KeyEvent.ACTION_UP){
                // Any key release on this parent clears the mark, shows the clarity group and
                // hides the scale group.
                v.isActivated = false
                clarityRdg.visibility = View.VISIBLE
                scaleRdg.visibility = View.GONE
            }
            // Returning false leaves the key to default handling, so focus still moves down
            // normally.
            return@setOnKeyListener false
        }

        scaleRdBtn.setOnKeyListener(object : View.OnKeyListener{
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        lastView = v
                        v.isActivated = true
                    }
                } else if (event.action == KeyEvent.ACTION_UP){
                    v.isActivated = false
                    // The mirror of the clarity parent: this parent shows the scale group and
                    // hides the clarity group.
                    clarityRdg.visibility = View.GONE
                    scaleRdg.visibility = View.VISIBLE
                }
                return false
            }
        })
    }

    fun initChildEvent(){
        clarityRdg.setOnCheckedChangeListener { group, checkedId ->
            val radioBtn = group.findViewById(checkedId) as RadioButton
            // Only a label that differs from curCharity is stored and reported; if listener was
            // never set, this access throws because it is lateinit.
            if (radioBtn.text != curCharity){
                curCharity = radioBtn.text.toString()
                listener.onClarityChange(curCharity)
            }
        }
        scaleRdg.setOnCheckedChangeListener { group, checkedId ->
            val radioBtn = group.findViewById(checkedId) as RadioButton
            if ((radioBtn.text != curScale)){
                curScale = radioBtn.text.toString()
                listener.onScaleChange(curScale)
            }
        }
        // The five child buttons share this dialog's onKey, so pressing up from any of them
        // returns focus to the parent.
        findViewById<View>(R.id.rd_child_charity_high).setOnKeyListener(this)
        findViewById<View>(R.id.rd_child_charity_normal).setOnKeyListener(this)
        findViewById<View>(R.id.rd_child_charity_low).setOnKeyListener(this)
        findViewById<View>(R.id.rd_child_scale_original).setOnKeyListener(this)
        findViewById<View>(R.id.rd_child_scale_full).setOnKeyListener(this)
    }

    // 子选项按上键时，焦点回到上次进入的父级按钮
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // If no parent was entered with down, lastView is null and nothing extra happens;
                // returning false still lets default focus movement run.
                lastView?.requestFocus()
            }
        }
        return false
    }

    public fun setStatusListener(listener : OnCharityOrScaleChangeListener) {
        this.listener = listener
    }

    interface OnCharityOrScaleChangeListener{

        fun onClarityChange(level : String)

        fun onScaleChange(type : String)
    }

}
