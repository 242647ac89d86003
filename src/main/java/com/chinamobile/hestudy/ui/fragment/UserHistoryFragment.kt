/*
 * Shows the accounts used before as a full-screen dialog with one horizontal row. A choice is
 * reported through the callback given to newInstance. The row is built as an empty string, then
 * the stored accounts in reverse of their stored order, then two "-1" entries. The adapter
 * receives this fragment along with that list. Focus moves to position 1 about 100 ms after the
 * view is created.
 */
package com.chinamobile.hestudy.ui.fragment

import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v17.leanback.widget.HorizontalGridView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chinamobile.hestudy.R
import com.chinamobile.hestudy.ui.adapter.UserHistoryAdapter
import com.chinamobile.hestudy.utils.PreferenceUtils

class UserHistoryFragment : DialogFragment() {
    companion object {
        fun newInstance(f: (String) -> Unit): UserHistoryFragment {
            val u = UserHistoryFragment()
            u.callback = f
            return u
        }
    }

    /**
     * Only newInstance sets this, so an instance made through the no-argument constructor leaves
     * it uninitialized and reading it throws.
     */
    lateinit var callback: (String) -> Unit

    val data = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The background is made transparent so only the inflated layout is visible over the
        // full-screen theme.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val root = inflater!!.inflate(R.layout.fragment_user_history, container, false)
        val listView = root.findViewById<HorizontalGridView>(R.id.listView)
        listView.setHasFixedSize(true)
        listView.setNumRows(1)

        // Position 0 holds an empty string, so the stored accounts start at position 1.
        data.add("")
        PreferenceUtils.getAllAccount().reversed().forEach { data.add(it.asString) }

        // Two "-1" entries always follow the accounts, so the list has at least three items.
        data.add("-1")
        data.add("-1")

        listView.adapter = UserHistoryAdapter(this, data)

        // The delay gives the grid time to lay out; findViewByPosition returns null for a row that
        // is not yet laid out. With no stored accounts, position 1 is the first "-1" entry.
        Handler().postDelayed({
            if (data.size > 1) {
                listView?.layoutManager?.findViewByPosition(1)?.requestFocus()
            }
        }, 100)

        return root
    }

}
