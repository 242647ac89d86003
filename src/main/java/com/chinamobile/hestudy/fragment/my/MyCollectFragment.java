/*
 * Shows the saved items from the local database in a four-column grid, where a remote-control user
 * can open an item or switch into a delete mode to select and remove items. initView finds the
 * widgets and sets D-pad key traps. initData loads rows through DBHelper and attaches the grid
 * listeners, and the handle* methods, reached through mOnClickListener, move between normal and
 * delete mode. In delete mode the selection lives in cacheVideos and mItemSelectCollectList, and a
 * tag string of "-1", "1" or "0" given to the adapter tells it how to draw checkboxes. Most
 * actions reread the full list from DBHelper, and focus is handed to the host activity's tabs
 * through tabRequestFocus(index).
 */
package com.chinamobile.hestudy.fragment.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.activity.DetailActivity;
import com.chinamobile.hestudy.activity.UserListActivity;
import com.chinamobile.hestudy.adapter.my.MyCollectAdapter;
import com.chinamobile.hestudy.db.MyCollect;
import com.chinamobile.hestudy.fragment.LazyFragment;
import com.chinamobile.hestudy.ui.ScaleGridView;
import com.chinamobile.hestudy.utils.DBHelper;
import com.chinamobile.hestudy.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏界面
 * 
 */
public class MyCollectFragment extends LazyFragment {
    private static final String TAG = MyCollectFragment.class.getSimpleName();
    private View mRootView;

    private ImageView mCollectNoneLogo;
    private TextView mCollectNoneTitle;
    private RelativeLayout mCollectEditLayout;
    private ScaleGridView mGridView;
    private MyCollectAdapter mMyCollectAdapter;
    /**
     * Selected rows handed to the adapter through setSelectItemList; each select, invert, cancel
     * or delete clears it and refills it from cacheVideos or the database.
     */
    private List<MyCollect> mItemSelectCollectList = new ArrayList<MyCollect>();
    /**
     * Rows from the last load in initData or onResume; isEmptyData reads only this list, so it can
     * lag behind the database until one of those runs again.
     */
    private List<MyCollect> mItemCollectList = new ArrayList<MyCollect>();
    private TextView editButton;
    private TextView cancelButton;
    private TextView selectAllButton;
    private TextView reverseButton;
    private TextView deleteButton;

    private DBHelper dbHelper; // 加入数据库的操作

    /**
     * Row count taken from the database, refreshed by the grid key listener and by every handle*
     * method. It is compared with cacheVideos.size() to decide whether select-all, invert and
     * delete are clickable, and with the grid position to find the last item or last row.
     */
    private int mCollectTotal = 0;

    //私有属性
    private String[] nidrandomArrays;
    /**
     * True from handleCollectManager until handleCollcetCancel, or until a delete empties the
     * list. It decides whether a grid click opens the item or toggles its checkbox, and how back
     * and left keys are handled.
     */
    private boolean isInDeleteMode;
    /**
     * Row count seen by initData or by a normal-mode item click. onResume compares it with the
     * current database count to decide whether to rebuild the adapter.
     */
    int length = 0;
    /**
     * Stays 0 until the grid first gains focus while visible, so the hand-off to the tab in
     * onFocusChange happens only once.
     */
    private int isFirstIn = 0;
    private LinearLayout mCollectNoneLinearLayout;//没有数据的布局
    private boolean isVisibleToUser=false;//是否对用户可见
    private UserListActivity userListActivity;
    /**
     * Passed to tabRequestFocus on the host activity to pick which tab takes focus.
     */
    private int index;

    @SuppressLint("ValidFragment")
    public MyCollectFragment(int index){
    	this.index=index;
    }

