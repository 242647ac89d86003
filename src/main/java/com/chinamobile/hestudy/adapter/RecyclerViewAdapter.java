/*
 * Serves as a generic single-layout RecyclerView adapter. onCreateViewHolder inflates
 * getLayoutId(viewType) and wires click, long-click and focus listeners once per holder, and
 * onBindViewHolder hands the row's item to the subclass's convert. The listeners look up the
 * adapter position at event time and pass getData(position) on, so they stay correct after
 * inserts. ViewHolder caches found views by id and offers chained setters for text, rounded images
 * and brightness.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.libinterface.OnItemClickListener;
import com.chinamobile.hestudy.libinterface.OnItemFocusChangeListener;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;
import com.chinamobile.hestudy.utils.ImageLightUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows all use one layout: subclasses fill a row in convert. Clicks,
 * long clicks and focus changes of a row go to the listeners with the row's data and position.
 */
public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    /**
     * Starts empty, so getItemCount is 0 until add supplies a list.
     */
    protected List<T> mDatas = new ArrayList<T>();
    private OnItemClickListener mOnItemClickListener;
    private OnItemFocusChangeListener mOnItemFocusChangeListener;

    public RecyclerViewAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T t);

    /**
     * Shows datas, of which the count items from start on are new.
     */
    public void add(int start, int count, List<T> datas) {
        // The list is replaced outright, so it must already hold the old items at their old
        // positions, with count new ones from start on. Example: with 10 items shown, add(10, 5,
        // list of 15) announces positions 10 to 14.
        mDatas = datas;
        notifyItemRangeInserted(start, count);
    }

    public int getPosition(ViewHolder holder) {
        // This can be RecyclerView.NO_POSITION when the holder is being removed or has not been
        // laid out yet.
        return holder.getAdapterPosition();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        mOnItemFocusChangeListener = listener;
    }

    /** The layout a row of this view type is inflated from. */
    protected int getLayoutId(int viewType) {
        // viewType is ignored here, so every row uses the constructor's layout unless a subclass
        // overrides this.
        return mLayoutId;
    }

    /** The data shown at an adapter position. */
    protected Object getData(int position) {
        // Listeners receive this value, not mDatas directly, so a subclass overriding it changes
        // what they get.
        return mDatas.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached once per holder here, rather than on each bind, so rebinding does
        // not replace them.
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false));
        final View view = holder.getConvertView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // The NO_POSITION check skips events from rows being removed, where getData would
                // throw.
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick((ViewGroup) v.getParent(), v, getData(position), position);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // Returns true only when a listener exists and consumes the long click; otherwise
                // false lets the normal click handling go on.
                return mOnItemClickListener != null && position != RecyclerView.NO_POSITION
                        && mOnItemClickListener.onItemLongClick((ViewGroup) v.getParent(), v, getData(position), position);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int position = holder.getAdapterPosition();
                if (mOnItemFocusChangeListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemFocusChangeListener.onItemFocusChanged((ViewGroup) v.getParent(), v, getData(position), position, hasFocus);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding reads mDatas directly, not getData, so convert always gets a T.
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * A row: finds its views once and fills them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Keyed by view id. An id that is not in the layout stores null, so it is searched for
         * again on the next call.
         */
        private final SparseArray<View> mViews = new SparseArray<View>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View getConvertView() {
            return itemView;
        }

        public View getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return view;
        }

        public ViewHolder setText(int viewId, CharSequence text) {
            ((TextView) getView(viewId)).setText(text);
            // Each setter returns this, so calls can be chained on one holder.
            return this;
        }

        /** Loads url into the image view, with placeholder until it comes, its corners rounded by radius. */
        public ViewHolder displayImage(int viewId, String url, int placeholder, int radius) {
            // The placeholder drawable shows until the load finishes; rounding applies to all four
            // corners with a margin of 0.
            Glide.with(itemView.getContext()).load(url)
                    .apply(RequestOptions.placeholderOf(placeholder)
                            .transform(new RoundedCornersTransformation(itemView.getContext(), radius, 0, RoundedCornersTransformation.CornerType.ALL)))
                    .into((ImageView) getView(viewId));
            return this;
        }

        /** Brightens (positive) or darkens (negative) the image view by brightness. */
        public ViewHolder exposureImage(int viewId, int brightness) {
            ImageLightUtil.changeLight((ImageView) getView(viewId), brightness);
            return this;
        }
    }
}
