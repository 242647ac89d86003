/*
 * Shows the locally stored play history in a TV grid, with a button that deletes all of it, and
 * opens a detail screen for a picked entry. Records come from the DBHelper singleton: initData
 * loads them once the views exist and the fragment is visible, and reloadDate, handleEmptyHistory
 * and onStart later refresh the whole list or one cell. Clicking an item stores its ids in fields,
 * then runs two presenter requests in order, content detail and then content navigation. onSuccess
 * chains the second request after the first, and handleContentChapterDetailInfoSuccess builds the
 * launch Intent from both results. D-pad handling assumes four items per row and moves focus
 * between the grid, the clear button and the host activity's tab.
 */
package com.chinamobile.hestudy.fragment.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.activity.DetailActivity;
import com.chinamobile.hestudy.activity.UserListActivity;
import com.chinamobile.hestudy.adapter.my.PlayHistoryAdapter;
import com.chinamobile.hestudy.bean.ContentDetailInfoBean;
import com.chinamobile.hestudy.bean.ContentNavInfoBean;
import com.chinamobile.hestudy.bean.ContentNavigationBean;
import com.chinamobile.hestudy.db.PlayHistory;
import com.chinamobile.hestudy.fragment.LazyFragment;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.OrderPrompt;
import com.chinamobile.hestudy.ui.ScaleGridView;
import com.chinamobile.hestudy.utils.DBHelper;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.LogUtil;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint check on fragments with non-default constructors; values set through those
 * constructors are not restored when the system recreates the fragment with the empty one.
 */
@SuppressLint("ValidFragment")
public class PlayHistoryFragment extends LazyFragment implements OrderPrompt.OnClickFromPrompt, IView {
	private static final String TAG =PlayHistoryFragment.class.getSimpleName();
	private OrderPrompt mPromptDialog;
	private ScaleGridView mGridView;
    private View mRootView;
    private LinearLayout mCollectNoneLinearLayout;
    private ImageView mCollectNoneLogo;
    private TextView mCollectNoneTitle;
    private TextView emptyHistoryBtn;
    /**
     * Assigned in onAttach; every database read and delete in this fragment goes through it.
     */
    private DBHelper dbHelper;
    private int mPlayHisTotal;
    /**
     * Only the two-argument constructor sets this; handleEmptyHistory calls tabRequestFocus on it.
     */
    private UserListActivity userListActivity;
    /**
     * Set true at the end of initView; lazyLoad loads nothing until it is true.
     */
    private boolean isPrepared = false;
    /**
     * Holds the list from the last initData or handleEmptyHistory; isEmptyData reads it, but
     * reloadDate does not update it.
     */
    private List<PlayHistory> mItemPlayHistoriyList = new ArrayList<PlayHistory>();
    private PlayHistoryAdapter mPlayHistoryAdapter;
    /**
     * Message codes handled by mHandler.
     */
    private final static int GET_CONTENT_DETAIL_INFO_SUCCESS = 103;
    private final static int GET_CONTENT_DETAIL_INFO_FAILURE = 104;
    private final static int GET_CONTENT_CHAPTER_DETAIL_INFO_SUCCESS = 105;
    private final static int GET_CONTENT_CHAPTER_DETAIL_INFO_FAILURE = 106;
    /**
     * Passed to fetchData and returned as flag[0] to onSuccess and onFailure, which tells the two
     * requests apart.
     */
    private static final int FLAG_CONTENT_DETAIL = 1;
    private static final int FLAG_CONTENT_CHAPTER = 2;
    /**
     * Filled by the detail request and read by handleContentChapterDetailInfoSuccess, so the
     * detail response must be parsed before the navigation response is handled.
     */
    private ContentDetailInfoBean mContentDetailInfoBean;
    private ContentNavigationBean mContentNavInfoBeanList;
    /**
     * Grid position of the last clicked item; onStart uses it to find that item's cell.
     */
    private int selectedNum;
    private String contentId;
    private String lessonId;
    private String mVideoName;
    private String contentTitle;
    /**
     * Taken from the clicked record's current play index, or 0 when the record has none; sent as
     * detail_cur_index.
     */
    private int chapterNum;
    private String catalogId;
    /**
     * The fee divided by 100, rounded half-up to two decimals, for example "19.90".
     */
    private String orderPrice;
    /**
     * Tab index handed to tabRequestFocus when focus has to return to the host's tabs.
     */
    private int index;
    public PlayHistoryFragment()
    {

    }

