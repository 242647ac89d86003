/*
 * Abstract base for the app's activities. onCreate runs the subclass's initView inside a try
 * block, so an exception there is printed and does not end the activity. Each resume and pause is
 * reported to MobclickAgent. Helpers build a layout with a shared progress bar, set the window
 * background, show toasts and start activities. dispatchPages chooses a destination from a
 * Catalog's description text. dispatchWebPages parses a link and routes it by its type query
 * parameter, and type 4 reuses dispatchPages.
 */
package com.chinamobile.hestudy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.galletix.xjcartoon4migu.activity.WisdomEdenActivity;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.ui.web.WebActivity;
import com.umeng.analytics.MobclickAgent;

import org.jetbrains.annotations.NotNull;

/**
 * activity基类
 */
public abstract class BaseActivity extends Activity {
    /**
     * Set only by initRootView, and showProgress relies on it. A subclass that shows progress
     * without calling initRootView has to override showProgress, as Category2Activity does.
     */
    protected ProgressBar baseProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If initView throws, the trace is printed and the activity stays open with whatever views
        // were set up before the failure.
        try {
            initView(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置根布局
     *
     * @param resId 主页面布局id
     */
    protected void initRootView(int resId) {
        // The base layout supplies the progress bar and the container. The page layout is added at
        // index 0, so it becomes the first child of base_container and is drawn under any children
        // that container already has.
        setContentView(R.layout.view_base_linear);
        baseProgress = (ProgressBar) findViewById(R.id.base_progressBar);
        FrameLayout container = (FrameLayout) findViewById(R.id.base_container);
        container.addView(getLayoutInflater().inflate(resId, null), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so the analytics agent sees each visible period of
        // the activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 设置背景
     *
     * @param resId
     */
    protected void setBackground(@DrawableRes int resId) {
        Window window = getWindow();
        window.setBackgroundDrawableResource(resId);
    }

    /**
     * toast
     */
    protected void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    protected Intent createIntent(Class clazz) {
        return new Intent(this, clazz);
    }

    /**
     * 页面跳转
     */
    protected void go(Class clazz) {
        startActivity(createIntent(clazz));
    }

    protected void go(Intent intent) {
        startActivity(intent);
    }

    protected abstract void initView(@Nullable Bundle savedInstanceState);

    public void showProgress(boolean b) {
        baseProgress.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Conditions are checked in order, so a description containing "http:" or "https:" always
     * opens WebActivity before any exact match is tried. The description must be non-null because
     * contains is called on it first. For example, "MBPP" opens BBCTopicActivity with the
     * catalog's id and name, and any text that matches nothing goes to TemplateActivity.
     */
    public void dispatchPages(Catalog catalog) {
        String desc = catalog.description;
        String id = catalog.catalogId;
        String name = catalog.catalogName;
        Intent intent = new Intent();
        if (desc.contains("http:") || desc.contains("https:")) {
            intent.setClass(this, WebActivity.class);
            intent.putExtra("web_url", desc);
            this.startActivity(intent);
        } else if ("1".equals(desc)) {
            intent.setClass(this, DetailActivity.class);
            intent.putExtra("catalog_id", id);
            intent.putExtra("catalog_title", name);
            intent.putExtra("param_desc", desc);
            this.startActivity(intent);
        } else if ("XJIA".equals(desc)) {
            go(WisdomEdenActivity.class);
        } else if ("MBPP".equals(desc)) {
            startActivity(new Intent(this, BBCTopicActivity.class)
                    .putExtra("catalog_id", id)
                    .putExtra("catalog_title", name));
        } else if ("1278183".equals(desc)) {
            // Here catalog_id is the description parsed as an Integer, not the catalog's id, so
            // Category2Activity reads 1278183 through getIntExtra. The other destinations receive
            // a String extra.
            startActivity(new Intent(this, Category2Activity.class).putExtra("catalog_id", Integer.valueOf(desc)));
        } else if ("QZYE".equals(desc)) {
            startActivity(new Intent(this, ChildrenActivity.class));
        } else if ("DCJ".equals(desc)) {
            startActivity(createIntent(JukeboxActivity.class)
                    .putExtra("catalog_id", id));
        } else {
            intent.setClass(this, TemplateActivity.class);
            intent.putExtra("catalog_id", id);
            intent.putExtra("catalog_title", name);
            intent.putExtra("param_desc", desc);
            this.startActivity(intent);
        }
    }

    /**
     * Every query value starts as null and actid starts at 0, which falls to the default case, so
     * a link that cannot be parsed starts nothing.
     */
    public void dispatchWebPages(@NotNull String url) {
        String mCatalogId = null;
        String mContentId = null;

        String mTitle = null;
        String desc = null;
        int actid = 0;
        // The URL is parsed once before the try block, so the query step below still has a Uri if
        // the rewrite throws.
        Uri redirectUri = Uri.parse(url);
        try {
            // Each "|||" in the link becomes "&", so a link written as "?type=5|||cataId=7" reads
            // as "?type=5&cataId=7" when its query is parsed.
            redirectUri = Uri.parse(url.replaceAll("\\|\\|\\|", "&"));
            // Links with the "ues" scheme open in WebActivity with "http" put in. Only the
            // leading scheme is changed; the rest of the string is kept.
            if ("ues".equals(redirectUri.getScheme())) {
                String hq = "http" + redirectUri.toString().substring("ues".length());
                Intent hintent = new Intent(BaseActivity.this, WebActivity.class);
                hintent.putExtra("web_url", hq);
                BaseActivity.this.startActivity(hintent);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The type is parsed first. If it is missing or not a number, Integer.parseInt throws
            // NumberFormatException and the remaining parameters are left null, and actid stays 0.
            actid = Integer.parseInt(redirectUri.getQueryParameter("type"));
            mCatalogId = redirectUri.getQueryParameter("cataId");
            mTitle = redirectUri.getQueryParameter("title");
            desc = redirectUri.getQueryParameter("kind");
            mContentId = redirectUri.getQueryParameter("contId");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Only types 4, 5, 9, 10, 12, 13 and 14 start anything; every other value is ignored.
        switch (actid) {
            case 5:
                // Opens the detail page with both the catalog id and the course id taken from the
                // link.
                Intent intent = new Intent(BaseActivity.this, DetailActivity.class);
                intent.putExtra("catalog_id", mCatalogId);
                intent.putExtra("course_id", mContentId);
                BaseActivity.this.startActivity(intent);
                break;
            case 4:
                String[] nidrandomArrays = getResources().getStringArray(R.array.nid_random_arrays);
                int random = (int) (Math.random() * 3);
                String randomNid = nidrandomArrays[random];
                // A Catalog is built from the query so that the routing rules of dispatchPages
                // apply; the kind parameter plays the role of the catalog's description.
                Catalog catalog = new Catalog();
                catalog.catalogId = mCatalogId;
                catalog.catalogName = mTitle;
                catalog.description = desc;
                dispatchPages(catalog);
                break;
            case 9://跳转至二级目录
                // cataId is converted to an Integer because Category2Activity reads catalog_id
                // with getIntExtra.
                go(new Intent(this, Category2Activity.class).putExtra("catalog_id", Integer.valueOf(mCatalogId)));
                break;
            case 10://WEB页面H5
                Intent hintent = new Intent();
                hintent.setClass(BaseActivity.this, WebActivity.class);
                // Unlike dispatchPages, WebActivity receives a catalog_id here and no web_url.
                hintent.putExtra("catalog_id", mCatalogId);
                BaseActivity.this.startActivity(hintent);
                break;
            case 12:
                go(WisdomEdenActivity.class);
                break;
            case 13://品牌清单
                go(BrandZoneActivity.class);
                break;
            case 14:
                go(StudentActivity.class);
                break;
            default:
                break;
        }
    }
}
