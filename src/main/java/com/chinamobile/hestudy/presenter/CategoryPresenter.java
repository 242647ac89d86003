/*
 * Loads category navigation and paged course lists for each third-level class, and hands the
 * results to the view. The first page of each class is cached with its total count, so returning
 * to a class replays the cache without a request. loadMoreContentList computes later page offsets
 * from the fixed start and page size, and it refuses pages past the stored total. Every request
 * goes through NetAction, and only successes are handled here.
 */
package com.chinamobile.hestudy.presenter;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.chinamobile.hestudy.contract.CategoryContract;
import com.chinamobile.hestudy.model.result.CategoryInfo;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.utils.network.NetAction;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;

public class CategoryPresenter implements CategoryContract.Presenter {

    private CategoryContract.View mView;
    /**
     * Pages are 1-based and hold 24 items; both values stay fixed and feed the offset arithmetic
     * in loadMoreContentList.
     */
    private int start = 1;
    private int count = 24;
    /**
     * Total from the latest first-page reply, shared across classes; the total for each class is
     * kept in mRequestMap.
     */
    private int mTotalCount = 0;
    private SparseArray<CourseList> cache = new SparseArray<>();
    private SparseIntArray mRequestMap = new SparseIntArray();

    @Override
    public void setView(CategoryContract.View view) {
        mView = view;
    }

    @Override
    public void loadChannelList(int classID, int subId) {

        // Only the third-level class list is used, so a single content item is requested.
        JsonObject param = Params.call()
                .add("classId", classID)
                .add("subClassId", subId)
                .add("start", 1)
                .add("count", 1)
                .toJson();

        NetManager.majorApi().getCategoryInfo(param)
                .enqueue(new NetAction<CategoryInfo>() {
                    @Override
                    protected void onSuccess(CategoryInfo body, Object mark) {
                        if (body != null) {
                            mView.navigation(body.third);
                        }
                    }
                });
    }

    @Override
    public void loadContentList(int classID, int subId, final int currentId) {

        // A cache hit passes the stored first page together with the stored total for this class.
        if (cache.get(currentId) != null) {
            mView.updateCourses(cache.get(currentId).list,
                    currentId, mRequestMap.get(currentId));
        } else {
            JsonObject param = Params.call()
                    .add("classId", classID)
                    .add("secondLevelClassId", subId)
                    .add("thirdLevelClassId", currentId)
                    .add("isCharge", "")
                    .add("start", start)
                    .add("count", count)
                    .toJson();

            NetManager.majorApi().getCourseByClass(param)
                    .enqueue(new NetAction<CourseList>() {
                        @Override
                        protected void onSuccess(CourseList body, Object mark) {
                            cache.put(currentId, body);
                            mTotalCount = body.totalCount;
                            mView.updateCourses(body.list, currentId, mTotalCount);
                            mRequestMap.put(currentId, mTotalCount);
                        }
                    });
        }
    }

    @Override
    public void loadMoreContentList(int classID, int subId, final int currentId, int requestCount) {
        // With requestCount 2 the offset is 1 + 24 * 2 = 49; if the class total is 40, 49 exceeds
        // it and no request is sent. A class that was never loaded has a total of 0, so every
        // request for it is skipped.
        int newStart = start + count * requestCount;
        if (newStart > mRequestMap.get(currentId)) {
            return;
        }

        JsonObject param = Params.call()
                .add("classId", classID)
                .add("secondLevelClassId", subId)
                .add("thirdLevelClassId", currentId)
                .add("isCharge", "")
                .add("start", newStart)
                .add("count", count)
                .toJson();

        NetManager.majorApi().getCourseByClass(param)
                .enqueue(new NetAction<CourseList>() {
                    @Override
                    protected void onSuccess(CourseList body, Object mark) {
                        // newStart tells the view where the added courses belong.
                        mView.addCourses(body.list, currentId, newStart);
                    }
                });
    }
}
