/*
 * Reads `catalog_id`, `param_desc` and `catalog_title` from the intent, and uses the `param_desc`
 * code to choose a screen. One of three template fragments is placed into a full-screen container
 * built in code; for any other code, the extras are forwarded to DetailActivity and this activity
 * finishes. The code is first mapped to an int type, and that type chooses the fragment and its
 * arguments.
 */
package com.chinamobile.hestudy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.ui.fragment.BrandFragment;
import com.chinamobile.hestudy.ui.fragment.HorizontalFragment;
import com.chinamobile.hestudy.ui.fragment.NewVerticalFragment;

/**
 * 模板跳转处理
 */

public class TemplateActivity extends BaseActivity {

    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        // The container is built in code; its id, set below, must be in place before the fragment
        // transactions that target R.id.temp_container.
        FrameLayout container = new FrameLayout(this);
        String id = getIntent().getStringExtra("catalog_id");
        String desc = getIntent().getStringExtra("param_desc");
        String title = getIntent().getStringExtra("catalog_title");
        container.setId(R.id.temp_container);
        //设置背景
        getWindow().setBackgroundDrawableResource(R.drawable.bg_common);
        //设置全屏
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(container);
        //区别是否为模板
        int type = -1;//为正常跳转数据
        // Any code not listed leaves type at -1, which falls through to the DetailActivity branch.
        switch (desc) {
            case "MBHB":
                type = 0;
                break;
            case "MBPPGB":
                type = 1;
                break;
            case "MBPPG":
                type = 2;
                break;
            case "MGTJ":
                type = 3;
                break;
        }
        switch (type) {
            case 0: //横版模板
                goHorizontalFragment(id, title);
                break;
            case 1://大牌模板
                // "MBPPGB" and "MBPPG" both open BrandFragment and differ only in the type passed:
                // 1 and 0 respectively.
                goBrandFragment(id, 1);
                break;
            case 2:
                goBrandFragment(id, 0);
                break;
            case 3://竖版模板
                goNewVerticalFragment(id);
                break;
            default:
                // Passes all three extras on unchanged, then finishes, so this activity does not
                // stay on the back stack with an empty container.
                Intent intent = new Intent();
                intent.setClass(this, DetailActivity.class);
                intent.putExtra("catalog_id", id);
                intent.putExtra("catalog_title", title);
                intent.putExtra("param_desc", desc);
                startActivity(intent);
                finish();
                break;
        }

    }

    //横版模板
    private void goHorizontalFragment(String id, String title) {
        // The replace puts the fragment into the container created in initView; each helper
        // commits at once.
        getFragmentManager().beginTransaction()
                .replace(R.id.temp_container, HorizontalFragment.newInstance(id, title))
                .commit();
    }

    //大牌模板
    private void goBrandFragment(String id, int type) {
        getFragmentManager().beginTransaction()
                .replace(R.id.temp_container, BrandFragment.newInstance(id, type))
                .commit();
    }

    //竖版模板
    private void goNewVerticalFragment(String id) {
        getFragmentManager().beginTransaction()
                .replace(R.id.temp_container, NewVerticalFragment.newInstance(id))
                .commit();
    }
}
