/*
 * Backs a RecyclerView of mixed rows built from a list of ContentInfoBean, picking one of four row
 * layouts from each bean's status string: course cards, section titles, an all-lessons entry and
 * catalog cards. getItemViewType maps the status to a type, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills the holder and attaches focus, click and
 * D-pad key listeners. Those listeners forward to the single OnItemListener set through
 * setOnItemListener. They pass the row's layout position read when the event fires, so the host
 * decides where focus goes. The adapter works on the caller's list itself rather than on a copy.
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

/**
 * 首页精品课Adapter
 */

public class ExquisiteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, so getItemCount and every
     * bind read that list directly.
     */
    private List<ContentInfoBean> mDatas = new ArrayList<>();
    private Context mContext;
    /**
     * Receiver for selection, click and key events from the rows; the listeners call it without a
     * null check, so it must be set before any row gains focus, is clicked or gets a key.
     */
    private OnItemListener mItemListener;
    /**
     * Filled by getItemViewType with every position whose status is "100". It is not read; the
     * left-key check asks getItemViewType for the row before instead.
     */
    private List<Integer> mTitlePositons = new ArrayList<>();//分类型位置

    /**
     * Stores the given list reference without copying it, so changes the caller makes later show
     * up once the caller notifies the adapter; a null list would make getItemCount throw.
     */
    public ExquisiteAdapter(Context context, List<ContentInfoBean> Datas) {
        this.mContext = context;
        this.mDatas = Datas;
    }

    /**
     * Chooses a layout and holder per view type: 0 card, 1 title, 2 all-lessons, 3 catalog.
     * getItemViewType only returns these four values, so the null fallback is not reached for this
     * adapter's own types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.student_card_item, parent, false);
            holder = new MyViewHolder(view);
        }else if (viewType == 1){
            view = LayoutInflater.from(mContext).inflate(R.layout.title_item_exquisite_layout, parent, false);
            holder = new TitleViewHolder(view);
        }else if (viewType == 2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.all_lesson_item_layout, parent, false);
            holder = new AllLessonViewHolder(view);
        }else if (viewType == 3) {
            view = LayoutInflater.from(mContext).inflate(R.layout.student_card_item1, parent, false);
            holder = new CatalogViewHolder(view);
        }
       return holder;

    }

    /**
     * Dispatches on the holder class rather than on the view type; each holder class is created
     * for exactly one type, so the two agree. Listeners are set again on every bind, replacing
     * those from the row the holder showed before.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position){

        if (holder instanceof  MyViewHolder){
            final MyViewHolder myHolder = (MyViewHolder) holder;
            ContentInfoBean contentInfoBean = mDatas.get(position);
            myHolder.mTv_class_name_top.setText(contentInfoBean.getContentName());
            // The bean's image path is appended to a fixed base address, and the placeholder stays
            // until Glide finishes loading or if the load fails.
            Glide.with(mContext).load("http://m.study.example/client" + contentInfoBean.getVerticalImg()).apply(RequestOptions.placeholderOf(R.drawable.home_img_loading_2))
                    .into(myHolder.mImg_class);
            myHolder.mFocus_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Runs on both gaining and losing focus, so one move calls onItemSelected
                    // twice: once for the row left and once for the row entered. The caption is
                    // made INVISIBLE rather than GONE, so the card keeps its size either way.
                    int pos = myHolder.getLayoutPosition();
                    mItemListener.onItemSelected(v,pos);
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
                    // Reads the position at click time instead of the bind-time position, so the
                    // index stays right after rows are inserted or removed above it.
                    int pos = holder.getLayoutPosition();
                    mItemListener.onItemClick(v,pos);
                }
            });

            /**
             * 增加按键监听
             */
            myHolder.mFocus_view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN is handled; key-up events and unhandled keys return false
                    // so the framework runs its normal focus search. The fourth argument to
                    // onItemKeyDown codes the direction as 1 left, 2 up, 4 down, and the last is
                    // 201 for card and all-lesson rows.
                    int action = event.getAction();
                    int key = event.getKeyCode();
                    int layoutPosition = holder.getLayoutPosition();
                    mDatas.size();
                    int type=201;
                    if(action == KeyEvent.ACTION_DOWN ){
                        // Left goes to the host only when the row before is a title (type 1). For
                        // example, a card at position 4 with a title at 3 reports left, while a
                        // card after another card moves focus normally. The bounds checks keep
                        // getItemViewType from reading outside the list.
                        if((key == KeyEvent.KEYCODE_DPAD_LEFT&&layoutPosition > 0&&layoutPosition -1 < mDatas.size()&&getItemViewType(layoutPosition -1) == 1)) {
                            mItemListener.onItemKeyDown(v,layoutPosition,event,1,type);
                            return  true;
                        }else if(key == KeyEvent.KEYCODE_DPAD_UP) {
                            mItemListener.onItemKeyDown(v,layoutPosition,event,2,type);
                            return  true;
                        }else if(key == KeyEvent.KEYCODE_DPAD_DOWN){
                            mItemListener.onItemKeyDown(v,layoutPosition,event,4,type);
                            return  true;
                        }
                    }
                    return false;
                }
            });
        }else if (holder instanceof TitleViewHolder){
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            // The first row gets a fixed heading instead of its bean's description; every other
            // title row shows getDescription.
            if (position ==0){
                titleHolder.mType_name.setText("今日推荐");
            }else {
                ContentInfoBean bean = mDatas.get(position);
                titleHolder.mType_name.setText(bean.getDescription());
            }
        }else if (holder instanceof AllLessonViewHolder){
            AllLessonViewHolder lessonHolder = (AllLessonViewHolder) holder;
            lessonHolder.mFocusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mItemListener.onItemClick(v,pos);
                }
            });
            lessonHolder.mFocusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    int position = holder.getLayoutPosition();
                    mItemListener.onItemSelected(v,position);
                }
            });

            /**
             * 增加按键监听
             */
            lessonHolder.mFocusView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    int action = event.getAction();
                    int key = event.getKeyCode();
                    int layoutPosition = holder.getLayoutPosition();
                    mDatas.size();
                    if(action == KeyEvent.ACTION_DOWN ){
                        // Right is swallowed without telling the host, so focus cannot leave the
                        // all-lessons entry to the right.
                        if(key == KeyEvent.KEYCODE_DPAD_RIGHT){
                            return true;
                        }else if(key == KeyEvent.KEYCODE_DPAD_UP){
                            mItemListener.onItemKeyDown(v,layoutPosition,event,2,201);
                            return  true;
                        }else if(key == KeyEvent.KEYCODE_DPAD_DOWN){
                            mItemListener.onItemKeyDown(v,layoutPosition,event,4,201);
                            return  true;
                        }
                    }
                    return false;
                }
            });
        }else if (holder instanceof CatalogViewHolder){
            CatalogViewHolder catalogHolder = (CatalogViewHolder) holder;
            ContentInfoBean bean = mDatas.get(position);
            // Unlike on card rows, the catalog image path is loaded as given, without the base
            // address prefix.
            Glide.with(mContext).load(bean.getVerticalImg()).apply(RequestOptions.placeholderOf(R.drawable.home_img_loading_4)).into(catalogHolder.mCatalogImg);
            catalogHolder.mFocusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mItemListener.onItemClick(v,pos);
                }
            });
            catalogHolder.mFocusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    int position = holder.getLayoutPosition();
                    mItemListener.onItemSelected(v,position);
                }
            });

            /**
             * 增加按键监听
             */
            catalogHolder.mFocusView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    int action = event.getAction();
                    int key = event.getKeyCode();
                    int layoutPosition = holder.getLayoutPosition();
                    mDatas.size();
                    if(action == KeyEvent.ACTION_DOWN ){
                        if(key == KeyEvent.KEYCODE_DPAD_UP){
                            // Catalog rows report with kind 200 instead of 201, so the host can
                            // tell them apart from cards.
                            mItemListener.onItemKeyDown(v,layoutPosition,event,2,200);
                            return  true;
                        }else if(key == KeyEvent.KEYCODE_DPAD_LEFT && layoutPosition == 1){
                            mItemListener.onItemKeyDown(v,layoutPosition,event,1,200);
                            return  true;
                        }else if (key == KeyEvent.KEYCODE_DPAD_RIGHT && layoutPosition ==3){
                            return  true;
                        }else if(key == KeyEvent.KEYCODE_DPAD_DOWN){
                            // Down is reported but not consumed, so after onItemKeyDown returns
                            // the framework still runs its own downward focus search.
                            mItemListener.onItemKeyDown(v,layoutPosition,event,4,200);
                        }
                    }
                    return false;
                }
            });
        }
    }

    public  void  setOnItemListener(OnItemListener Listener){
        this.mItemListener = Listener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (mDatas.get(position).getStatus()!=null&&mDatas.get(position).getStatus().equals("100")){
            mTitlePositons.add(position);
            type = 1;
        }else if (mDatas.get(position).getStatus()!=null&&mDatas.get(position).getStatus().equals("101")){
            type = 2;
        }else if (mDatas.get(position).getStatus()!=null&&mDatas.get(position).getStatus().equals("102")) {
            type = 3;
        }
        return type;
    }

    /**
     * Holds a course card: the focusable card view, its image, the caption layout shown only while
     * focused, and the name text.
     */
    public   class  MyViewHolder extends  RecyclerView.ViewHolder{
        private final StudentCardView mFocus_view;
        private final ImageView mImg_class;
        private final LinearLayout mLayout;
        private final TextView mTv_class_name_top;

        public MyViewHolder(View itemView) {
            super(itemView);
            mFocus_view = (StudentCardView)itemView.findViewById(R.id.focus_view);
            mImg_class = (ImageView)itemView.findViewById(R.id.zoom_img_stu);
            mLayout = (LinearLayout)itemView.findViewById(R.id.tv_layout_stu);
            mTv_class_name_top = (TextView)itemView.findViewById(R.id.tv_top_stu);
        }
    }

    public   class  TitleViewHolder extends  RecyclerView.ViewHolder{

        private final TextView mType_name;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mType_name = (TextView) itemView.findViewById(R.id.class_type_exq_item);
        }
    }

    public class AllLessonViewHolder extends RecyclerView.ViewHolder{
        private final StudentCardView mFocusView;

        public AllLessonViewHolder(View itemView) {
            super(itemView);
            mFocusView = (StudentCardView)itemView.findViewById(R.id.focus_view_all);
        }
    }

    public class  CatalogViewHolder extends RecyclerView.ViewHolder{
        private final StudentCardView mFocusView;
        private final ImageView mCatalogImg;

        public CatalogViewHolder(View itemView) {
            super(itemView);
            mCatalogImg = (ImageView)itemView.findViewById(R.id.catalog_img_stu);
            mFocusView = (StudentCardView)itemView.findViewById(R.id.focus_view1);
        }
    }
    /**
     * Callbacks the host implements; every position is the holder's layout position at event time,
     * and onItemKeyDown also receives the direction code (1, 2 or 4) and the row-kind code (200 or
     * 201).
     */
    public interface OnItemListener{
        void onItemSelected(View view, int position);
        void  onItemClick(View view, int position);
        void  onItemKeyDown(View view,int postion,KeyEvent event,int which,int type);
    }
}
