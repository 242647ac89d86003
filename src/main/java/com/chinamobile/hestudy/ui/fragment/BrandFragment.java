/*
 * Shows one brand's catalog as a vertical list, split into view and presenter. newInstance stores
 * a catalog id and a color in the arguments. initView creates a BrandPresenter, binds itself as
 * the view and asks it to load that id, defaulting to "0". Through the contract, setBackground
 * receives an image URL that Glide loads into the host window's background. buildListView receives
 * the catalogs and their course lists, hides the progress view and installs a BrandAdapter tinted
 * with the stored color.
 */
package com.chinamobile.hestudy.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.contract.BrandContract;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.presenter.BrandPresenter;
import com.chinamobile.hestudy.ui.adapter.BrandAdapter;

import java.util.List;

public class BrandFragment extends BaseFragment implements BrandContract.View {

    private RecyclerView recyclerView;

    private View progress;

    /**
     * Values go into the arguments Bundle, which the framework restores when it recreates the
     * fragment; plain constructor parameters would not be restored.
     */
    public static BrandFragment newInstance(String data, int color) {
        Bundle args = new Bundle();
        BrandFragment fragment = new BrandFragment();
        args.putString("cid", data);
        args.putInt("color", color);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_brand, container, false);
        progress = root.findViewById(R.id.brand_progress);
        recyclerView = (RecyclerView) root.findViewById(R.id.brand_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        BrandPresenter presenter = new BrandPresenter();
        presenter.setView(this);
        presenter.loadData(getArguments().getString("cid", "0"));
        return root;
    }

    @Override
    public void setBackground(String url) {
        // Glide.with(this) ties the request to this fragment's lifecycle. Because the drawable
        // goes to the window and not to an ImageView, a custom target receives it.
        Glide.with(this)
                .load(url)
                .transition(new DrawableTransitionOptions().crossFade(1000))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        getActivity().getWindow().setBackgroundDrawable(resource);
                    }
                });
    }

    @Override
    public void buildListView(List<Catalog> data, SparseArray<CourseList> children) {
        // The progress view is hidden only here, so it stays visible until the presenter delivers
        // the list.
        progress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Falls back to 0 when no color was stored, for example if the fragment was created
        // without newInstance.
        int color = getArguments().getInt("color", 0);
        recyclerView.setAdapter(new BrandAdapter(getActivity(), data, children, color));
    }
}
