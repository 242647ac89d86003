/*
 * Shows either a history or a collection fragment in one container, picked by the intent's "type"
 * extra, and passes the menu key on to the collection fragment.
 */
package com.chinamobile.hestudy.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView

import com.chinamobile.hestudy.ui.fragment.CollectFragment
import com.chinamobile.hestudy.ui.fragment.HistoryFragment

class HistoryActivity : BaseActivity() {


    companion object {
        @JvmField var HISTORY=1
        @JvmField var COLLECT=2
    }

    /**
     * Read once from the launching intent, with HISTORY as the default when the extra is missing;
     * any other value takes the collection branch.
     */
    val type by lazy {
        intent.getIntExtra("type", HISTORY)
    }

    /**
     * Kept in a field so that onKeyDown reaches the same instance that initView put into the
     * container.
     */
    val cFragment by lazy {
        CollectFragment()
    }

    override fun initView(savedInstanceStat: Bundle?) {
        val list = (0..10).map { }
        initRootView(com.chinamobile.hestudy.R.layout.activity_history)
        var title = findViewById<TextView>(com.chinamobile.hestudy.R.id.title)
        if (type == HISTORY) {
            title.text="学习记录"
            fragmentManager.beginTransaction().replace(com.chinamobile.hestudy.R.id.container, HistoryFragment()).commit()
        } else {
            title.text="我的收藏"
            fragmentManager.beginTransaction().replace(com.chinamobile.hestudy.R.id.container, cFragment).commit()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (type == COLLECT) cFragment.transform()
        }

        return super.onKeyDown(keyCode, event)
    }

}
