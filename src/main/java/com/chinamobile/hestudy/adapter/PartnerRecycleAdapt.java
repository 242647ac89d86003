/*
 * Drives a horizontally scrolling strip of catalog cover images with no practical end. The item
 * count is Integer.MAX_VALUE, and every position maps to an entry by position modulo the list
 * size. A listener, if set, receives focus changes with the entry name and image view, and clicks
 * with the entry's description, id and name. Left and right key presses re-centre the row that
 * holds focus with a smooth scroll, and the drawing-order callback draws the focused child above
 * its neighbours. A focused row hides its image, at once the first time and after a short delay
 * later on, and shows it again when focus leaves.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.CatalogInfoBean;
import com.chinamobile.hestudy.utils.LogUtil;

import java.util.List;

public class PartnerRecycleAdapt extends RecyclerView.Adapter<PartnerRecycleAdapt.ViewHolder> implements RecyclerView.ChildDrawingOrderCallback {

        private Context context;
        /**
         * Must be non-empty before binding, because every lookup takes the position modulo its
         * size.
         */
        private List<CatalogInfoBean.CatalogInfo> mtitlelist;
        private LayoutInflater layoutInflater;
        private OnItemListener mListener;
        private RecyclerView recycler;
        /**
         * Counts the initial focus request so that it happens only once across all bindings.
         */
        private int count = 0;



        /**
         * Shared by all rows, so only the very first focus gain in the adapter hides its image at
         * once.
         */
        private int first = 0;//首次获得焦点的标志

        public PartnerRecycleAdapt(Context context, RecyclerView recycler) {
            this.context = context;

            this.recycler = recycler;
            this.layoutInflater = LayoutInflater.from(context);

        }


        public void setData(List<CatalogInfoBean.CatalogInfo>list){
            this.mtitlelist = list;

        }

        public  void setOnItemListener(OnItemListener listener){
            this.mListener = listener;
        }

        @Override
        public PartnerRecycleAdapt.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = layoutInflater.inflate(R.layout.partner_recycler_item,parent,false);
            PartnerRecycleAdapt.ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final PartnerRecycleAdapt.ViewHolder holder, final int position) {

            LogUtil.e("xk","我是家长的=="+position);

            // When covers are present the third image is loaded, so each such entry needs at least
            // three covers; otherwise a built-in drawable is shown instead.
            if(mtitlelist.get(position%mtitlelist.size()).getCoverImages()!=null){
                Glide.with(context)
                        .load(mtitlelist.get(position%mtitlelist.size()).getCoverImages().get(2).getImageUrl())
                        .apply(RequestOptions.placeholderOf(0))
                        .into(holder.img);

            }else{

                Glide.with(context)
                        .load(R.drawable.partner_new_bw_selected)
                        .apply(RequestOptions.placeholderOf(0))
                        .into(holder.img);
            }


            if (mListener != null) {
                holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, final boolean hasFocus) {
                        // Receives the position the row was bound with, not one re-read when focus
                        // arrives.
                        mListener.onItemFocusChange(v, position, hasFocus,mtitlelist.get(position%mtitlelist.size()).getCatalogName(),holder.img);
                        if (hasFocus){
                            // Later focus gains wait 270 ms and hide the image only if the row
                            // still has focus, so rows that focus merely passes over keep their
                            // image.
                            if(first == 0){
                                holder.img.setVisibility(View.INVISIBLE);
                                first++;
                            }else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (holder.itemView.hasFocus()) holder.img.setVisibility(View.INVISIBLE);
                                    }
                                }, 270);
                            }
                        }
                        else{


                            holder.img.setVisibility(View.VISIBLE);
                        }

                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(v,mtitlelist.get(position%mtitlelist.size()).getDescription(),mtitlelist.get(position%mtitlelist.size()).getCatalogId(),mtitlelist.get(position%mtitlelist.size()).getCatalogName());
                    }
                });
            }
            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keycode, KeyEvent keyEvent) {
                    // Key events reach the row that has focus, so it is that row, the one focus is
                    // about to leave, that gets centred. The handler acts only while the
                    // RecyclerView holds focus.
                    if ((keycode == KeyEvent.KEYCODE_DPAD_LEFT || keycode == KeyEvent.KEYCODE_DPAD_RIGHT) && (recycler.hasFocus())){
                        refreshFocusItemToCenter(holder.itemView);

                    }

                    // Returning false leaves the key unconsumed, so normal focus movement still
                    // happens after the scroll starts.
                    return false;
                }
            });
            // Requests focus once, at the first bound position that maps to index 0. With 5 entries
            // and binding from position 10000, that is position 10000.
            if (position % mtitlelist.size() == 0&&count == 0){
                holder.itemView.requestFocus();
                holder.img.setVisibility(View.INVISIBLE);
                count++;

            }

        }

        @Override
        public int getItemCount() {
            // Reports Integer.MAX_VALUE rows so positions never run out; the modulo in
            // onBindViewHolder wraps each one onto the real list.
            return Integer.MAX_VALUE;
        }

    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView img;
        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView)itemView.findViewById(R.id.partner_item_img);

        }
    }

    public interface OnItemListener{
        void onItemFocusChange(View view,int position, boolean hasFocus,String title,ImageView img);
        void onItemClick(View view,String description,String catalogId,String title);
    }

    /**
     * Scrolls the RecyclerView by the gap between the view's window x and the x that would centre
     * it, using the view's scaled width.
     */
    public void refreshFocusItemToCenter(View view) {
        View tView = view;
        if(tView == null){
            return;
        }
        int[] Position = new int[2];
        tView.getLocationInWindow(Position);
        // Target left edge for a centred view; for example, recycler x 0 and width 1920 with a
        // view 300 wide at scale 1.2 gives 960 - 180 = 780.
        int tDes = (int) (recycler.getX() + recycler.getWidth()/2
            -  tView.getWidth() * tView.getScaleX()/2);

        if (Position != null && Position[0] != tDes) {
            // Continuing the example, a view whose window x is 1100 gives deltaX 320, and
            // scrolling by that amount moves the view left onto the target.
            int deltaX = Position[0]  - tDes;
            recycler.smoothScrollBy(deltaX, 0);
            recycler.postInvalidate();
        }
    }

    /**
     * focusViewIndex is recomputed on every call; focusid keeps the focused index between calls so
     * the last drawing slot can return it.
     */
    private int focusViewIndex;
    private int focusid;

    // Draws the focused child last so it stays on top of its neighbours
    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last slot. With 5 children and child 1 focused, i = 1
        // returns 4 and i = 4 returns 1, while the others keep their own index.
        focusViewIndex =  recycler.indexOfChild(recycler.getFocusedChild());
        // No focused child means the normal order is kept.
        if (focusViewIndex ==  -1) {
            return i;
        }

        if (focusViewIndex == i) {
            focusid = i;
            return (childCount - 1);
        } else if (i == (childCount - 1)) {
            return focusid;
        }
        return i;
    }
}
