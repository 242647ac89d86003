/*
 * Shows one QuestionInfo as a full-screen quiz dialog. initView picks the label, the option texts
 * and the correct-answer text from mDatas.type, then shows the stem, with any image loaded through
 * Glide and the rest as HTML text. It passes these, with the shared user_select list, to
 * LmsQuestionAdapter, and initEvent wires the option taps and the buttons. A first confirm press
 * raises isCheckAnswer and refreshes the adapter, and a second press closes the dialog.
 * setContentView in onCreate must run before any lazy view property is read.
 */
package com.chinamobile.hestudy.video

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chinamobile.hestudy.R
import com.chinamobile.hestudy.model.QuestionInfo
import com.chinamobile.hestudy.utils.Utils

class FullScreenLmsDialog(context: Context, val mDatas: QuestionInfo) : Dialog(context, R.style.full_screen_lms_dialog), View.OnClickListener {

    lateinit var questionAdapter: LmsQuestionAdapter
    /**
     * Holds the adapter positions of the chosen options; the same list instance goes to the
     * adapter in setDatas, so later edits here need no second setDatas call.
     */
    val user_select = mutableListOf<Int>()
    /**
     * These lazy lookups find their views only after setContentView has run in onCreate.
     */
    val optionLists: RecyclerView by lazy { findViewById<RecyclerView>(R.id.lms_recycler) }
    val confirmBtn: Button by lazy { findViewById<Button>(R.id.button_check) }
    val choiceStemContain: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.relat_choice_stem) }
    val choiceAnswerContain: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.relat_choice_answer) }
    val tianKTContain: LinearLayout by lazy { findViewById<LinearLayout>(R.id.linne_tianKT) }

    companion object {
        /**
         * Lives in the companion, so every dialog instance shares one flag.
         */
        var isCheckAnswer = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_video_lms)
        optionLists.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        questionAdapter = LmsQuestionAdapter()
        optionLists.adapter = questionAdapter
        // Reset on each creation so a checked state left by an earlier dialog does not carry over.
        isCheckAnswer = false
        initView()
    }

    fun initView() {
        val questionType = findViewById<TextView>(R.id.text_question)
        val optionType = mDatas.type

        var choiceLists = mutableListOf<String>()
        var answerStr: String? = null

        when (optionType) {
            "single_choice" -> {
                questionType.text = "单选题"
                choiceLists = mDatas.metas.choices

                // answer holds option indexes as strings, so answer ["2"] picks choices[2]; a
                // non-numeric entry makes toInt throw.
                answerStr = mDatas.metas.choices[mDatas.answer[0].toInt()]
            }
            "determine" -> {
                questionType.text = "判断题"

                // Answer "0" means 错误 and any other value means 正确; options are added 正确 then 错误,
                // so 正确 sits at position 0.
                answerStr = if ("0" == mDatas.answer[0]) {
                    "错误"
                } else {
                    "正确"
                }

                choiceLists.add("正确")
                choiceLists.add("错误")
            }
            "choice" -> {
                questionType.text = "多选题"
                choiceLists = mDatas.metas.choices

                val builder = StringBuffer()
                // Joins the choice text of each answer index with commas and no trailing comma:
                // answer ["0","2"] with choices [A,B,C] gives "A,C".
                for (i in mDatas.answer.indices) {
                    if (i != mDatas.answer.size - 1) {
                        builder.append(mDatas.metas.choices[mDatas.answer[i].toInt()]).append(",")
                    } else {
                        builder.append(mDatas.metas.choices[mDatas.answer[i].toInt()])
                    }
                }
                answerStr = builder.toString()

            }
            "fill" -> {
                // Only the label is set, so choiceLists stays empty and answerStr stays null.
                questionType.text = "填空题"
            }
        }

        val img_stem = findViewById<ImageView>(R.id.img_stem)
        // The first returned entry is used as the stem image source; null or empty means the stem
        // is text only.
        val stemImgSrcList = Utils.match(mDatas.stem, "img", "src")
        var stemTv: String
        if (stemImgSrcList == null || stemImgSrcList.isEmpty()) {
            img_stem.visibility = View.GONE
            stemTv = mDatas.stem
        } else {
            //填空题
            if ("fill" == optionType) {
                // A fill stem with an image swaps to the fill layout and returns early, so no stem
                // text, adapter data or listeners are set.
                val image_lms_zz = findViewById<ImageView>(R.id.image_lms_zz)
                Glide.with(context).load(stemImgSrcList[0]).into(image_lms_zz)
                choiceStemContain.visibility = View.GONE
                choiceAnswerContain.visibility = View.GONE
                tianKTContain.visibility = View.VISIBLE

                return
            }

            Glide.with(context).load(stemImgSrcList[0]).into(img_stem)
            // Removes only the exact "<img src='" and "' />" markup and the first source, leaving
            // the rest as stem text.
            val replace = mDatas.stem.replace("<img src='", "")
            stemTv = replace.replace("' />", "").replace(stemImgSrcList[0], "")
        }
        val text_choice_stem = findViewById<TextView>(R.id.text_stem)
        text_choice_stem.text = Html.fromHtml(stemTv)

        questionAdapter.setDatas(choiceLists, answerStr, user_select)

        initEvent(optionType)
    }

    fun initEvent(optionType: String) {
        questionAdapter.setOnQuestionItemListener(object : LmsQuestionAdapter.OnQuestionItemListener {
            override fun onItemClick(view: View, position: Int) {
                // Selection is read from the row view; findViewByPosition gives null for a row not
                // laid out, so such a row counts as unselected.
                if (optionLists.layoutManager?.findViewByPosition(position)?.isSelected == true) {
                    optionLists.layoutManager?.findViewByPosition(position)?.isSelected = false
                    user_select.indices.filter { user_select[it] == position }.forEach { user_select.removeAt(it) }
                } else {
                    // For every type but "choice", a new pick first unselects and clears the
                    // previous one, so at most one position is kept.
                    if ("choice" != optionType && user_select.size > 0) {
                        optionLists.layoutManager?.findViewByPosition(user_select[0])?.isSelected = false
                        user_select.clear()
                    }
                    optionLists.layoutManager?.findViewByPosition(position)?.isSelected = true
                    user_select.add(position)
                }

                // The confirm button's background and focusability follow whether anything is
                // selected.
                if (user_select.size > 0) {
                    confirmBtn.setBackgroundResource(R.drawable.selector_lms_check_btn)
                    confirmBtn.isFocusable = true
                } else {
                    confirmBtn.setBackgroundResource(R.drawable.img_confirm_btn)
                    confirmBtn.isFocusable = false
                }
            }
        })

        confirmBtn.setOnClickListener(this@FullScreenLmsDialog)
        findViewById<View>(R.id.button_jiexi).setOnClickListener(this@FullScreenLmsDialog)
    }

    override fun onClick(v: View?) {
        val analysisBtn = findViewById<Button>(R.id.button_jiexi)
        when (v?.id) {
            R.id.button_check -> {
                // The button text doubles as state: after the first check it reads 完成 and the next
                // press closes the dialog.
                if ("完成" == confirmBtn.text) {
                    this.cancel()
                } else {
                    // The flag is raised before the refresh, so rows rebound by
                    // notifyDataSetChanged see the checked state.
                    isCheckAnswer = true
                    questionAdapter.notifyDataSetChanged()

                    confirmBtn.text = "完成"
                    analysisBtn.isFocusable = true
                    analysisBtn.setBackgroundResource(R.drawable.selector_lms_analysis_btn)
                    optionLists.isFocusable = false
                }
            }
            R.id.button_jiexi -> {
                //查看解释
                findViewById<View>(R.id.lms_question_contain)
            }
        }
    }
}
