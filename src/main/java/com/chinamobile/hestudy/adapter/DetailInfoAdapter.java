/*
 * Fills a header-and-footer RecyclerView adapter supplied by a base class. The header shows a
 * catalog's first cover image, each content row shows a title and a logo, and the footer shows a
 * plain string. The base class provides the holders and the display helpers. This subclass maps
 * bean fields to view ids and clears Glide requests on recycled views.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.CatalogInfoBean;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.fragment.ChannelFragment;

public class DetailInfoAdapter extends HeaderAndFooterRecyclerViewAdapter<ContentInfoBean, CatalogInfoBean.CatalogInfo, String> {

    private ChannelFragment fragment;

    public DetailInfoAdapter(Context context, int contentLayout, int headerLayout, int footerLayout) {
        super(context, contentLayout, headerLayout, footerLayout);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        Log.e("jsx=onViewRecycled", "onViewRecycled");
        View img = holder.getView(R.id.scale_zone);
        if (holder instanceof ViewHolder && img != null) {
            Glide.with(img).clear(img);
        }
    }

    @Override
    public void convertHeader(ViewHolder viewHolder, CatalogInfoBean.CatalogInfo catalogInfo) {
        //设置header的内容
        viewHolder.displayImage(R.id.scale_zone, catalogInfo.getCoverImages().get(0).getImageUrl(), R.drawable.default7, 6);
        viewHolder.exposureImage(R.id.scale_zone, -30);
    }

    @Override
    public void convertFooter(ViewHolder viewHolder, String s) {
        //设置footer的内容
        viewHolder.setText(R.id.footer_tv, s);
    }

    @Override
    public void convert(ViewHolder viewHolder, ContentInfoBean contentInfoBean) {
        //设置item的内容
        viewHolder.setText(R.id.item_title, contentInfoBean.getContentName());
        // Logo paths are relative, so the fixed URL prefix is prepended before loading.
        viewHolder.displayImage(R.id.item_logo, "http://m.studyhost.example/client" + contentInfoBean.getMiddleLogo(), R.drawable.default5,6);
        viewHolder.exposureImage(R.id.item_logo, -30);
    }

    public void setFragment(ChannelFragment fragment) {
        this.fragment = fragment;
    }

}
