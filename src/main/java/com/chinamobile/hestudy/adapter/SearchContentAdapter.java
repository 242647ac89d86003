/*
 * Fills a grid of search results, each cell a logo image with a title, and hands every returned
 * cell to the ScaleGridViewTopic passed to the constructor. Binding is skipped for positions below
 * focusedPaga, and for position 0 when focusedItemIndex lies outside -1..7. A skipped cell keeps
 * whatever it showed before. updateItemData sends a message to the handler, which finds that
 * position's visible child in the grid set by setGridView and replaces its background.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.SearchInfoBean;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;
import com.chinamobile.hestudy.ui.ScaleGridViewTopic;

public class SearchContentAdapter extends ListBaseAdapter<SearchInfoBean> {

    private ScaleGridViewTopic mGridView;
    private GridView mgridview;
    private int focusedItemIndex;
    /**
     * Positions below this value are not rebound in getView.
     */
    private int focusedPaga;

    public SearchContentAdapter(Context context, ScaleGridViewTopic gridView) {
        super(context);
        mContext = context;
        mGridView = gridView;
    }

    public void setFocusedItemIndex(int focusedItemIndex) {
        this.focusedItemIndex = focusedItemIndex;
    }

    public void setFocusedPaga(int focusedPaga) {
        this.focusedPaga = focusedPaga;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        int type = getItemViewType(position);
        if (convertView == null) {
            convertView = inflateTypeView(type);
            viewHolder = new ViewHolder();
            setViewHolder(viewHolder, convertView, type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Trace: with focusedPaga 8, position 3 is skipped. With focusedPaga 0 and
        // focusedItemIndex 9, position 0 is skipped. With focusedItemIndex -1 or 0..7, position 0
        // is bound. focusedItemIndex starts at 0.
        if (focusedPaga > position
                || (position == 0 && focusedItemIndex != -1 && (focusedItemIndex < 0 || focusedItemIndex > 7))) {

        } else {
            resetView(viewHolder, type);

            SearchInfoBean bean = mItems.get(position);

            updateItemView(viewHolder, bean, position);
        }

        if (mGridView != null) {
            // Called for every cell the grid requests, whether or not it was rebound.
            mGridView.setAdapterItemView(convertView);
        }

        return convertView;
    }

    private View inflateTypeView(int type) {
        View view = null;
        view = mLayoutInflater.inflate(R.layout.channel_list_activity_gridview_item, null);
        return view;
    }

    private void resetView(ViewHolder viewHolder, int type) {
        // Shows the default5 image while Glide loads the logo.
        viewHolder.mLogoImageView.setImageResource(R.drawable.default5);
        viewHolder.mTextView.setText("");
    }

    private void updateItemView(ViewHolder viewHolder, SearchInfoBean bean, int position) {
        Glide.with(mContext)
                .load("http://media.example/client" + bean.getContentInfo().getMiddleLogo())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, 6, 0, RoundedCornersTransformation.CornerType.ALL)))
                .into(viewHolder.mLogoImageView);
        // String concatenation turns a null name into the text "null".
        viewHolder.mTextView.setText(bean.getContentInfo().getContentName() + "");
    }

    private void setViewHolder(ViewHolder viewHolder, View convertView, int type) {
        viewHolder.mLogoImageView = (ImageView) convertView
                .findViewById(R.id.gird_item_logo);
        viewHolder.mTextView = (TextView) convertView
                .findViewById(R.id.gird_item_title);

    }

    private static class ViewHolder {
        private ImageView mLogoImageView;
        private TextView mTextView;
    }

    public void setGridView(GridView gridv) {
        this.mgridview = gridv;
    }

    /**
     * The message carries the adapter position in arg1. setGridView must have been called first,
     * because the handler reads mgridview.
     */
    public void updateItemData(int position) {
        Message msg = Message.obtain();
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * adapter, so handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // getChildAt counts only visible children, so the first visible position is
            // subtracted. For example, position 10 with first visible 8 gives child 2. An
            // off-screen position returns null and is skipped.
            View view = mgridview.getChildAt(msg.arg1 - mgridview.getFirstVisiblePosition());
            if (view != null) {
                RelativeLayout re = (RelativeLayout) view.findViewById(R.id.gridview_item);
                re.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.topic_list_item_selector));
            }
        }

    };
}
