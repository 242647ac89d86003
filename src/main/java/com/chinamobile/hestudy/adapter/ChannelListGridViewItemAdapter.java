/*
 * Supplies grid cells for content entries, each with a rounded logo and the content name, and
 * brightens the logo of the cell at focusedItemIndex while dimming the others. getView reuses cell
 * views through a tag-held ViewHolder and refills content only for positions that pass the
 * focusedPaga and focusedItemIndex checks. It then hands each cell to the scaling grid given to
 * the constructor. A separate GridView, set by setGridView, is used by updateItemData, which posts
 * the item index through a Handler that gives the matching visible cell a selector background.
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
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;
import com.chinamobile.hestudy.ui.ScaleGridViewTopic;
import com.chinamobile.hestudy.utils.ImageLightUtil;

public class ChannelListGridViewItemAdapter extends ListBaseAdapter<ContentInfoBean> {
    private Context mContext;

    private ScaleGridViewTopic mGridView;
    private GridView mgridview;
    /**
     * A value of -1 sets no page limit, so every position passes the focusedPaga <= position
     * check.
     */
    private int focusedPaga = -1;
    private int focusedItemIndex = -1;
    private int i = 0;
    /**
     * Created with no looper argument, so messages run on the looper of the thread that builds the
     * adapter, and mgridview must be set before any message arrives.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Child indexes are relative to the first visible position, so the item index is offset.
            View  view =  mgridview.getChildAt(msg.arg1 - mgridview.getFirstVisiblePosition());
            // A null child means the item is scrolled out of view, so nothing is changed.
            if(view !=null){
                RelativeLayout   re = (RelativeLayout) view.findViewById(R.id.gridview_item);
                re.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.topic_list_item_selector));
            }
        }
    };

    public ChannelListGridViewItemAdapter(Context context,
                                          ScaleGridViewTopic mGridView) {
        super(context);

        this.mContext = context;
        this.mGridView = mGridView;

    }

    public void setFocusedItemIndex(int index) {
        this.focusedItemIndex = index;
    }

    public void setFocusedPaga(int focusedPaga) {
        this.focusedPaga = focusedPaga;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        int TYPE = getItemViewType(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflateTypeView(TYPE);
            viewHolder = new ViewHolder();
            setViewHolder(viewHolder, convertView, TYPE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Positions below focusedPaga keep whatever the reused view already shows; with
        // focusedPaga 4, cells 0 to 3 are not refilled.
        if (focusedPaga <= position) {
            // Position 0 is refilled only when focusedItemIndex is -1 (through the else branch) or
            // between 0 and 7; with index 9, its cell keeps its old content.
            if (position == 0 && focusedItemIndex != -1) {
                if (focusedItemIndex >= 0 && focusedItemIndex <= (7)) {
                    resetView(viewHolder, TYPE);
                    ContentInfoBean item = mItems.get(position);
                    updateItemView(viewHolder, item, position);
                }
            } else {
                resetView(viewHolder, TYPE);
                ContentInfoBean item = mItems.get(position);
                updateItemView(viewHolder, item, position);
            }
        }

        // Brightness is set on every call, whether or not the cell was refilled, so a moved focus
        // index shows up on the next getView for each cell.
        if (focusedItemIndex == position) {
            ImageLightUtil.changeLight(viewHolder.mLogoImageView, 22);
        } else {
            ImageLightUtil.changeLight(viewHolder.mLogoImageView, -22);
        }

        if (mGridView != null) {
            mGridView.setAdapterItemView(convertView);
        }

        return convertView;
    }

    // 绑定资源文件
    private View inflateTypeView(int TYPE) {
        // Inflated without a parent, so the view is not attached here; the grid attaches it once
        // getView returns it.
        View view = mLayoutInflater.inflate(
                R.layout.channel_list_activity_gridview_item, null);

        return view;
    }

    // 恢复界面
    private void resetView(ViewHolder viewHolder, int TYPE) {
        viewHolder.mLogoImageView.setImageResource(R.drawable.default5);
        viewHolder.mTextView.setText("");
    }

    private void updateItemView(ViewHolder viewHolder, ContentInfoBean item,
                                int position) {

        Glide.with(mContext).load("http://m.content.example/client" + item.getMiddleLogo()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, 6, 0,  RoundedCornersTransformation.CornerType.ALL))).into(viewHolder.mLogoImageView);
        viewHolder.mTextView.setText("" + item.getContentName());

    }

    // 绑定控件
    private void setViewHolder(ViewHolder viewHolder, View convertView,
                               int TYPE) {

        viewHolder.mLogoImageView = (ImageView) convertView
                .findViewById(R.id.gird_item_logo);
        viewHolder.mTextView = (TextView) convertView
                .findViewById(R.id.gird_item_title);

    }

    public void setGridView(GridView gridv) {
        this.mgridview = gridv;
    }

    private static class ViewHolder {
        private ImageView mLogoImageView;
        private TextView mTextView;
    }

    /**
     * Only records the index in arg1 and sends it, so the background change happens later in
     * handleMessage, after this call returns.
     */
    public void updateItemData(int i) {

                      Message msg = Message.obtain();
                      msg.arg1 = i;
                      handler.sendMessage(msg);

    }
}
