/*
 * Loads catalog covers with Glide into an endless horizontal RecyclerView and keeps the focused
 * item centred and drawn on top. Focus changes and clicks go to an OnItemListener. Gaining focus
 * hides the cover, at once the first time and after 270 ms afterwards, and losing focus shows it
 * again. D-pad left and right trigger a smooth scroll that recentres the row, and
 * onGetChildDrawingOrder swaps the focused child with the last one so it draws over its
 * neighbours.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.utils.Utils;

import java.util.List;

/**
 * Endless horizontal strip of catalogs. Positions wrap modulo the size of the list from setData,
 * which must be set and non-empty before binding.
 */
public class PartnerAdapter extends RecyclerView.Adapter<PartnerAdapter.ViewHolder> implements RecyclerView.ChildDrawingOrderCallback {
    private OnItemListener mListener;
    private Context context;
    private List<Catalog> mDatas;

    public void setData(List<Catalog> data){
        mDatas = data;
    }

    private RecyclerView recycler;

    /**
     * Child index of the focused row, remembered within a drawing pass to fill the slot the
     * focused child gave up.
     */
    private int focusId;
    private int focusViewIndex;

    public void setOnItemListener(OnItemListener listener) {
        mListener = listener;
    }

    public PartnerAdapter(Context context,RecyclerView recycler) {
        this.context = context;
        this.recycler = recycler;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_partner_recycler, parent, false));
    }

    /**
     * Shared by all rows: count lets only one bind take the initial focus, and first lets only the
     * first focus gain hide its cover at once.
     */
    private int count = 0;
    private int first = 0;
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mDatas.get(position % mDatas.size()).coverImages != null) {
            // Uses the third cover image, so every non-null coverImages list needs at least three
            // entries.
            Glide.with(context).load(mDatas.get(position % mDatas.size()).coverImages.get(2).imageUrl)
                           .apply(Utils.requestOptions())
                .into(holder.img);
        } else {
            Glide.with(context).load(R.drawable.img_partner_default)
                           .apply(Utils.requestOptions())
                .into(holder.img);
        }
        if (mListener != null) {
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // position here is the raw adapter position, not the wrapped data index.
                    mListener.onItemFocusChange(v, position, hasFocus, mDatas.get(position % mDatas.size()).catalogName, holder.img);
                    if (hasFocus) {
                        if (first == 0) {
                            holder.img.setVisibility(View.INVISIBLE);
                            first++;
                            return;
                        }
                        //延时隐藏封面图
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (holder.itemView.hasFocus()) {
                                    holder.img.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 270);
                    } else {
                        holder.img.setVisibility(View.VISIBLE);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v, mDatas.get(position % mDatas.size()));
                }
            });
        }

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keycode, KeyEvent event) {
                // No action check, so both key-down and key-up recentre; returning false lets the
                // RecyclerView still move focus.
                if(keycode == KeyEvent.KEYCODE_DPAD_RIGHT || keycode == KeyEvent.KEYCODE_DPAD_LEFT){
                    if(recycler.hasFocus()) {
                        refreshFocusItemToCenter(holder.itemView);
                    }
                }
                return false;
            }
        });
        // Only the first bind of the row at this fixed offset takes focus and hides its cover;
        // count blocks every later one.
        if (position == mDatas.size() + 9999 - 4 && count == 0) {
            holder.itemView.requestFocus();
            holder.img.setVisibility(View.INVISIBLE);
            count++;
        }
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.partner_item_img);
        }
    }

    public interface OnItemListener {
        void onItemFocusChange(View v, int position, boolean hasFocus, String name, ImageView img);

        void onItemClick(View v, Catalog catelog);
    }

    private void refreshFocusItemToCenter(View view) {
        if (view != null) {
            int[] Position = new int[2];
            view.getLocationInWindow(Position);
            // Target left edge of a centred item, allowing for its scale: recycler x 0, width 1920
            // and item width 300 at scale 1.2 give 960 - 180 = 780, so an item at window x 900
            // scrolls by 120.
            int tDes = (int)(recycler.getX() + recycler.getWidth()/2 - (view.getWidth() * view.getScaleX()) / 2);
            if (Position != null && Position[0] != tDes) {
                recycler.smoothScrollBy(Position[0] - tDes, 0);
                recycler.postInvalidate();
            }
        }
    }

    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        // Draws the focused child last and gives its slot to the last child: with 5 children and
        // focus at 1, i 1 returns 4 and i 4 returns 1. This depends on i being asked in ascending
        // order, so focusId is set first.
        focusViewIndex = recycler.indexOfChild(recycler.getFocusedChild());
        if(focusViewIndex != -1){
            if(focusViewIndex == i){
                focusId = i;
                i = childCount - 1;
            } else if(i == childCount - 1){
                i = focusId;
            }
        }
        return i;
    }
}
