/*
 * Shows a vertical list of items on the detail screen, with a 1-based counter for the focused item
 * and a total count, and filters D-pad keys for the host DetailActivity. setFlorilegiumListData
 * fills the list on its first call only. A click reports its position to the host through
 * callBackOfFlorilegium, and the host marks the playing item with notifyPlayState. The click
 * listener, notifyPlayState and needHandleMainActivityKeyEvent share mOldPlayIndex,
 * mSelectedIndex, isFocusing, mSelectedview and isUpdate to decide which row gets focus when the
 * list is re-entered from the left.
 */
package com.chinamobile.hestudy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.activity.DetailActivity;
import com.chinamobile.hestudy.adapter.FlorilegiumAdapter;
import com.chinamobile.hestudy.bean.ContentNavInfoBean;
import com.chinamobile.hestudy.bean.ContentNavigationBean;
import com.chinamobile.hestudy.libinterface.DetailFragmentCallBack;

import java.util.ArrayList;
import java.util.List;

public class FlorilegiumFragment extends BasePageFragment {

    private RecyclerView florilegiumList;
    private List<ContentNavInfoBean> florilegiumListData;
    private TextView florilegiumTotleNum;
    private TextView nowNum;
    private FlorilegiumAdapter.OnItemListener itemListener;
    private boolean isFocusing = false;
    private View firstview;
    /**
     * Starts at -2, which is neither a position nor the -1 of mOldPlayIndex, so the comparisons in
     * notifyPlayState and the up-key checks fail until a row gains focus.
     */
    private int mSelectedIndex = -2;
    private DetailFragmentCallBack mFCallBack;
    private View mSelectedview;
    /**
     * Position currently marked as playing; -1 means none.
     */
    private int mOldPlayIndex = -1;
    private boolean isClick = false;
    private FlorilegiumAdapter mAdapter;
    private FrameLayout frameLayout;
    private ImageView florilegium_direction;
    /**
     * Set when the playing mark moves onto or off the focused row; the next right key then focuses
     * child 0 instead of the saved view.
     */
    private boolean isUpdate = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // The host must be a DetailActivity, otherwise this cast throws ClassCastException.
        mFCallBack = (DetailActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_detail_florilegium, container, false);
        initView();
        return mRootView;
    }

    private void initView() {
        nowNum = (TextView) mRootView.findViewById(R.id.now_num);
        frameLayout = (FrameLayout) mRootView.findViewById(R.id.frame_flor);
        florilegiumTotleNum = (TextView) mRootView.findViewById(R.id.florilegium_totle_num);
        florilegiumList = (RecyclerView) mRootView.findViewById(R.id.florilegium_list);
        //方向指示
        florilegium_direction = (ImageView) mRootView.findViewById(R.id.florilegium_direction);
        //设置适配器数据
        mAdapter = new FlorilegiumAdapter(mActivity);
        //创建垂直的Layout
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        //设置LayoutManager
        florilegiumList.setLayoutManager(layoutManager);
        //设置默认的item动画
        florilegiumList.setItemAnimator(new DefaultItemAnimator());
		itemListener = new FlorilegiumAdapter.OnItemListener() {

			/**
			 * 实现item点击事件
			 * */
            @Override
			public void onItemClick(View view, int position) {
            	// A repeated click on the marked row is ignored; otherwise the old row is redrawn
            	// and the new position is reported and stored.
            	if (mOldPlayIndex != position) {
            		mAdapter.notifyItemChanged(mOldPlayIndex);
            		mFCallBack.callBackOfFlorilegium(position);
            		mOldPlayIndex = position;
		        }
            }

			@Override
			public void onItemFocusChange(View view, int position, boolean hasFocus) {
				mSelectedIndex = position;
				// The counter is 1-based: focus on position 4 shows "5 ".
				nowNum.setText((position + 1) + " ");
				// The direction arrow matters only for lists of more than 10 items, and it is
				// hidden while the last row has focus.
				if(mAdapter.getItemCount() > 10){
					if(position == mAdapter.getItemCount() - 1 && hasFocus){
						florilegium_direction.setVisibility(View.GONE);
					}else{
						florilegium_direction.setVisibility(View.VISIBLE);
					}
				}
			}
        };
        mAdapter.setOnItemListener(itemListener);
	}
    
    /**
     * 调用此方法时，就刷新逻辑做判断
     * */
    public void notifyPlayState(int nowPlayIndex) {
    	if (!isClick) {
    		if (mOldPlayIndex != -1) {
    			mAdapter.notifyItemChanged(mOldPlayIndex);
    		}
    		mAdapter.notifyItemChanged(nowPlayIndex);
    		// If the focused row is the old or the new playing row, focus returns to child 0 on
    		// the next right key.
    		if (mSelectedIndex == mOldPlayIndex || mSelectedIndex == nowPlayIndex) {
    			isUpdate = true;
			}
    		mOldPlayIndex = nowPlayIndex;
		}
		isClick = false;
		nowNum.setText((nowPlayIndex + 1) + " ");
	}
    
    public void setFlorilegiumListData(ContentNavigationBean navigationBean,
			boolean isxingbao, String yidingou_flag) {
    	
    	if(isxingbao){
    		frameLayout.setBackgroundResource(R.drawable.florilegium_xingbao_bg);
    	}
		// Only the first call fills the list; later calls change only the background.
		if (florilegiumListData == null ) {
			florilegiumListData = new ArrayList<ContentNavInfoBean>();
			florilegiumListData.addAll(navigationBean.getContentNavList());
			mAdapter.setItem(florilegiumListData, isxingbao, yidingou_flag);
			florilegiumList.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			// getString needs the fragment to be attached to its activity.
			if (isAdded()) {
        		florilegiumTotleNum.setText(getString(R.string.detail_florilegium_totle_num, florilegiumListData.size()));
        	}
			nowNum.setText("1");
			if(mAdapter.getItemCount() <= 10){
				florilegium_direction.setVisibility(View.GONE);
			}else{
				florilegium_direction.setVisibility(View.VISIBLE);
			}
        }
	}
    
    @Override
	public void fetchData() {
	}
    
    
    /**
     * Returns true when the key is consumed here, and false to let the host handle it.
     */
    public boolean needHandleMainActivityKeyEvent(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (florilegiumList != null) {
				// Up from row 1, when row 0 is a title, scrolls to show the title while focus
				// stays; up from row 0 is swallowed.
				if (mSelectedIndex == 1 && 
						florilegiumListData.get(0).getTitleType() == FlorilegiumAdapter.TITLE_TYPE) {
					florilegiumList.scrollToPosition(0);
					return true;
				}else if(mSelectedIndex == 0){
					return true;
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// Down on the last child is swallowed for lists of up to 8 items; getChildAt counts
			// laid-out child views, not adapter positions.
			if (florilegiumListData.size() <= 8 &&
					florilegiumList.getChildAt(florilegiumListData.size() - 1).isFocused()) {
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Left leaves the list and saves the focused child for the next return.
			if (isFocusing && florilegiumList != null) {
				isFocusing = false;
				mSelectedview = florilegiumList.getFocusedChild();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (isFocusing) {
				return true;
			}
			if (florilegiumList != null) {
				if (mSelectedview != null) {
					// On return, child 0 is focused after a play-state change, otherwise the saved
					// row; on the first entry, a title row at child 0 is skipped.
					if (isUpdate) {
						isUpdate = false;
		        		florilegiumList.getChildAt(0).requestFocus();
					}else {
						mSelectedview.requestFocus();
					}
				} else {
					if (florilegiumListData.get(0).getTitleType() == FlorilegiumAdapter.TITLE_TYPE) {
						florilegiumList.getChildAt(1).requestFocus();
					} else {
						florilegiumList.getChildAt(0).requestFocus();
					}
					firstview = florilegiumList.getFocusedChild();
				}
				isFocusing = true;
				return true;
			}
		}
		return false;
	}

}
