/*
 * Shows a course grid split by one title row. The list passed to the constructor holds the top
 * items first, then a single row whose status is "title", then the bottom items. setTopData must
 * be called after that list is filled, because it works out the title row's index and the bottom
 * count. The title text and the key handling both depend on those two values. Course rows report
 * focus, clicks and D-pad presses to an OnItemListener, which must be set before any row is
 * focused or pressed. The key handler treats each section as a six-column grid: at grid edges it
 * either hands the move to the listener or consumes it, and otherwise leaves it to the
 * RecyclerView.
 */
package com.chinamobile.hestudy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.ui.StudentCardView;

import java.util.ArrayList;
import java.util.List;

//科目适配器

public class SubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Only its size is read, in setTopData and in the right-edge check for a top row shorter than
     * six.
     */
    private List<ContentInfoBean> mTopDatas = new ArrayList<>();
    private List<ContentInfoBean> mDatas = new ArrayList<>();
    private OnItemListener mItemListener;
    /**
     * Index of the title row, equal to the number of top items; only setTopData sets it, so it
     * stays 0 until then.
     */
    private int mTitlePositon;
    /**
     * Number of items after the title; e.g. 8 top items in a 30-row list give a title index of 8
     * and 30 - 8 - 1 = 21.
     */
    private int mBottomSize;

    public SubjectAdapter(Context context, List<ContentInfoBean> datas) {
        this.mContext = context;
        // Keeps the caller's list itself, so rows the caller appends show up once addData
        // notifies.
        mDatas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View item_view = null;

        //课程项目
        if (viewType == 0) {
            item_view = LayoutInflater.from(mContext).inflate(R.layout.student_card_item, parent, false);
            holder = new MyViewHolder(item_view);
        } else if (viewType == 1) {
            // 标题项目
            item_view = LayoutInflater.from(mContext).inflate(R.layout.title_item_subject_layout, parent, false);
            holder = new TitleViewHolder(item_view);
        }
        // getItemViewType yields only 0 or 1, so one of the two branches always sets holder.
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 selects TitleViewHolder in onCreateViewHolder; every other row is type 0, a
        // course card.
        return mDatas.get(position).getStatus().equals("title") ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder) {
            final MyViewHolder myHolder = (MyViewHolder) holder;
            ContentInfoBean contentInfo = mDatas.get(position);
            myHolder.mTv_class_name_top.setText(contentInfo.getContentName());
            //加载课程图片
            Glide.with(mContext).load("http://m.study.example/client" + contentInfo.getVerticalImg()).apply(RequestOptions.placeholderOf(R.drawable.home_img_loading_2)).into(myHolder.mImg_class);

            // Runs on both gaining and losing focus; the listener hears both, and the caption
            // layout is visible only while the card is focused.
            myHolder.mFocus_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // Read at event time because the position captured at bind goes stale once
                    // rows are inserted above.
                    int position = myHolder.getLayoutPosition();
                    mItemListener.onItemSelected(v,position);
                    if (v.isFocused()) {
                        myHolder.mLayout.setVisibility(View.VISIBLE);
                    } else {
                        myHolder.mLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });

            myHolder.mFocus_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = holder.getLayoutPosition();
                    mItemListener.onItemClick(v,position);
                }
            });

            myHolder.mFocus_view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                    int action = keyEvent.getAction();
                    int keydown = keyEvent.getKeyCode();
                    int position = holder.getLayoutPosition();
                    int mystatus = 1;
                    int mysize = mDatas.size();
                    // Used only as mytiyansize - 1 = 7 below, so a distance of 1 to 6 from the
                    // title means the last full top row.
                    int mytiyansize = 8;
                    // Column count of both grids; every edge test below is position arithmetic
                    // against it.
                    int mybaseSize = 6;
                    int DownCount;

                    // Items in the top section's last, partial row, 0 when the top fills whole
                    // rows; e.g. 8 top items give 2.
                    int myson = mTitlePositon % mybaseSize;

                    // Same for the bottom section; e.g. 14 bottom items give 2.
                    int myson2 = mBottomSize % mybaseSize;

                    // Returning true consumes the key, so default focus search does not run; false
                    // leaves the move to the RecyclerView.
                    if (action == KeyEvent.ACTION_DOWN) {
                        // Top section, indexes 0 to mTitlePositon - 1, where the column is
                        // position % 6.
                        if (position < mTitlePositon) {


                            //获得左键焦点的位置
                            if (keydown == KeyEvent.KEYCODE_DPAD_LEFT && (position == 0 || (position % mybaseSize) == 0)) {
                                // First column (0, 6, 12, ...): the left move goes to the listener
                                // with type 1 and code 100.
                                DownCount = 100;
                                mItemListener.onItemKeyDown(view, position, keyEvent, mystatus, DownCount);
                                return true;

                                //获得右键焦点的位置，要包括是试听数据的个数
                            } else if (keydown == KeyEvent.KEYCODE_DPAD_RIGHT && mTopDatas.size() < mybaseSize && position == (mTopDatas.size() - 1)) {
                                // With fewer than six top items the last one ends the only row,
                                // e.g. index 3 of 4.
                                return true;
                            } else if (keydown == KeyEvent.KEYCODE_DPAD_RIGHT && (position - mybaseSize + 1) == 0) {
                                return true;
                            } else if (keydown == KeyEvent.KEYCODE_DPAD_RIGHT && (position - mybaseSize + 1) % mybaseSize == 0) {
                                // Last column (5, 11, 17, ...); consuming right keeps focus from
                                // wrapping to the next row.
                                return true;

                                //获得上键时的位置
                            } else if (keydown == KeyEvent.KEYCODE_DPAD_UP && position < mybaseSize) {
                                // First row, indexes 0 to 5: up goes to the listener with type 2
                                // and code 108.
                                DownCount = 108;
                                mItemListener.onItemKeyDown(view, position, keyEvent, 2, DownCount);
                                return true;
                            } else if (keydown == KeyEvent.KEYCODE_DPAD_UP && (position < (mybaseSize + mybaseSize)) && position > (mybaseSize - 1)) {
                                // Second row, indexes 6 to 11: up goes to the listener with type 2
                                // and code 105.
                                DownCount = 105;
                                mItemListener.onItemKeyDown(view, position, keyEvent, 2, DownCount);
                                return true;

                                //获得下值时的位置


                            } else if (keydown == KeyEvent.KEYCODE_DPAD_DOWN && myson != 0 && (mTitlePositon - position) <= myson) {
                                // Partial last row: with 8 top items myson is 2, so indexes 6 and
                                // 7 (distances 2 and 1 from the title) report down with type 4 and
                                // code 101.
                                DownCount = 101;
                                mItemListener.onItemKeyDown(view, position, keyEvent, 4, DownCount);
                                return true;
                            } else if (keydown == KeyEvent.KEYCODE_DPAD_DOWN && myson == 0 && (mTitlePositon - position) < (mytiyansize - 1)) {


                                // Whole rows only: a distance below 7 selects the last row, e.g.
                                // indexes 6 to 11 when there are 12 top items.
                                DownCount = 101;
                                mItemListener.onItemKeyDown(view, position, keyEvent, 4, DownCount);
                                return true;
                            }

                        } else {
                            // Bottom section: offset = position - mTitlePositon is 1 for the first
                            // item after the title, so offset % 6 == 1 is the first column; left
                            // reports type 1 and code 103.
                            if (keydown == KeyEvent.KEYCODE_DPAD_LEFT && (position - mTitlePositon) % mybaseSize == 1) {
                                DownCount = 103;
                                mItemListener.onItemKeyDown(view, position, keyEvent, 1, DownCount);
                                return true;
                            } else if (keydown == KeyEvent.KEYCODE_DPAD_RIGHT && mBottomSize < mybaseSize && position == (mDatas.size() - 1)) {
                                // Fewer than six bottom items: the last item ends the only row.
                                return true;
                            } else if (keydown == KeyEvent.KEYCODE_DPAD_RIGHT && (position - mTitlePositon) % mybaseSize == 0) {
                                // offset % 6 == 0 is the last column (offsets 6, 12, ...).
                                return true;
                            } else if (keydown == KeyEvent.KEYCODE_DPAD_UP && (position - mTitlePositon) < (mybaseSize + 1)) {
                                // Offsets 1 to 6 form the first bottom row; up reports code 104.
                                DownCount = 104;
                                mItemListener.onItemKeyDown(view, position, keyEvent, 2, DownCount);
                                return true;
                            } else if (keydown == KeyEvent.KEYCODE_DPAD_UP && (position - mTitlePositon) > mybaseSize && (position - mTitlePositon) < (mybaseSize + mybaseSize + 1)) {
                                // Offsets 7 to 12 form the second bottom row; up reports code 106.
                                DownCount = 106;
                                mItemListener.onItemKeyDown(view, position, keyEvent, 2, DownCount);
                                return true;
                            } else if (keydown == KeyEvent.KEYCODE_DPAD_DOWN && myson2 == 0 && (mysize - position) < (mybaseSize + mybaseSize + 1) && (mysize - position) > (mybaseSize)) {

                                // mysize - position is 1 for the last item, so with whole rows a
                                // value of 7 to 12 is the second-to-last row, reported with code
                                // 107.
                                DownCount = 107;
                                mItemListener.onItemKeyDown(view, position, keyEvent, 4, DownCount);
                                return true;
                            } else if (keydown == KeyEvent.KEYCODE_DPAD_DOWN && myson2 != 0 && (mysize - position - myson2) <= (mybaseSize) && ((mysize - position - myson2)) > 0) {
                                // With a partial last row, subtracting its myson2 items leaves 1
                                // to 6 for the row just above it; e.g. 14 bottom items give
                                // distances 3 to 8.
                                DownCount = 107;
                                mItemListener.onItemKeyDown(view, position, keyEvent, 4, DownCount);
                                return true;
                            } else if (keydown == KeyEvent.KEYCODE_DPAD_DOWN && myson2 == 0 && (mysize - position) < (mybaseSize + 1)) {
                                // Last whole row: nothing lies below, so down is swallowed.
                                return true;
                            } else if (keydown == KeyEvent.KEYCODE_DPAD_DOWN && myson2 != 0 && (mysize - position) <= myson2) {
                                // Items in the partial last row, at distances 1 to myson2, are
                                // swallowed too.
                                return true;
                            }
                        }
                    }
                    // Reached by every ACTION_UP and by any press that no branch claims.
                    return false;
                }
            });


        } else if (holder instanceof TitleViewHolder) {
            final TitleViewHolder headHolder = (TitleViewHolder) holder;
            // Shows the bottom count from setTopData, so it reads 0 until that method has run.
            headHolder.mNumber.setText("共" + mBottomSize + "个");

        }
    }

    public void setOnItemListener(OnItemListener mItemListener) {
        this.mItemListener = mItemListener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Only notifies, so the caller adds the items to its list first; rows from positionStart to
     * the end are rebound as well.
     */
    public void addData(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
        notifyItemRangeChanged(positionStart, mDatas.size() - positionStart);

    }

    public void setTopData(List<ContentInfoBean> data) {

        // Assumes mDatas already holds these items, then the title row, then the bottom items;
        // otherwise the title index and the count are wrong.
        mTopDatas = data;
        mTitlePositon = mTopDatas.size();
        mBottomSize = mDatas.size() - mTitlePositon - 1;

    }


    /**
     * onItemKeyDown receives type 1 for left, 2 for up and 4 for down, plus a code naming which
     * edge branch matched.
     */
    public interface OnItemListener {
        void onItemClick(View view, int position);

        void onItemSelected(View view, int position);
        //按键时交由外部处理焦点移动
        void onItemKeyDown(View view, int position, KeyEvent keyEvent, int type, int downCount);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mImg_class;
        /**
         * Takes the focus, click and key events for the whole card.
         */
        private final StudentCardView mFocus_view;
        private final TextView mTv_class_name_top;
        /**
         * Caption shown only while the card has focus.
         */
        private final LinearLayout mLayout;

        public MyViewHolder(View itemView) {
            super(itemView);

            mFocus_view = (StudentCardView) itemView.findViewById(R.id.focus_view);
            mImg_class = (ImageView) itemView.findViewById(R.id.zoom_img_stu);
            mLayout = (LinearLayout) itemView.findViewById(R.id.tv_layout_stu);
            mTv_class_name_top = (TextView) itemView.findViewById(R.id.tv_top_stu);


        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private final TextView mType_name;
        private final TextView mNumber;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mType_name = (TextView) itemView.findViewById(R.id.class_type_stu_item);
            mNumber = (TextView) itemView.findViewById(R.id.class_number_stu_item);
        }
    }

}
