/*
 * Lists MyCollect entries in a RecyclerView, binding the title, logo, edit-mode overlays and focus
 * and click handling to each card. An entry whose details are not loaded yet triggers a POST to
 * getContentDetailInfo. The response is handled on the adapter's Handler thread and stored on the
 * bean as isDataReady, isVip and studyNum. It is written to the study-count text only if the
 * holder still shows that content. Callers supply the list with setItem and the RecyclerView with
 * setRecyView before calling setAllFocusEnable; setFocusIndex makes the next bind of that position
 * request focus.
 */
package com.chinamobile.hestudy.adapter.my;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.ContentDetailInfoBean;
import com.chinamobile.hestudy.db.MyCollect;
import com.chinamobile.hestudy.libinterface.OnItemClickListener;
import com.chinamobile.hestudy.libinterface.OnItemFocusChangeListener;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.hestudy.http.okhttp.OkHttpUtils;
import com.hestudy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectRVAdapter extends RecyclerView.Adapter <CollectRVAdapter.MyViewHolder>{
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private OnItemFocusChangeListener mOnItemFocusChangeListener;

    private List<MyCollect> mItems;
    private RecyclerView mRecyclerView;

    private boolean isEdit = false;

    /**
     * One-shot focus request: -1 means none, and the value resets to -1 once the matching position
     * has been bound.
     */
    private int focusIndex = -1;

    /**
     * Bound to the Looper of the thread that builds the adapter; network responses are posted
     * through it before they touch views.
     */
    private Handler mHandler = new Handler();

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setmOnItemFocusChangeListener(OnItemFocusChangeListener mOnItemFocusChangeListener) {
        this.mOnItemFocusChangeListener = mOnItemFocusChangeListener;
    }

    /**
     * Kept by reference and not copied; the caller must notify the adapter after changing the
     * list.
     */
    public void setItem(List<MyCollect> bean) {
        this.mItems = bean;
    }

    public CollectRVAdapter(Context context){
        this.mContext = context;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_content_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        final MyCollect bean = mItems.get(position);
        updateItemView(viewHolder, bean, position);
        // Edit mode shows both the background overlay and the edit icon. setEdit alone does not
        // rebind, so visible cards change only when they are bound again.
        if (isEdit()) {
            viewHolder.mImgBgIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImgBgIv.setVisibility(View.GONE);
        }

        if(isEdit()){
            viewHolder.mEditIv.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mEditIv.setVisibility(View.GONE);
        }

        // Example: after setFocusIndex(3), the next bind of position 3 requests focus and clears
        // the index, so later rebinds of position 3 do not take focus again.
        if( (position ==  focusIndex)){
            Log.e("jsx=colladapter","主动获得焦点=" + position);
            focusIndex = -1;
            viewHolder.itemView.requestFocus();
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
            if(mOnItemClickListener!= null){
                // Uses the position captured at bind time but reads the list at click time, so a
                // card must be rebound after the list changes for the two to match.
                mOnItemClickListener.onItemClick(null, viewHolder.itemView, mItems.get(position), position);
            }
        }
    });

    }

    private void updateItemView(final MyViewHolder holder, final MyCollect bean, final int position){
        // The tag records which content this recycled holder shows, so an async detail response
        // can tell whether the holder has since been rebound.
        holder.itemView.setTag("" + bean.getContentId());

        if (bean.isDataReady) {
            holder.mVipIv.setVisibility(View.INVISIBLE);
            holder.mTextView2.setText("" + bean.studyNum);
        } else {
            holder.mVipIv.setVisibility(View.INVISIBLE);
            // Only the response sets isDataReady, so until a response arrives every bind of this
            // bean sends another request.
            fetchContentDetialInfo(holder, bean);
        }
        holder.mTextView1.setText("" + bean.getVideoName());

        Glide.with(mContext).load("http://m.learn.example/client" + bean.getVideoLogo()).apply(RequestOptions.placeholderOf(R.drawable.default7))
                .apply(RequestOptions.bitmapTransform(
                        new RoundedCornersTransformation(mContext, 10, 0, RoundedCornersTransformation.CornerType.ALL)))
                .into(holder.mLogoImageView);


        // Focusability is forced on at each bind, which overrides an earlier
        // setAllFocusEnable(false) for rebound cards.
        holder.itemView.setFocusable(true);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(mOnItemFocusChangeListener!=null){
                    mOnItemFocusChangeListener.onItemFocusChanged(null, holder.itemView, v, position, hasFocus);
                }
                if(!hasFocus){

                    holder.mTextView1.setSelected(false);
                    holder.mTextView2.setSelected(false);
                    scaleAnimation(holder.mGridItem, 1.0f);
                    holder.mGridItem.setBackgroundResource(0);
                    holder.mSubLl.setVisibility(View.GONE);
                } else {
                    // Focused cards grow to 105 percent with a highlight background; the
                    // study-count row appears only once details are loaded.
                    scaleAnimation(holder.mGridItem, 1.05f);
                    holder.mGridItem.setBackgroundResource(R.drawable.main_item);
                    holder.mTextView1.setSelected(true);
                    if(bean.isDataReady)
                        holder.mSubLl.setVisibility(View.VISIBLE);
                    else
                        holder.mSubLl.setVisibility(View.GONE);
                    holder.mTextView2.setSelected(true);
                }
            }
        });

    }

    private void fetchContentDetialInfo(final MyViewHolder holder, final MyCollect bean) {

        // The request body is a JSON object holding only contentId.
        JSONObject json = new JSONObject();
        try {
            json.put("contentId", bean.getContentId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            OkHttpUtils.postString().url("http://m.learn.example/client/interface/getContentDetailInfo").content(json.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                    .execute(new StringCallback() {
                        // Errors are ignored, so the bean stays not ready and is fetched again on
                        // its next bind.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(final String response, int id) {

                            // Parsing and bean updates are posted to mHandler, so they run on its
                            // Looper thread.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ContentDetailInfoBean cBean = GetJsonToJavaBean.getInstance().transition(response,ContentDetailInfoBean.class);
                                        // isDataReady is set before the fields are read, so a
                                        // failure while parsing them afterwards still leaves the
                                        // bean marked ready.
                                        bean.isDataReady = true;
                                        // isVip is true only when the charge flag is "1" and the
                                        // fee is not "0"; flag "1" with fee "0" gives false.
                                        if (cBean.getContentInfo().getChargeFlag().equals("1")
                                                && !"0".equals(cBean.getContentInfo().getContentExtInfo().getInfoFee())) {
                                            bean.isVip = true;
                                        } else {
                                            bean.isVip = false;
                                        }
                                        bean.studyNum = (cBean.getContentInfo().getContentExtInfo().getStudyCount());
                                        // 判断页面是否已经滚动到了这一条
                                        if (holder.itemView.getTag().equals(bean.getContentId())) {
                                            holder.mTextView2.setText("" + bean.studyNum);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scaleAnimation(View view, float scale) {
        if(view !=  null){
            // Given a single value, ObjectAnimator starts from the current scale, so a quick focus
            // change animates from wherever the card currently stands.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", scale);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", scale);

            AnimatorSet animSet = new AnimatorSet();
            // Both axes run together for 400 ms and slow down toward the target.
            animSet.setDuration(400);
            animSet.setInterpolator(new DecelerateInterpolator());
            animSet.playTogether(anim1, anim2);
            animSet.start();
        }
    }

    @Override
    public int getItemCount() {
        return mItems==null?0:mItems.size();
    }

    public void setFocusIndex(int index) {
        focusIndex = index;
    }

    public void setAllFocusEnable(boolean allFocusEnable){
        if(mRecyclerView!=null){
            // Only cards currently attached as children change; cards created or bound later are
            // made focusable again by updateItemView.
            for(int i=0;i<mRecyclerView.getChildCount();i++){
                View v=mRecyclerView.getChildAt(i);
                v.setFocusable(allFocusEnable);
            }
        }
    }

    public void setRecyView(RecyclerView recyView) {
        this.mRecyclerView = recyView;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public Context mContext;
        private TextView mHeadTv;
        private RelativeLayout mGridItem;

        private ImageView mImgBgIv;
        private ImageView mEditIv;


        private ImageView mLogoImageView;
        private TextView mTextView1;

        private ImageView mVipIv;
        private LinearLayout mSubLl;
        private TextView mTextView2, mTextView3;


        /**
         * Looks up the views of collect_content_item once per holder.
         */
        public MyViewHolder(View convertView) {
            super(convertView);
            mContext = convertView.getContext();
            mLogoImageView = (ImageView) convertView.findViewById(R.id.grid_item_logo);
            mTextView1 = (TextView) convertView.findViewById(R.id.grid_item_title);
            mTextView2=(TextView) convertView.findViewById(R.id.item_study_count);
            mHeadTv = (TextView) convertView.findViewById(R.id.tvHead);
            mGridItem = (RelativeLayout) convertView.findViewById(R.id.gridview_item);

            mImgBgIv = (ImageView) convertView.findViewById(R.id.ivBg);

            mEditIv = (ImageView)convertView.findViewById(R.id.grid_item_play);

            mVipIv = (ImageView)convertView.findViewById(R.id.vip_flag);
            mSubLl = (LinearLayout) convertView.findViewById(R.id.llTsub);
        }
    }
}
