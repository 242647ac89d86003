/*
 * Shows the installed version and asks the server for update info as the screen is built. On
 * success it compares the local version, prefixed with "OTT_", against the server's updateVersion,
 * ignoring case. If they differ, it relabels the button and replaces its click listener with one
 * that opens UpdateDialog.
 */
package com.chinamobile.hestudy.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.chinamobile.hestudy.model.result.UpdateInfo
import com.chinamobile.hestudy.ui.custom.UpdateDialog
import com.chinamobile.hestudy.utils.Utils
import com.chinamobile.hestudy.utils.network.NetAction
import com.chinamobile.hestudy.utils.network.NetManager
import com.google.gson.JsonObject

class InfoActivity : BaseActivity() {

    override fun initView(savedInstanceStat: Bundle?) {
        setBackground(com.chinamobile.hestudy.R.drawable.bg_common)
        setContentView(com.chinamobile.hestudy.R.layout.activity_info)
        val version = findViewById<TextView>(com.chinamobile.hestudy.R.id.info_version)
        val updateBtn = findViewById<Button>(com.chinamobile.hestudy.R.id.info_update)
        version.text = "当前版本：" + Utils.getVersionName()
        var time = System.currentTimeMillis()
        var count = 0
        // Counts clicks that come less than 3000 ms after the previous one, and a slower click
        // resets the count to 0. The first gap is measured from when the screen was built.
        updateBtn.setOnClickListener {
            var s = System.currentTimeMillis() - time
            time = System.currentTimeMillis()
            if (s < 3000) count++
            else count=0
            if (count == 5) {

            }
        }
        NetManager.majorApi().checkUpdate(JsonObject())
                .enqueue(object : NetAction<UpdateInfo>() {
                    override fun onSuccess(body: UpdateInfo?, mark: Any?) {
                        var versionName = "OTT_" + Utils.getVersionName()
                        var code = body?.resultInfo?.code
                        // Only a result code of "200" counts as success. A null body or resultInfo
                        // gives a null code and leaves the button unchanged.
                        if (code == "200") {
                            if (!versionName.equals(body?.info?.updateVersion,ignoreCase = true))  {
                                updateBtn.text = "升级新版本"
                                updateBtn.setOnClickListener {
                                    UpdateDialog.create(this@InfoActivity, body).show()
                                }
                            }
                        }
                    }
                })
    }
}