    @SuppressLint("ValidFragment")
    public MyCollectFragment(int index, UserListActivity activity) {
        this.index=index;
    	this.userListActivity=activity;
    }
    public MyCollectFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated without attaching it, and init runs here so every view field is
        // set before the fragment returns its view.
        mRootView = inflater.inflate(R.layout.my_collect_list_detail_fragment_layout,
                container, false);
        init();
        return mRootView;
    }

    private void init() {
        initView();
        initData();
    }
    
    @Override
    protected void lazyLoad() {

	}

    /**
     * Shared by the five edit-bar buttons. It routes each click by view id to the handler that
     * changes delete mode or the selection.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_collect_edit_btn:
                    handleCollectManager();
                    break;
                case R.id.cancel_btn:
                    handleCollcetCancel();
                    break;
                case R.id.select_all_btn:
                    handleSelectAll();
                    break;
                case R.id.delete_btn:
                    handleCollectDelete();
                    break;
                case R.id.reverse_select_btn:
                    handleInvertSelect();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs once per created view. It finds the widgets, attaches the click listener and key traps,
     * fills the empty-state logo and text, and gets DBHelper. A non-null dbHelper later tells
     * setUserVisibleHint that the view is ready.
     */
    private void initView() {
    	nidrandomArrays=getResources().getStringArray(R.array.nid_random_arrays);
        mGridView = (ScaleGridView) mRootView.findViewById(R.id.gridview);
        mCollectNoneLinearLayout = (LinearLayout) mRootView
                .findViewById(R.id.personal_none_record);
        mCollectNoneLogo = (ImageView) mRootView
                .findViewById(R.id.personal_none_record_logo);
        
        mCollectNoneTitle = (TextView) mRootView
                .findViewById(R.id.personal_none_record_title);
        mCollectEditLayout = (RelativeLayout) mRootView
                .findViewById(R.id.my_collect_edit);
        editButton = (TextView) mRootView.findViewById(R.id.my_collect_edit_btn);
        cancelButton = (TextView) mRootView.findViewById(R.id.cancel_btn);
        selectAllButton = (TextView) mRootView.findViewById(R.id.select_all_btn);
        reverseButton = (TextView) mRootView.findViewById(R.id.reverse_select_btn);
        deleteButton = (TextView) mRootView.findViewById(R.id.delete_btn);

        selectAllButton.setOnClickListener(mOnClickListener);
        reverseButton.setOnClickListener(mOnClickListener);
        editButton.setOnClickListener(mOnClickListener);
        cancelButton.setOnClickListener(mOnClickListener);
        deleteButton.setOnClickListener(mOnClickListener);

        // Returning true consumes left, right and down, so focus cannot leave the edit button in
        // those directions.
        editButton.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // 左、右、下键被按下
                    return true;
                }
                return false;
            }
        });
        // The other edit-bar buttons also consume directional keys. Cancel consumes left and down,
        // delete consumes right and down, and select-all and invert consume only down, so focus
        // cannot move off the bar in those directions.
        cancelButton.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // 左、下键被按下
                    return true;
                }
                return false;
            }
        });

        deleteButton.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // 右、下键被按下
                    return true;
                }
                return false;
            }
        });

        selectAllButton.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getKeyCode()== KeyEvent.KEYCODE_DPAD_DOWN){
                    return true;
                }
                return false;
            }
        });

        reverseButton.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getKeyCode()== KeyEvent.KEYCODE_DPAD_DOWN){
                    return true;
                }
                return false;
            }
        });


        mCollectNoneLogo.setImageResource(R.drawable.icon_none_collect);
        mCollectNoneTitle.setText(R.string.personal_activity_none_collect);
        
        dbHelper = DBHelper.getInstance(getActivity());
    }
    
    public boolean ismGridViewFocued(){
    	return mGridView.isFocused();
    }
    /**
     * Builds a new adapter in tag "-1" mode over the newest rows, binds it to the grid, and
     * toggles between the grid and the empty layout. It then reattaches the grid's click, key and
     * focus listeners. setUserVisibleHint runs it again each time the fragment becomes visible.
     */
    private void initData() {

        mMyCollectAdapter = new MyCollectAdapter(getActivity(), "-1");

        List<MyCollect> items = dbHelper.getMyCollectListDesc();
        mItemCollectList = items;
        length = items.size();
        mMyCollectAdapter.setItems(items);
        mGridView.setAdapter(mMyCollectAdapter);
        mMyCollectAdapter.setGridView(mGridView);
        // items.size() has already been called above, so the null test here cannot prevent that
        // call from failing.
        if (items == null || items.size() == 0) {
            mCollectNoneLinearLayout.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.INVISIBLE);
            mGridView.setVisibility(View.INVISIBLE);
        } else {
            mCollectNoneLinearLayout.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.VISIBLE);
        }

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Outside delete mode a click opens DetailActivity for the clicked row with its
                // content id, catalog id and flag.
                if(!isInDeleteMode){
                    List<MyCollect> items = dbHelper.getMyCollectListDesc();
                    length = items.size();
                    Intent intent= new Intent(mActivity, DetailActivity.class);
                    MyCollect mc = mMyCollectAdapter.getItem(position);
                    intent.putExtra("content_id",mc.getContentId());
                    intent.putExtra("catalog_id",mc.getCatalogId());
                    intent.putExtra("flag",mc.getFlag());
                    intent.putExtra("nid", nidrandomArrays[(int)(Math.random()*3)]);
                    mActivity.startActivity(intent);
                }else{
                    ImageView check = (ImageView) view.findViewById(R.id.grid_item_check);
                    Log.v("done","Tag="+check.getTag());

                    // The check image's tag holds its state: "0" means selected and "1" means not
                    // selected. A click on a selected item clears it and removes its id key from
                    // cacheVideos. A click on an unselected item marks it and adds the item. Any
                    // other tag falls through to opening the item.
                    if (check.getTag().equals("0")) {
                        /**
                         * 没选的时候的情况，从图片的资源和VideoInfo内的两个信息全部改掉，恢复
                         * 未选择状态
                         */
                        check.setImageResource(R.drawable.item_unselect_new);
                        check.setTag("1");
                        if (cacheVideos != null && cacheVideos.size() > 0) {
                            if (cacheVideos.containsKey(String
                                    .valueOf(mMyCollectAdapter.getItem(position)
                                            .getId()))) {
                                cacheVideos.remove(String
                                        .valueOf(mMyCollectAdapter.getItem(position)
                                                .getId()));

                                // When the last selected item is removed, invert and delete become
                                // unclickable and grey. Select-all becomes active again once fewer
                                // than mCollectTotal items are selected.
                                if(cacheVideos.size()==0){
                                    reverseButton.setClickable(false);
                                    deleteButton.setClickable(false);
                                    deleteButton.setTextColor(getResources().getColor(R.color.collect_btn_enable));
                                    reverseButton.setTextColor(getResources().getColor(R.color.collect_btn_enable));
                                }

                                if(cacheVideos.size()<mCollectTotal){
                                    selectAllButton.setClickable(true);
                                    selectAllButton.setTextColor(getResources().getColor(R.color.white));
                                }
                                /**每点一次就要更新"全选","反选","删除"等操作按钮对应的数量**/
                                updateCollectAdapter(cacheVideos);
                            }
                        }
                    } else if (check.getTag().equals("1")) {
                        /**
                         * 选中的时候的情况，从图片的资源和VideoInfo内的两个信息全部改掉，恢复
                         * 选择状态
                         */

                        check.setImageResource(R.drawable.item_select);
                        check.setTag("0");
                        // The key is String.valueOf(id), the same key that handleSelectAll and
                        // handleInvertSelect use, so adding the same item again replaces its entry
                        // instead of counting it twice.
                        cacheVideos.put(String.valueOf(mMyCollectAdapter.getItem(position)
                                .getId()), mMyCollectAdapter.getItem(position));

                        reverseButton.setClickable(true);
                        deleteButton.setClickable(true);
                        reverseButton.setTextColor(getResources().getColor(R.color.white));
                        deleteButton.setTextColor(getResources().getColor(R.color.white));

                        //点完之后cacheVideos.size()等于mCollectTotal
                        if(cacheVideos.size()==mCollectTotal){
                            selectAllButton.setClickable(false);
                            selectAllButton.setTextColor(getResources().getColor(R.color.collect_btn_enable));
                        }
                        /**每点一次就要更新"全选","反选","删除"等操作按钮对应的数量**/
                        updateCollectAdapter(cacheVideos);
                    }else{
                        Intent intent= new Intent(mActivity, DetailActivity.class);
                        MyCollect mc = mMyCollectAdapter.getItem(position);
                        intent.putExtra("content_id",mc.getContentId());
                        intent.putExtra("catalog_id",mc.getCatalogId());
                        intent.putExtra("flag",mc.getFlag());
                        intent.putExtra("nid", nidrandomArrays[(int)(Math.random()*3)]);
                        mActivity.startActivity(intent);
                    }
                }

            }
        });

        // Rereads the row count on every key. Left is consumed in column 0 (positions 0, 4, 8,
        // ...). Right is consumed in the last column or on the last item. For example, position 7
        // is blocked because (7+1)%4 is 0, and with 6 rows position 5 is blocked because it is the
        // last item.
        mGridView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                List<MyCollect> items = dbHelper.getMyCollectListDesc();
                mCollectTotal = items.size();
                
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    //我在第一列，我被按了向左的方向键
                    if(mGridView.getSelectedItemPosition()%4==0){
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    //第四列和最后一个，我被按了向右的方向键
                    if (((mGridView.getSelectedItemPosition() + 1) % 4 == 0)||mGridView.getSelectedItemPosition()==mCollectTotal-1) {
                        return true;
                    }
                }
                return false;
            }
        });
        //GridView焦点变化事件
        mGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean flag) {
                Log.v("done", "v.hasFocus=" + flag);
                // The first time the grid gains focus while the fragment is visible, focus is sent
                // to this fragment's tab instead, and isFirstIn is raised so this happens only
                // once.
                if (isVisibleToUser&&isFirstIn == 0&& flag) {
                    if (flag) {
                        Log.v("done", "初始化进入...");
                        ((UserListActivity) mActivity).tabRequestFocus(index);
                        isFirstIn++;
                    }
                }

                // On losing focus, GridView's non-public setSelectionInt is found by reflection
                // and called with -1 so that no grid item remains highlighted. Any reflection
                // failure is printed and ignored.
                if (!flag) {
                    try {
                        Log.v("done", "1");
                        // 得到GridView的class对象
                        Class<GridView> gridViewClass = (Class<GridView>) Class
                                .forName("android.widget.GridView");
                        // 得到setSelectionInt()的method，该函数可以设置GridView的选择项
                        Method[] ms = gridViewClass.getDeclaredMethods();
                        for (Method m : ms) {
                            if ("setSelectionInt".equals(m.getName())) {
                                m.setAccessible(true);
                                m.invoke(v, -1);// 参数-1表示不选择任何项
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Enters delete mode. It clears any old selection, reloads the rows, and draws them with
     * checkboxes (tag "1"). Only select-all is left active, the edit bar is shown with focus on
     * cancel, and the grid's down key is pointed at cancel.
     */
    private void handleCollectManager() {
        mItemSelectCollectList.clear();
        cacheVideos.clear();
        List<MyCollect> items = dbHelper.getMyCollectListDesc();
        mCollectTotal = items.size();

        mMyCollectAdapter.setItems(items);
        mMyCollectAdapter.setSelectItemList(mItemSelectCollectList);
        // 为1时，item需要展示checkbox
        mMyCollectAdapter.setHandleColelctTag("1");
        mMyCollectAdapter.notifyDataSetChanged();

        editButton.setEnabled(false);
    
        selectAllButton.setTextColor(getResources().getColor(R.color.white));
        selectAllButton.setClickable(true);

        reverseButton.setClickable(false);
        reverseButton.setTextColor(getResources().getColor(R.color.collect_btn_enable));
        deleteButton.setClickable(false);
        deleteButton.setTextColor(getResources().getColor(R.color.collect_btn_enable));

        mCollectEditLayout.setVisibility(View.VISIBLE);
        cancelButton.requestFocus();
        mGridView.setNextFocusDownId(R.id.cancel_btn);
        isInDeleteMode=true;
    }

    /**
     * Leaves delete mode. It clears the selection and redraws with tag "-1" so checkboxes
     * disappear. With rows left, the edit button comes back and the grid takes focus on item 0;
     * with none, the edit button is hidden. The edit bar is hidden and grid-down again leads to
     * the edit button.
     */
    private void handleCollcetCancel() {
        mItemSelectCollectList.clear();
        cacheVideos.clear();
        List<MyCollect> items = dbHelper.getMyCollectListDesc();
        mCollectTotal = items.size();

        mMyCollectAdapter.setItems(items);
        mMyCollectAdapter.setSelectItemList(mItemSelectCollectList);
        // 为-1时，item不需要展示checkbox
        mMyCollectAdapter.setHandleColelctTag("-1");
        mMyCollectAdapter.notifyDataSetChanged();

        if(mCollectTotal == 0){
            editButton.setVisibility(View.GONE);
        }else {
            editButton.setVisibility(View.VISIBLE);
            editButton.setEnabled(true);
            if(mGridView != null){
                mGridView.requestFocus();
                mGridView.setSelection(0);
            }else {
                editButton.requestFocus();
            }
        }

        mCollectEditLayout.setVisibility(View.INVISIBLE);
        mGridView.setNextFocusDownId(R.id.my_collect_edit_btn);
        isInDeleteMode=false;
    }

    /**
     * Current delete-mode selection keyed by String.valueOf(item id). Its size, compared with
     * mCollectTotal, drives which edit-bar buttons are clickable, and its values are what
     * handleCollectDelete removes.
     */
    private Map<String, MyCollect> cacheVideos = new HashMap<String, MyCollect>();

    /**
     * 全选
     */
    public void handleSelectAll() {
        mItemSelectCollectList.clear();
        cacheVideos.clear();
        List<MyCollect> items = dbHelper.getMyCollectListDesc();
        mCollectTotal = items.size();
        for (int i = 0; i < mCollectTotal; i++) {
            MyCollect mc = items.get(i);
            mItemSelectCollectList.add(mc);
            cacheVideos.put(String.valueOf(mc.getId()), mc);
        }
        mMyCollectAdapter.setItems(items);
        mMyCollectAdapter.setSelectItemList(mItemSelectCollectList);
        mMyCollectAdapter.setHandleColelctTag("0");
        mMyCollectAdapter.notifyDataSetChanged();

        selectAllButton.setClickable(false);
        reverseButton.setClickable(true);

        deleteButton.setClickable(true);
        selectAllButton.setTextColor(getResources().getColor(R.color.collect_btn_enable));
        reverseButton.setTextColor(getResources().getColor(R.color.white));
        deleteButton.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 反选
     */
    public void handleInvertSelect() {
        Map<MyCollect, Boolean> isSelectHashMap = new HashMap<MyCollect, Boolean>();
        List<MyCollect> reverseSelect = new ArrayList<MyCollect>();
        List<MyCollect> mCollectItems = dbHelper.getMyCollectListDesc();
        mCollectTotal = mCollectItems.size();
        int mSelectedCount = cacheVideos.size();

        //如果全选的时候点反选，变成全部不选
        if(mCollectTotal==mSelectedCount){

            mMyCollectAdapter.setItems(mCollectItems);
            mMyCollectAdapter.setSelectItemList(mCollectItems);
            // 为1时,item需要展示checkbox
            mMyCollectAdapter.setHandleColelctTag("1");
            mMyCollectAdapter.notifyDataSetChanged();

            mItemSelectCollectList.clear();
            cacheVideos.clear();
            reverseButton.setClickable(false);
            deleteButton.setClickable(false);

            selectAllButton.setClickable(true);
            selectAllButton.setTextColor(getResources().getColor(R.color.white));
            reverseButton.setTextColor(getResources().getColor(R.color.collect_btn_enable));
            deleteButton.setTextColor(getResources().getColor(R.color.collect_btn_enable));
        }else {
            // Otherwise each row is first marked true, then marked false if any selected item has
            // the same video name. Rows left true become the new selection. For example, with 5
            // rows and rows 1 and 3 selected, rows 0, 2 and 4 end up selected.
            for (int i = 0; i < mCollectTotal; i++) {
                isSelectHashMap.put(mCollectItems.get(i), true);
                for (Map.Entry<String, MyCollect> entry : cacheVideos.entrySet()) {
                    if (mCollectItems.get(i).getVideoName()
                            .equals(entry.getValue().getVideoName())) {
                        isSelectHashMap.put(mCollectItems.get(i), false);
                        break;
                    }
                }
            }
            // isSelectHashMap is a HashMap, so reverseSelect is built in hash order rather than
            // grid order. Only membership matters for the selection.
            Iterator<Map.Entry<MyCollect, Boolean>> it = isSelectHashMap.entrySet()
                    .iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                Object key = entry.getKey();
                if ("true".equals(entry.getValue().toString())) {
                    reverseSelect.add((MyCollect) key);
                }
            }
            mItemSelectCollectList.clear();
            cacheVideos.clear();

            for (int i = 0; i < reverseSelect.size(); i++) {
                mItemSelectCollectList.add(reverseSelect.get(i));
                cacheVideos.put(String.valueOf(reverseSelect.get(i).getId()), reverseSelect.get(i));
            }
            //全选
            if(reverseSelect.size()<mCollectTotal){
                selectAllButton.setClickable(true);
                selectAllButton.setTextColor(getResources().getColor(R.color.white));
            }

            mMyCollectAdapter.setItems(mCollectItems);
            mMyCollectAdapter.setSelectItemList(mItemSelectCollectList);
            // 为0时,item需要展示checkbox
            mMyCollectAdapter.setHandleColelctTag("0");
            mMyCollectAdapter.notifyDataSetChanged();
            mItemSelectCollectList.clear();
        }
    }

    /**
     * 删除
     */
    private void handleCollectDelete() {

        // Rows are deleted by video name, not by id. If the selection covers every row, the fresh
        // database list is walked; otherwise each cached selected item is deleted.
        List<MyCollect> mCollectItems = dbHelper.getMyCollectListDesc();
        mCollectTotal = mCollectItems.size();
        int mSelectedCount = cacheVideos.size();
        
        if (mSelectedCount == mCollectTotal) {
            for (int i = 0; i < mCollectTotal; i++) {
                MyCollect itemHis = mCollectItems.get(i);
                dbHelper.deleteMyCollectItem(itemHis.getVideoName());
            }
        } else {
            for (Map.Entry<String, MyCollect> entry : cacheVideos.entrySet()) {
                dbHelper.deleteMyCollectItem(entry.getValue().getVideoName());
            }
        }
        
        List<MyCollect> items = dbHelper.getMyCollectListDesc();
        mCollectTotal = items.size();
        mMyCollectAdapter.setItems(items);
        mMyCollectAdapter.setSelectItemList(mItemSelectCollectList);
        //为1时，item需要展示checkbox
        mMyCollectAdapter.setHandleColelctTag("1");
        mMyCollectAdapter.notifyDataSetChanged();

        // If nothing is left, focus returns to the tab, the empty layout is shown and delete mode
        // ends. Otherwise the fragment stays in delete mode with the edit bar visible and focus on
        // the grid.
        if (items == null || items.size() == 0) {
            ((UserListActivity) mActivity).tabRequestFocus(index); //我的收藏，用户有删完了，焦点就跳到左边TAB
            mCollectNoneLinearLayout.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            mCollectEditLayout.setVisibility(View.INVISIBLE);
            mGridView.setVisibility(View.INVISIBLE);
            isInDeleteMode=false;
        } else {
        	
        	mGridView.requestFocus();
            editButton.setVisibility(View.GONE);
            mCollectEditLayout.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.VISIBLE);
            mCollectNoneLinearLayout.setVisibility(View.INVISIBLE);
        }

        /**
         * 清空全部的记忆,已选中的组,选中的动画动作项(按钮是否可点击)
         */
        cacheVideos.clear();
        mItemSelectCollectList.clear();

        // After a delete the selection is empty, so only select-all stays active, matching the
        // state on entering delete mode.
        selectAllButton.setClickable(true);
        reverseButton.setClickable(false);
        deleteButton.setClickable(false);

        reverseButton.setTextColor(getResources().getColor(R.color.collect_btn_enable));
        deleteButton.setTextColor(getResources().getColor(R.color.collect_btn_enable));
    }

    /**
     * Reloads the rows into the existing adapter without changing the mode. Any exception, for
     * example before the views or dbHelper exist, is printed and swallowed.
     */
    public void reloadDate() {
        try {
            List<MyCollect> items = dbHelper.getMyCollectListDesc();
            mMyCollectAdapter.setItems(items);
            mMyCollectAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        if (mGridView != null) {
            Log.v("Page", "默认使RadioButton获取焦点");
            ((UserListActivity) mActivity).tabRequestFocus(index);
        }
    }

    @Override
    public void onFragmentInvisible() {
        // Passing -1 clears the grid's highlighted position while the fragment is hidden.
        if(mGridView!=null){
        	mGridView.setSelection(-1);
        }
    }

    public boolean isEmptyData(){
        return mItemCollectList == null || mItemCollectList.size() == 0;
    }

    public boolean isOneOfBtnFocused(){
        return (editButton.isFocused() || cancelButton.isFocused() || selectAllButton.isFocused() || reverseButton.isFocused() || deleteButton.isFocused());
    }

    /**
     * Rebuilds the adapter's selection list from the map values and reloads the rows in tag "0"
     * mode. It runs after the clicked check image has already been updated directly, so the
     * adapter's state matches that view.
     */
    private void updateCollectAdapter(Map<String, MyCollect>cacheVideos) {
        List<MyCollect> items = new ArrayList<MyCollect>();
        for (Map.Entry<String, MyCollect> entry : cacheVideos.entrySet()) {
            items.add(entry.getValue());
        }
        List<MyCollect> mCollectItems = dbHelper.getMyCollectListDesc();

        mMyCollectAdapter.setItems(mCollectItems);
        mMyCollectAdapter.setSelectItemList(items);
        mMyCollectAdapter.setHandleColelctTag("0");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser=isVisibleToUser;
        if(isInDeleteMode&&isVisibleToUser){
            handleCollcetCancel();
        }
        if(dbHelper!=null&&isVisibleToUser)
        	initData();
    }

    /**
     * 功能：递归遍历 ViewGroup中的子控件，设置子控件的焦点属性
     * @param view,enabled
     */
    public void setAllChildViews(View view, boolean enabled) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View viewchild = group.getChildAt(i);

                viewchild.setFocusable(enabled);
                viewchild.setFocusable(false);
                setAllChildViews(viewchild, enabled);
            }


        }
    }

    //主页按键事件分发处理
    @Override
    public boolean needHandleMainActivityKeyEvent(int keyCode) {
        // The return value tells the host whether this fragment took the key. It is true when the
        // grid is null or when this method moved focus or cancelled delete mode, and false when
        // the key should be handled elsewhere.
        boolean isCanRequestFocus=true;
        if(mGridView==null){
            LogUtil.e("jsx=needHandleMainActivityKeyEvent=","kkkk");
            return isCanRequestFocus;
        }
        final int curSelection = mGridView.getSelectedItemPosition();
        if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
            // Up moves focus from any edit-bar button back into the grid. Up inside the grid is
            // left to the host.
            if(!mGridView.isFocused() && isOneOfBtnFocused()){
                mGridView.requestFocus();
            }else {
                isCanRequestFocus=false;
            }
        }else if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
        	Log.v("keyEvent", "collect1你按下了向下键");
            if(mGridView.isFocused()){
                // Down from one of the last four positions leaves the grid for the edit button, or
                // for cancel once delete mode has disabled edit. With 10 rows, positions 6 to 9
                // qualify. From any other position the key is passed on.
                if(curSelection==mCollectTotal-1||curSelection==mCollectTotal-2||
                        curSelection==mCollectTotal-3||curSelection==mCollectTotal-4){
                    if(editButton.isEnabled()){
                        editButton.requestFocus();
                    }
                    else {
                        cancelButton.requestFocus();
                    }
                }else {
                    isCanRequestFocus=false;
                }

            }else {
                // Down while the grid is not focused brings focus into the grid at item 0.
                mGridView.requestFocus();
                mGridView.setSelection(0);
                mMyCollectAdapter.updateItemData(0);
            }
        }else if(keyCode==KeyEvent.KEYCODE_BACK){
            // Back only cancels delete mode. Outside it the key is passed on, for example so the
            // host can handle leaving the screen.
            if(isInDeleteMode){
                handleCollcetCancel();
            }else{
            	isCanRequestFocus=false;
            }
        }else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
            // Left in delete mode sends focus to the tab and clears the flag. The edit bar and
            // checkboxes are reset by leaving delete mode first.
            if(isInDeleteMode){
                handleCollcetCancel();
                ((UserListActivity) mActivity).tabRequestFocus(index);
            }else{
                isCanRequestFocus=false;
            }
        }
        return isCanRequestFocus;
    }


    @Override
    public void onResume() {
        super.onResume();
        // On return to a visible fragment, the rows are reread because items may have been added
        // or removed elsewhere. An empty list switches to the empty layout and sends focus to the
        // tab. A row count different from length rebuilds the adapter and focuses item 0. An
        // unchanged count leaves the grid as it is.
        if(isVisibleToUser==true){
            List<MyCollect> items = dbHelper.getMyCollectListDesc();
            if (items == null || items.size() == 0) {
                Log.v("isTabFocused","1执行onResume方法");
                ((UserListActivity) mActivity).tabRequestFocus(index); //我的收藏，用户有删完了，焦点就跳到左边TAB
                mCollectNoneLinearLayout.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.INVISIBLE);
                mGridView.setVisibility(View.INVISIBLE);
                isInDeleteMode = false;
            } else if (length != items.size()) {
                Log.v("isTabFocused","2执行onResume方法");
                mMyCollectAdapter = new MyCollectAdapter(getActivity(), "-1");
                mItemCollectList = items;
                mMyCollectAdapter.setItems(items);
                mGridView.setAdapter(mMyCollectAdapter);
                mCollectNoneLinearLayout.setVisibility(View.INVISIBLE);
                editButton.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.VISIBLE);
                mGridView.requestFocus();
                mGridView.setSelection(0);
                mMyCollectAdapter.setGridView(mGridView);
                mMyCollectAdapter.updateItemData(0);
            }
        }
    }
}