    public PlayHistoryFragment(int i)
    {
    	this.index = i;
    }

    public PlayHistoryFragment(int i, UserListActivity userListActivity) {
        this.index = i;
        this.userListActivity = userListActivity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mActivity is the inherited field later used for Intents, dialogs, toasts and the cast to
        // UserListActivity.
        mActivity = activity;
        dbHelper = DBHelper.getInstance(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.play_history_list_detail_fragment_layout, container, false);
        // All descendants start unfocusable, so D-pad focus cannot land in this page until
        // focusability is turned back on.
        setAllChildViews(mRootView, false);
        init();
        return mRootView;
    }

    /**
     * initView must run first, because it sets isPrepared, which lazyLoad checks.
     */
    private void init() {
        initView();
        lazyLoad();
    }

	private void initView() {
		mGridView = (ScaleGridView) mRootView.findViewById(R.id.gridview);
        mCollectNoneLinearLayout = (LinearLayout) mRootView.findViewById(R.id.personal_none_record);
        mCollectNoneLogo = (ImageView) mRootView.findViewById(R.id.personal_none_record_logo);
        mCollectNoneTitle = (TextView) mRootView.findViewById(R.id.personal_none_record_title);
        emptyHistoryBtn = (TextView) mRootView.findViewById(R.id.empty_history_btn);

        // Points the shared empty placeholder at the history icon and text.
        mCollectNoneLogo.setImageResource(R.drawable.icon_none_history);
        mCollectNoneTitle.setText(R.string.personal_activity_none_history);
        isPrepared = true;

        emptyHistoryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				handleEmptyHistory();
			}
		});
		emptyHistoryBtn.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes both the down and up events of left and right, so focus never moves
				// sideways off the clear button.
				return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
						|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT;
			}
		});
	}

    /**
     * Creates a new adapter on each call and binds it, with a fresh database query, to the grid.
     */
    private void initData() {
        mPlayHistoryAdapter = new PlayHistoryAdapter(getActivity());
        List<PlayHistory> items = dbHelper.getAllPlayHistory();
        mItemPlayHistoriyList = items;
        mPlayHisTotal = items.size();
        mPlayHistoryAdapter.setItems(items);
        mGridView.setAdapter(mPlayHistoryAdapter);
        mPlayHistoryAdapter.setGridView(mGridView);

        // When records exist, the grid and clear button are shown and the placeholder is hidden;
        // otherwise the reverse.
        if (null != items && 0 != items.size()) {
            mCollectNoneLinearLayout.setVisibility(View.INVISIBLE);
            emptyHistoryBtn.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.VISIBLE);
        } else {
            mCollectNoneLinearLayout.setVisibility(View.VISIBLE);
            emptyHistoryBtn.setVisibility(View.INVISIBLE);
            mGridView.setVisibility(View.INVISIBLE);
        }

        mGridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the clicked record into fields, because the request callbacks and the
                // Intent builder read them later.
                selectedNum = position;
                PlayHistory item = mPlayHistoryAdapter.getItem(position);
                catalogId = item.getCatalogId();
                contentId = item.getContentId();
                lessonId = item.getLastlessonId();
                mVideoName = item.getLastlessonTitle();
                contentTitle = item.getContentTitle();
                if (item.getCurPlayIndex() != null) {
                    chapterNum = item.getCurPlayIndex();
                } else {
                    chapterNum = 0;
                }

                // Starts the request chain: detail first, then navigation from onSuccess.
                fetchContentDetialInfo();
            }
        });

		mGridView.setOnKeyListener(new GridView.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Re-queries the database on every key event, so the count reflects any
                        // deletion made since the grid was bound.
                        List<PlayHistory> items = dbHelper.getAllPlayHistory();
                        int mPlayTotal = items.size();
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            // Consumes left in the first column. Positions 0, 4 and 8 give
                            // remainder 0, so focus stays in the grid.
                            return mGridView.getSelectedItemPosition() % 4 == 0;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            // Consumes right in the last column or on the last item. With 10
                            // records, position 7 gives (7+1)%4==0 and position 9 equals 10-1, so
                            // both are blocked.
                            return (((mGridView.getSelectedItemPosition() + 1) % 4) == 0
                                    || (mGridView.getSelectedItemPosition()) == mPlayTotal - 1);
                        } else {
                            return false;
                        }
                    }

		});

		mGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.v("jsx=Page","pv.hasFocus=" +hasFocus);
				if(!hasFocus){
					// clear the grid's selection through the hidden setSelectionInt
					try {
						Log.v("done","p1");
	        	    	// Looks the method up by name among GridView's declared methods and
	        	    	// invokes it on v with -1. Any exception is printed and ignored, which
	        	    	// leaves the selection as it was.
	        	    	Class<GridView> c = (Class<GridView>) Class.forName("android.widget.GridView");
	        	    	Method[] methods = c.getDeclaredMethods();
	        	    	for (Method method : methods) {
	        				if ("setSelectionInt".equals(method.getName())){
	        		    		method.setAccessible(true);
	        		    		method.invoke(v, -1);
	        		    	}
	        			}
	        	    } catch(Exception e){
	        	    	e.printStackTrace();
	        	    }
				}
			}});
	}

    /**
     * Rebinds a fresh query to the existing adapter. If it is called before initData has created
     * the adapter, the resulting exception is caught and printed. Visibility and
     * mItemPlayHistoriyList are left unchanged.
     */
    public void reloadDate()
    {
    	try {
    		List<PlayHistory> items = dbHelper.getAllPlayHistory();
            mPlayHistoryAdapter.setItems(items);
    		mPlayHistoryAdapter.notifyDataSetChanged();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    public void handleEmptyHistory() {
        List<PlayHistory> items = dbHelper.getAllPlayHistory();
        mPlayHisTotal = items.size();
        // Deletes each stored record one at a time.
        for (int i = 0; i < mPlayHisTotal; i ++) {
            dbHelper.deletePlayHistory(items.get(i));
        }
        items.clear();
        // Re-reads the table, so the UI reflects what actually remains rather than assuming the
        // deletes succeeded.
        List<PlayHistory> item = dbHelper.getAllPlayHistory();
        mPlayHisTotal = item.size();
        mItemPlayHistoriyList = item;
        if (mPlayHistoryAdapter != null) {
            mPlayHistoryAdapter.setItems(item);
            mPlayHistoryAdapter.notifyDataSetChanged();
        }
        // Once nothing is left, shows the placeholder and hands focus to this fragment's tab,
        // since the grid and button it was on are now hidden.
        if (null == item || 0 == mPlayHisTotal) {
            emptyHistoryBtn.setVisibility(View.INVISIBLE);
            mGridView.setVisibility(View.INVISIBLE);
            mCollectNoneLinearLayout.setVisibility(View.VISIBLE);
            // Relies on userListActivity, which only the two-argument constructor supplies.
            userListActivity.tabRequestFocus(index);
        }
    }

    /**
     * Shows the order prompt with the title and current orderPrice in "opl" mode. This fragment is
     * the callback, and its onOplPromptSuccessDilog and onPromptFailureDilog dismiss the dialog.
     */
    protected void showOrderPromptOPLDialog() {
        mPromptDialog = new OrderPrompt(mActivity, R.style.order_activity_dialog_style,
                R.layout.order_prompt, contentTitle, orderPrice, "", "", this, "opl");
        mPromptDialog.show();
    }

    /**
     * Runs only after both requests have been parsed; it reads mContentNavInfoBeanList and
     * mContentDetailInfoBean and starts DetailActivity.
     */
    protected void handleContentChapterDetailInfoSuccess() {
        Intent intent = new Intent(mActivity, DetailActivity.class);
        intent.putExtra("content_id", contentId);
        intent.putExtra("lesson_id", lessonId);
        intent.putExtra("content_name", contentTitle);
        intent.putExtra("video_name", mVideoName);
        try {
            // Copies the navigation entries into an ArrayList for the parcelable extra. Any
            // exception here is swallowed, and the activity still starts without detail_videos.
            ArrayList<ContentNavInfoBean> arrayList = new ArrayList<ContentNavInfoBean>();
            for (int i = 0; i < mContentNavInfoBeanList.getContentNavList().size(); i++) {
                arrayList.add(mContentNavInfoBeanList.getContentNavList().get(i));
            }
            intent.putParcelableArrayListExtra("detail_videos", arrayList);
        } catch (Exception e) {
        }

        // Enters the pricing branches only when there is more than one navigation entry,
        // chargeFlag is not "0", and the content is not marked ordered with "1". Missing ext info
        // or a missing isOrdered counts as not ordered.
        if (mContentNavInfoBeanList.getContentNavList().size() > 1
                && !(mContentDetailInfoBean.getContentInfo().getChargeFlag().equals("0"))
                && ((mContentDetailInfoBean.getContentInfo().getChargeFlag().equals("0"))
                || mContentDetailInfoBean.getContentInfo().getContentExtInfo() == null
                || mContentDetailInfoBean.getContentInfo().getContentExtInfo().getIsOrdered() == null
                || !(mContentDetailInfoBean.getContentInfo().getContentExtInfo()
                .getIsOrdered().equals("1")))) {

            // Explicitly not ordered ("0"): order_price is added only when the first lesson's
            // isCharge is "0" and a fee is present.
            if (!(mContentDetailInfoBean.getContentInfo().getChargeFlag().equals("0"))
                    && mContentDetailInfoBean.getContentInfo().getContentExtInfo() != null
                    && mContentDetailInfoBean.getContentInfo().getContentExtInfo().getIsOrdered() != null
                    && mContentDetailInfoBean.getContentInfo().getContentExtInfo()
                    .getIsOrdered().equals("0")) {
                if (mContentNavInfoBeanList.getContentNavList().get(0).getLessonInfo().getIsCharge().equals("0")
                        && mContentDetailInfoBean.getContentInfo().getContentExtInfo() != null
                        && mContentDetailInfoBean.getContentInfo().getContentExtInfo().getInfoFee() != null) {
                    // The fee string is parsed as a long and divided by 100. For example, "1990"
                    // becomes 19.9, which setScale turns into "19.90".
                    BigDecimal priceBig = BigDecimal.valueOf(
                            Long.valueOf(mContentDetailInfoBean.getContentInfo().getContentExtInfo().getInfoFee()))
                            .divide(new BigDecimal(100));
                    orderPrice = priceBig.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    intent.putExtra("order_price", orderPrice);
                }
            } else if (!(mContentDetailInfoBean.getContentInfo().getChargeFlag().equals("0"))
                    && mContentDetailInfoBean.getContentInfo().getContentExtInfo() != null
                    && mContentDetailInfoBean.getContentInfo().getContentExtInfo().getIsOrdered() == null
                    && mContentNavInfoBeanList.getContentNavList().get(0).getLessonInfo().getIsCharge().equals("0")) {
                intent.putExtra("detail_is_shikan", true);
                if (mContentDetailInfoBean.getContentInfo().getContentExtInfo() != null
                        && mContentDetailInfoBean.getContentInfo().getContentExtInfo().getInfoFee() != null) {
                    BigDecimal priceBig = BigDecimal.valueOf(
                            Long.valueOf(mContentDetailInfoBean.getContentInfo().getContentExtInfo().getInfoFee()))
                            .divide(new BigDecimal(100));
                    orderPrice = priceBig.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    intent.putExtra("order_price", orderPrice);
                }
            }
        }
        // Added in every case, so the detail screen opens at the stored play index.
        intent.putExtra("detail_cur_index", chapterNum);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Nothing has been clicked yet, so there is no cell to refresh.
        if (contentTitle == null || contentTitle.equals("")) {
            return;
        }
        // Only the first record matching the clicked title is used to rewrite that cell's duration
        // and episode text.
        List<PlayHistory> mplayHistorys = DBHelper.getInstance(mActivity).getPlayHistoryItem(contentTitle);
        if (mplayHistorys != null && mplayHistorys.size() > 0) {
            PlayHistory mplayHistory = mplayHistorys.get(0);
            String Name = mplayHistory.getLastlessonTitle();
            int time = mplayHistory.getLastPlayDuration();
            // Duration is in milliseconds. For 3,725,000 ms: 62 whole minutes gives hour 1
            // ("01:"), min 62%60=2 ("02:"), and the remaining 5,000 ms gives sec 5 ("05"), so the
            // cell shows " 01:02:05 ". With zero hours the hour part is dropped, for example "
            // 01:05 ".
            int hour = (time / 60000) / 60;
            String shi = "";
            if (0 == hour) {
                shi = "";
            } else if (hour < 10) {
                shi = "0" + hour + ":";
            } else {
                shi = hour + ":";
            }
            String fen = "";
            int min = (time / 60000) % 60;
            if (min < 10) {
                fen = "0" + min + ":";
            } else {
                fen = min + ":";
            }
            String miao = "";
            int sec = (time % 60000) / 1000;
            if (sec < 10) {
                miao = "0" + sec;
            } else {
                miao = sec + "";
            }

            // Child views are indexed from the first visible position; the result is null when the
            // clicked item is scrolled out of view, and then nothing is updated.
            View child = mGridView.getChildAt(selectedNum - mGridView.getFirstVisiblePosition());
            if (child != null) {
                TextView lastDuration = ((TextView)child.findViewById(R.id.grid_item_last_duration));
                lastDuration.setText(" " + shi + fen + miao + " ");

                TextView episode = ((TextView)child.findViewById(R.id.grid_item_episode));
                episode.setText(Name);
            }
        }
    }

    protected void handleContentChapterDetailInfoFailure() {
        ToastUtil.showToast(mActivity, "获取视频数据失败，请稍后再试");
    }

    /**
     * Reached only through mHandler; it continues the chain with the navigation request.
     */
    private void handleContentDetailInfoSuccess() {
        fetchContentChapterDetailInfo();
    }

    private void handleContentDetailInfoFailure() {
        ToastUtil.showToast(mActivity, "获取视频数据失败，请稍后再试");
    }

    /**
     * Sends the navigation request for contentId through a presenter created for this view; the
     * result arrives in onSuccess or onFailure with FLAG_CONTENT_CHAPTER. A JSONException still
     * sends the request, while an IOException is only printed.
     */
    private void fetchContentChapterDetailInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("contentId", contentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            PresenterHolder.getInstance().createPresenter(this)
                    .fetchData("http://m.service.example/client/interface/getContentNavigation", json, FLAG_CONTENT_CHAPTER);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the navigation request, but for content detail with FLAG_CONTENT_DETAIL.
     */
    private void fetchContentDetialInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("contentId", contentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            PresenterHolder.getInstance().createPresenter(this)
                    .fetchData("http://m.service.example/client/interface/getContentDetailInfo", json, FLAG_CONTENT_DETAIL);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the button's enabled state, not its focusable flag.
     */
    public boolean isEmptyHisBtnFocusable()
    {
    	return emptyHistoryBtn.isEnabled();
    }

    public boolean isEmptyHisBtnFocused()
    {
    	return emptyHistoryBtn.isFocused();
    }

 // 处理播放记录
	@Override
	public boolean needHandleMainActivityKeyEvent(int keyCode) {
        // Returns true unless a branch clears it. It returns false for up when focus is not on the
        // clear button, and for down when focus enters the grid at item 0.
        boolean isShown = true;
        Log.v("jsx=playHistory","播放历史");
        if (mGridView == null) {
        	LogUtil.e("jsx=PlayHis=","kk");
        } else {
        	if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            		// Up from the clear button moves focus back into the grid.
            		if (!mGridView.isFocused() && isEmptyHisBtnFocused()) {
            			mGridView.requestFocus();
            		} else {
            			isShown = false;
            		}
        	}

        	if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// Down first makes the grid and button focusable again, undoing setAllChildViews and
			// onFragmentInvisible.
			mGridView.setFocusable(true);
			emptyHistoryBtn.setFocusable(true);
            		if (isEmptyHisBtnFocusable()) {
            			if (isEmptyHisBtnFocused()) {
            				emptyHistoryBtn.requestFocus();
            			} else if (mGridView.isFocused()) {
            				emptyHistoryBtn.requestFocus();
            			} else {
                            // Focus is on neither the grid nor the button: enter the grid at its
                            // first item and let the adapter update item 0.
                            mGridView.requestFocus();
                            mGridView.setSelection(0);
                            mPlayHistoryAdapter.updateItemData(0);
                            isShown = false;
            			}
            		} else {
            			emptyHistoryBtn.requestFocus();
            		}
        	}
        }
        return isShown;
    }

	@Override
	public void onFragmentVisible(){
            // Without a grid, shows the placeholder and hides the clear button; otherwise focus
            // goes to this page's tab, which requires the host to be a UserListActivity.
            super.onFragmentVisible();
            Log.v("jsx=PlayHisFrag","onFragmentVisible");
            if (mGridView == null) {
                if (mCollectNoneLinearLayout != null) {
                    mCollectNoneLinearLayout.setVisibility(View.VISIBLE);
                }
                if (emptyHistoryBtn != null) {
                    emptyHistoryBtn.setVisibility(View.INVISIBLE);
                }
            }else{
            	Log.v("jsx=Page","默认使RadioButton获取焦点");
            	((UserListActivity) mActivity).tabRequestFocus(index);
            }
        }

        @Override
        public void onFragmentInvisible() {
            // Makes every child unfocusable again and clears the grid selection, so a hidden page
            // cannot hold D-pad focus.
            super.onFragmentInvisible();
            setAllChildViews(mRootView, false);
            if (mGridView != null) {
                mGridView.setSelection(-1);
            }
        }

	/**
	 * Reflects the list from the last initData or handleEmptyHistory, not from reloadDate.
	 */
	public boolean isEmptyData() {
		return mItemPlayHistoriyList.isEmpty();
	}

    @Override
    public void onPromptSuccessDilog() {
    }

    /**
     * Recursively sets focusable on every descendant, but not on the view passed in; isEnabled
     * controls only focusability.
     */
    public void setAllChildViews(View view, boolean isEnabled) {
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                viewchild.setFocusable(isEnabled);
                setAllChildViews(viewchild, isEnabled);
            }
        }
    }

    @Override
    public void onOplPromptSuccessDilog() {
        if (mPromptDialog != null && mPromptDialog.isShowing()) {
            mPromptDialog.dissMiss();
        }
    }

    @Override
    public void onPromptFailureDilog() {
        if (mPromptDialog != null && mPromptDialog.isShowing()) {
            mPromptDialog.dissMiss();
        }
    }

    @Override
    public void onDebookPromptSuccessDilog() {
    }

	@Override
	protected void lazyLoad() {
		// Loads data only when the views exist and the inherited isVisible flag is set.
		if (!isPrepared || !isVisible) {
            return;
        }
        initData();
	}

	@Override
    public void setGridViewFocusable(boolean b) {
        super.setGridViewFocusable(b);
        // The grid may not exist yet when the host toggles focusability.
        if (mGridView != null)
            mGridView.setFocusable(b);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped unless the inherited mIsSceneEffective flag is set.
            if (mIsSceneEffective) {
                switch (msg.what) {
                    case GET_CONTENT_DETAIL_INFO_SUCCESS:
                        handleContentDetailInfoSuccess();
                        break;
                    case GET_CONTENT_DETAIL_INFO_FAILURE:
                        handleContentDetailInfoFailure();
                        break;

                    case GET_CONTENT_CHAPTER_DETAIL_INFO_SUCCESS:
                        handleContentChapterDetailInfoSuccess();
                        break;

                    case GET_CONTENT_CHAPTER_DETAIL_INFO_FAILURE:
                        handleContentChapterDetailInfoFailure();
                        break;

                    default:
                        break;
                }
            }
        };

    };

	private static final int CHANGE_PLAY_HISTORY = 10;

    @Override
    public void onSuccess(String data, int... flag) {
        // flag[0] is the request flag given to fetchData. A detail parse leads to the navigation
        // request, and a navigation parse leads straight to launching the detail screen. Parse
        // errors are sent through mHandler as failure messages.
        switch (flag[0]) {
            case FLAG_CONTENT_DETAIL:
                try {
                    mContentDetailInfoBean = GetJsonToJavaBean
                            .getInstance().transition(data, ContentDetailInfoBean.class);
                    fetchContentChapterDetailInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(GET_CONTENT_DETAIL_INFO_FAILURE);
                }
                break;
            case FLAG_CONTENT_CHAPTER:
                try {
                    mContentNavInfoBeanList = GetJsonToJavaBean
                            .getInstance().transition(data, ContentNavigationBean.class);
                    handleContentChapterDetailInfoSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(GET_CONTENT_CHAPTER_DETAIL_INFO_FAILURE);
                }
            default:
                break;
        }
    }

    @Override
    public void onFailure(int... flag) {
        // Network failures show the error toast directly, without going through mHandler.
        switch (flag[0]) {
            case FLAG_CONTENT_DETAIL:
                handleContentDetailInfoFailure();
                break;
            case FLAG_CONTENT_CHAPTER:
                handleContentChapterDetailInfoFailure();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter holder entry for this view is removed both here and in onDestroyView.
        PresenterHolder.getInstance().remove(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PresenterHolder.getInstance().remove(this);
    }
}
