/*
 * Builds a screen for one catalog. It first requests the catalog's info and paints the root
 * background from one of its cover images. It then requests a content list for every child catalog
 * and shows the list only once every child has answered. All replies come back through onSuccess,
 * which tells them apart by the first extra int: -1 marks the catalog info, and a value of 0 or
 * more is the child's position. Child replies are stored by that position, so they may arrive in
 * any order.
 */
package com.chinamobile.hestudy.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.BrandAdapter;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.bean.TopicCataloginfoBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.talletra.serianumber.login.IView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandFragment extends BaseFragment implements IView
{
    private View root;
    private RecyclerView recyclerView;
    /**
     * Holds one parsed reply per child position; its size, compared with the number of children,
     * tells when every child list has arrived.
     */
    private SparseArray<ContentListBean> listData = new SparseArray<>();
    /**
     * Set from the catalog reply before any child request is sent, so it is already filled when
     * child replies are counted against it.
     */
    private List<TopicCataloginfoBean.CatalogInfo> children;
    
    /**
     * Stores the catalog id under "data"; onCreateView falls back to "0" when the argument is
     * missing.
     */
    public static BrandFragment newInstance(String data)
    {
        Bundle args = new Bundle();
        BrandFragment fragment = new BrandFragment();
        args.putString("data", data);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        root = inflater.inflate(R.layout.fragment_brand, container, false);
        String id = getArguments().getString("data","0");
    
        getCatalogInfo(id);
        
        recyclerView = (RecyclerView)root.findViewById(R.id.brand_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return root;
    }
    
    /**
     * The tag -1 passed with this request sends its reply to getBrandChildren rather than into
     * listData.
     */
    private void getCatalogInfo(String id)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("catalogId",id);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    
        try
        {
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.study.example/client/interface/getCatalogInfo",json,-1);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    private void getBrandChildren(String data)
    {
        TopicCataloginfoBean bean = GetJsonToJavaBean.getInstance().transition(data,TopicCataloginfoBean.class);
    
        // Takes the second cover image (index 1), so the reply needs at least two images; the
        // bitmap loads asynchronously and becomes the root background when ready.
        Glide.with(this).asBitmap().load(bean.getCatalogInfo().getCoverImages().get(1).getImageUrl()).into(new SimpleTarget<Bitmap>()
        {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition)
            {
                root.setBackground(new BitmapDrawable(getResources(),bitmap));
            }
        });
    
        // The loop position is sent as the request tag so each reply lands in the matching slot;
        // with three children the tags are 0, 1 and 2.
        int index = 0;
        children = bean.getCatalogInfo().getChildren();
        for(TopicCataloginfoBean.CatalogInfo info:children)
        {
            getContentCalatInfo(info.getCatalogId(),index);
            index++;
        }
    }
    
    /**
     * Asks for up to 50 items from start "1"; every value is sent as a string, and the index is
     * passed as the reply tag.
     */
    private void getContentCalatInfo(String id,int index)
    {
        JSONObject json = new JSONObject();
        
        try
        {
            json.put("catalogId", id);
            json.put("channelCode", "");//频道
            json.put("start", "1");
            json.put("count", "50");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        try
        {
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.study.example/client/interface/getContentListByCatalog", json,index);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onSuccess(String data, int... params)
    {
        // A reply that arrives after the fragment is destroyed has no screen to fill.
        if (!mIsSceneEffective)
        {
            return;
        }
        // A negative tag is the catalog info reply; any other value is a child position.
        int index = params[0];
        if(index<0)
        {
            getBrandChildren(data);
        }
        else
        {
            ContentListBean bean = GetJsonToJavaBean.getInstance().transition(data,ContentListBean.class);
            // put replaces any reply already stored under the same index, so a repeated reply does
            // not raise the count.
            listData.put(index,bean);
            // Example with three children: replies for 2 and then 0 give size 2, and no list yet;
            // the reply for 1 makes size 3 and sets the adapter. With no children, no child
            // request is made and no adapter is set.
            if (listData.size() == children.size())
            {
                recyclerView.setAdapter(new BrandAdapter(getActivity(),children,listData));
            }
        }
    }
    
    @Override
    public void onFailure(int... params)
    {
    
    }
}
