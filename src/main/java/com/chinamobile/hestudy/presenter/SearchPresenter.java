/*
 * Supplies a search screen's data through SearchContract.View. setView fills the letter and number
 * keyboards, builds the colored prompt text, and reads hot keywords from preferences.
 * loadDefaultNetData fetches a fixed course list and catalog info, then caches the course list so
 * later calls reuse it without any request. searchByKeywords queries the server and shows the hot
 * keywords instead when the result list is null or the request fails. The hot keyword list and
 * layout animation are shared by every view update that shows keywords.
 */
package com.chinamobile.hestudy.presenter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;

import com.chinamobile.hestudy.contract.SearchContract;
import com.chinamobile.hestudy.model.result.CatalogInfo;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.model.result.HotWordsInfo;
import com.chinamobile.hestudy.model.result.SearchCourseList;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchPresenter implements SearchContract.Presenter {

	private SearchContract.View mView;
	private List<String> keyboardList = new ArrayList<>();
	private List<String> keyboardList2 = new ArrayList<>();
	private List<String> mHotKeywords = new ArrayList<>();
	private LayoutAnimationController animation;
	/**
	 * Once set, loadDefaultNetData answers from this cached list and skips both the course and
	 * catalog requests.
	 */
	private CourseList data;

	@Override
	public void setView(SearchContract.View mContract) {
		// The view must be set before the loaders run, because each one pushes its result to it
		// immediately.
		this.mView = mContract;
		loadLocalData("letter");
		loadLocalData("num");
		buildPromptInfo();
		createHotKeywords();
	}

	private void createHotKeywords() {
		// The cached "hotWords" JSON is parsed into names, and only the first 12 are kept; for
		// example, 15 names give 12. An empty preference leaves the list empty.
		String data = PreferenceUtils.get("hotWords");
		if (!TextUtils.isEmpty(data)) {
			List<String> temp = new ArrayList<>();
			HotWordsInfo keyword = Utils.json2obj(data, HotWordsInfo.class);
			for (HotWordsInfo.HotKeys list : keyword.keysList) {
				temp.add(list.name);
			}
			if (temp.size() > 12) {
				temp = temp.subList(0, 12);
			}
			this.mHotKeywords = temp;
		}
		// Each child scales from 0 to full size over 400 ms; the 0.5 delay starts each one half a
		// duration, 200 ms, after the previous in layout order.
		ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1);
		sa.setDuration(400);
		this.animation = new LayoutAnimationController(sa, 0.5f);
		this.animation.setOrder(LayoutAnimationController.ORDER_NORMAL);
	}

	@Override
	public void loadLocalData(String keyboardType) {
		if ("letter".equals(keyboardType)) {
			// Appends the 30 characters with codes 65 through 94, starting at 'A'.
			for (int i = 65; i < 95; i++) {
				char word = (char) i;
				keyboardList.add(String.valueOf(word));
			}
			mView.updataKeyBoard(keyboardList, keyboardType);
		} else {
			// The number keyboard holds the strings "1" through "12".
			for (int i = 1; i <= 12; i++) {
				keyboardList2.add(String.valueOf(i));
			}
			mView.updataKeyBoard(keyboardList2, keyboardType);
		}
	}

	@Override
	public void loadDefaultNetData() {
		if (data != null) {
			mView.updataDefaultList(mHotKeywords, data, animation);
		} else {
			JsonObject params = new JsonObject();
			// A fixed catalog is requested from position 1, with a count of 3.
			params.addProperty("catalogId", "283922");
			params.addProperty("start", "1");
			params.addProperty("count", "3");
			NetManager.majorApi().getCourseList(params).enqueue(new Callback<JsonObject>() {
				@Override
				public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
					data = Utils.json2obj(response.body(), CourseList.class);
					mView.updataDefaultList(mHotKeywords, data, animation);
				}

				@Override
				public void onFailure(Call<JsonObject> call, Throwable t) {

				}
			});
			// 获取专辑栏目信息
			JsonObject obj = new JsonObject();
			// The catalog id is sent as a number here, while the course request above sends its id
			// as a string.
			obj.addProperty("catalogId", Integer.valueOf(1505100));
			NetManager.majorApi().getCatalogInfo(obj).enqueue(new Callback<JsonObject>() {
				@Override
				public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
					CatalogInfo info = Utils.json2obj(response.body(), CatalogInfo.class);
					mView.updataDefaultCatalog(info.catalog);
				}

				@Override
				public void onFailure(Call<JsonObject> call, Throwable t) {

				}
			});
		}
	}

	@Override
	public void buildPromptInfo() {
		Spannable titleString = new SpannableString("搜索提示,如:《托福英语》");
		// The color runs from index 5 to the end of the title; SPAN_EXCLUSIVE_INCLUSIVE extends it
		// over text later inserted at the end.
		int start = 5;
		int end = titleString.length();
		ForegroundColorSpan titleCS = new ForegroundColorSpan(Color.parseColor("#6699ff"));
		titleString.setSpan(titleCS, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		Spannable contentString = new SpannableString("输入: TFYY或TFY或TF");
		// In "输入: TFYY或TFY或TF", ranges 4–8, 9–12 and 13–15 color "TFYY", "TFY" and "TF".
		start = 4;
		end = 8;
		ForegroundColorSpan contentCS1 = new ForegroundColorSpan(Color.parseColor("#00FF00"));
		contentString.setSpan(contentCS1, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		start = 9;
		end = 12;
		ForegroundColorSpan contentCS2 = new ForegroundColorSpan(Color.parseColor("#00FF00"));
		contentString.setSpan(contentCS2, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		start = 13;
		end = 15;
		ForegroundColorSpan contentCS3 = new ForegroundColorSpan(Color.parseColor("#00FF00"));
		contentString.setSpan(contentCS3, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mView.updataPromptInfo(titleString, contentString);
	}

	@Override
	public void searchByKeywords(String keywords) {
		JsonObject params = new JsonObject();
		params.addProperty("searchKey", keywords);
		// Empty class and charge filters, asking for the first 20 results from position 1.
		params.addProperty("classId", "");
		params.addProperty("isCharge", "");
		params.addProperty("start", "1");
		params.addProperty("count", "20");
		NetManager.majorApi().getSearchCourseList(params).enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				SearchCourseList data = Utils.json2obj(response.body(), SearchCourseList.class);
				// A reply without a list is treated like a failed request: the view shows the
				// no-result state with the hot keywords.
				if (data.list != null) {
					mView.updataSearchResult(data);
				} else {
					mView.updataSearchNull(mHotKeywords, animation);
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				mView.updataSearchNull(mHotKeywords, animation);
			}
		});
	}
}
