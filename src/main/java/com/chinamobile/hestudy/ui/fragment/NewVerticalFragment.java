/*
 * Catalog page with a row of sub-catalog tabs above a single-row course list. initView reads
 * catalog_id from the arguments, requests that catalog and shows a loading dialog. The response
 * sets the page background from the second cover image and builds the tab row from the children.
 * The first child's courses load at once, and clicking a tab reloads the course list for that
 * child through getCourseInfo. A shadow image is toggled by course count and scroll direction.
 */
package com.chinamobile.hestudy.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.result.CatalogInfo;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.ui.adapter.VerticalCourseAdapter;
import com.chinamobile.hestudy.ui.adapter.VerticalIndexAdapter;
import com.chinamobile.hestudy.ui.custom.LoadingDialog;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewVerticalFragment extends BaseFragment {
    private HorizontalGridView rvIndex;
    private VerticalCourseAdapter courseAdapter;

    private RelativeLayout contain;
    private ImageView itemShadow;
    private LoadingDialog loadingDialog;

    /**
     * Create through this factory; initView reads catalog_id from the arguments and fails without
     * them.
     */
    public static NewVerticalFragment newInstance(String catalogId) {
        Bundle args = new Bundle();
        args.putString("catalog_id", catalogId);
        NewVerticalFragment fragment = new NewVerticalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vertical_new, container, false);
        rvIndex = (HorizontalGridView) rootView.findViewById(R.id.vertical_rv_index);
        HorizontalGridView rvContentLists = (HorizontalGridView) rootView.findViewById(R.id.vertical_rv_content);
        rvContentLists.setNumRows(1);
        courseAdapter = new VerticalCourseAdapter(getActivity());
        rvContentLists.setAdapter(courseAdapter);
        contain = (RelativeLayout) rootView.findViewById(R.id.root_view);
        itemShadow = (ImageView) rootView.findViewById(R.id.item_shadow);
        String catalogId = getArguments().getString("catalog_id");
        getCatalogInfo(catalogId);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        rvContentLists.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling right (dx > 0) hides the shadow, scrolling left shows it; dx == 0
                // leaves it unchanged.
                if (dx != 0) {
                    itemShadow.setVisibility(dx > 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
        return rootView;
    }

    private void getCatalogInfo(String id) {
        JsonObject params = new JsonObject();
        params.addProperty("catalogId", id);
        NetManager.majorApi().getCatalogInfo(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                CatalogInfo catalogInfo = Utils.json2obj(response.body(), CatalogInfo.class);
                // Closed before the body is checked, so an empty or unparsable response still ends
                // the loading dialog.
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
                if (catalogInfo == null || catalogInfo.catalog == null) return;
                // The background uses coverImages index 1, so two entries are needed; otherwise
                // the background stays unchanged.
                if (catalogInfo.catalog.coverImages != null && catalogInfo.catalog.coverImages.size() > 1
                        && catalogInfo.catalog.coverImages.get(1) != null) {
                    String imageUrl = catalogInfo.catalog.coverImages.get(1).imageUrl;
                    updateBackground(imageUrl);
                }
                // With no children no tabs are built and no courses are requested.
                if (catalogInfo.catalog.children != null && catalogInfo.catalog.children.size() > 0) {
                    updateRvIndex(catalogInfo);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        });
    }

    private void updateBackground(String imageUrl) {
        Glide.with(this).asBitmap()
                .load(imageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Wrapped with the fragment's resources so it can serve as the root layout
                        // background.
                        Drawable drawable = new BitmapDrawable(getResources(), resource);
                        contain.setBackground(drawable);
                    }
                });
    }

    private void updateRvIndex(CatalogInfo catalogInfo) {
        // With a single child the tab row is hidden, but that child's courses still load below.
        if (catalogInfo.catalog.children.size() < 2) {
            rvIndex.setVisibility(View.GONE);
        } else {
            VerticalIndexAdapter adapter = new VerticalIndexAdapter(catalogInfo.catalog.children);
            rvIndex.setNumRows(1);
            rvIndex.setAdapter(adapter);
            // Clicking tab p reloads courses for child p; the course list keeps its adapter and
            // only swaps data.
            adapter.setItemListener((v, p) -> getCourseInfo(catalogInfo.catalog.children.get(p).catalogId));
        }
        // Posted so focus is requested after the grid lays out its first child; if none exists
        // yet, nothing is focused.
        new Handler().post(() -> {
            if (rvIndex.getChildAt(0) != null)
                rvIndex.getChildAt(0).requestFocus();
        });
        getCourseInfo(catalogInfo.catalog.children.get(0).catalogId);
    }

    private void getCourseInfo(String courseId) {
        // Asks for courses of this catalog with start 1, count 50 and an empty channel code.
        JsonObject params = Params.call()
                .add("catalogId", courseId)
                .add("channelCode", "")
                .add("start", "1")
                .add("count", "50").toJson();
        NetManager.majorApi().getCourseList(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                CourseList bean = Utils.json2obj(response.body(), CourseList.class);
                // A body that does not parse leaves the previous courses in place.
                if (bean == null) return;
                courseAdapter.swap(bean.list);
                courseAdapter.notifyDataSetChanged();
                // The shadow is shown only when more than five courses are loaded, e.g. 6 shows it
                // and 5 hides it.
                itemShadow.setVisibility(courseAdapter.getItemCount() > 5 ? View.VISIBLE : View.GONE);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }
}
