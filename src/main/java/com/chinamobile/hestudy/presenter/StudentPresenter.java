/*
 * Drives the student screen: a column of subject pages, each filled with rows of courses.
 * getCatalogInfo with tag 17 picks the school-phase catalog ids, loads the catalog list, then the
 * subject list that fills names and ids. Page 0 is built by a chain of tag 18 (recommended), tag
 * 20 (featured per subject) and tag 19 (brand) into firstPageRows. Other pages fetch synchronized
 * courses, then theme courses, and connectData merges both into rows of six. Responses come back
 * through NetCallback with an int[] mark naming the request, built pages are kept in memory by
 * index, and paging state belongs to the current page.
 */
package com.chinamobile.hestudy.presenter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.chinamobile.hestudy.contract.StudentContract;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.result.CatalogInfo;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.model.result.SubjectContentList;
import com.chinamobile.hestudy.model.result.SubjectCourse;
import com.chinamobile.hestudy.model.result.SubjectList;
import com.chinamobile.hestudy.utils.Logger;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetCallback;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentPresenter implements StudentContract.Presenter, NetCallback {

    private StudentContract.View mView;
    /**
     * Province, school phase and grade ids read from preferences after the catalog request; every
     * subject-course request sends them.
     */
    private String mGid;
    private String mSid;
    private String mPid;
    /**
     * Catalog id of the last theme-course request, kept across pages; onSuccess compares against
     * it to decide whether a new theme request is sent.
     */
    private String mCatalogId = "";
    /**
     * Recommend, brand and section catalog ids chosen by tag 17 in getCatalogInfo; tags 18 and 19
     * read recommend and brand, so tag 17 has to run first to set them.
     */
    private String recommend;
    private String brand;
    private String section;
    /**
     * Index of the page on screen; -1 means none, so the first getContentData call is never
     * skipped as a reselect.
     */
    private int currentPage = -1;
    /**
     * Catalogs of the school phase without the last two server entries; a subject page finds its
     * theme-course catalog here by catalogName.
     */
    private List<Catalog> mSubList = new ArrayList<>();
    /**
     * names and ids are parallel and indexed by page position: index 0 is the featured page with a
     * fixed id, then the subjects in server order.
     */
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> ids = new ArrayList<>();
    /**
     * Rows of the featured page, appended in turn by the tag 18, 20 and 19 steps and then
     * published as page 0.
     */
    private List<SubjectContentList> firstPageRows = new ArrayList<>();
    /**
     * Synchronized-course lists by page index, kept from the subject-course response so
     * connectData can use them after the theme request returns.
     */
    private SparseArray<List<SubjectCourse.SubjectContentBean>> cache = new SparseArray<>();
    /**
     * Finished rows by page index, reused by getContentData when the user returns to a page.
     */
    private SparseArray<List<SubjectContentList>> memory = new SparseArray<>();
    /**
     * Pages whose first request has been sent; an entry blocks a second request, and onError
     * removes it so the page can be requested again.
     */
    private SparseArray<Integer> hasRequest = new SparseArray<>();
    /**
     * Rows of the page on screen; dispatchClick indexes this list by the clicked row, so it has to
     * match what the view shows.
     */
    private List<SubjectContentList> nowPageData;
    /**
     * Number of synchronized-course rows per page, which getMore uses as the offset where theme
     * rows begin.
     */
    private SparseArray<Integer> countArray = new SparseArray<>();

    /**
     * Theme courses per request; at six courses a row, one full response fills count / 6 = 5 rows.
     */
    private int count = 30;
    /**
     * Start of the next load-more request: the first theme request covers items 1 to 30, so paging
     * resumes at 31.
     */
    private int start = 31;
    /**
     * Theme-course requests made for the current page, the first one included.
     */
    private int requestCount = 1;
    /**
     * Set once a theme response returns fewer than count items, after which getMore sends no
     * further requests.
     */
    private boolean end = false;
    private String[] mSectionId = new String[]{"1335290", "1335291", "1335293"};//小初高目录id组
    private String[] recommendId = new String[]{"1360113", "1360114", "1360115"};//小初高精彩推荐id数组
    private String[] brandId = new String[]{"1360514", "1360519", "1360520"};//小初高品牌专区id数组

    public StudentPresenter() {
        nowPageData = new ArrayList<>();
    }

    @Override
    public void setView(StudentContract.View view) {
        mView = view;
    }

    @Override
    public void getCatalogInfo(String id, int tag) {

        // Tag 17 maps the school phase name to its three catalog ids; a name outside the three
        // leaves the ids from the previous call.
        if (tag == 17) {
            switch (id) {
                case "小学":
                    recommend = recommendId[0];
                    brand = brandId[0];
                    section = mSectionId[0];
                    break;
                case "初中":
                    recommend = recommendId[1];
                    brand = brandId[1];
                    section = mSectionId[1];
                    break;
                case "高中":
                    recommend = recommendId[2];
                    brand = brandId[2];
                    section = mSectionId[2];
                    break;
            }
            JsonObject json = Params.call()
                    .add("catalogId", section)
                    .toJson();
            NetManager.majorApi().getCatalogList(json).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    CatalogInfo catalogInfo = Utils.json2obj(response.body(), CatalogInfo.class);
                    List<Catalog> catalogList = catalogInfo.catalogList;//所有目录列表
                    if (catalogList != null) {
                        // The last two entries of the server list are left out, so they never
                        // match a subject page; a null list keeps the previous mSubList.
                        mSubList = catalogList.subList(0, catalogList.size() - 2);
                    }
                    // The subject list is requested on success and failure alike, so the pages
                    // load even when mSubList was not updated.
                    mPid = PreferenceUtils.get("provinceId");
                    mSid = PreferenceUtils.get("sectionId");
                    mGid = PreferenceUtils.get("gradeId");
                    getSubjectList(mPid, mGid, mSid);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    mPid = PreferenceUtils.get("provinceId");
                    mSid = PreferenceUtils.get("sectionId");
                    mGid = PreferenceUtils.get("gradeId");
                    getSubjectList(mPid, mGid, mSid);
                }
            });
        } else {
            // Tag 18 reads the recommend catalog and every other tag the brand catalog; the id
            // argument is not used on this path.
            JsonObject catalog = Params.catalog(tag == 18 ? recommend : brand);

            NetManager.majorApi().getCatalogInfo(catalog).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    CatalogInfo catalog = Utils.json2obj(response.body(), CatalogInfo.class);
                    List<Catalog> children = catalog.catalog.children;
                    if (tag == 18) {
                        if (children != null) {
                            if (!children.isEmpty()) {
                                SubjectContentList bean = new SubjectContentList();
                                // Only the first three recommended children go into the single
                                // type "1" row.
                                if (children.size() > 3){
                                    bean.setCatalogList(children.subList(0, 3));
                                }else {
                                    bean.setCatalogList(children);
                                }
                                bean.setTitle("精彩推荐");
                                bean.setType("1");
                                firstPageRows.add(bean);
                            }
                        }
                        // The chain for page 0 runs in a fixed order. Tag 18 adds up to three
                        // recommended entries, then tag 20 adds one featured row per subject, then
                        // tag 19 adds the brand rows and publishes. That keeps firstPageRows ordered
                        // recommend, featured, brand.
                        getSubjectCourseList("1", "5", 20);
                    } else if (tag == 19) {
                        // With no brand children, the featured page is published as gathered;
                        // nowPageData gets the rows copied while memory keeps the firstPageRows
                        // list itself.
                        if (children == null || children.isEmpty()) {
                            nowPageData.clear();
                            nowPageData.addAll(firstPageRows);
                            mView.updateExquisite(firstPageRows, currentPage);
                            memory.put(0, firstPageRows);
                        } else {
                            int len = children.size();
                            // Brand children are cut into rows of three, only the first titled;
                            // for 7 children the slices are 0-3, 3-6 and 6-7, giving three type
                            // "5" rows.
                            for (int i = 0; i < len; i += 3) {
                                SubjectContentList bean = new SubjectContentList();
                                if (i == 0) {
                                    bean.setTitle("品牌专区");
                                }
                                bean.setCatalogList(children.subList(i, i + 3 < len ? i + 3 : len));
                                bean.setType("5");
                                firstPageRows.add(bean);
                            }
                            nowPageData.clear();
                            nowPageData.addAll(firstPageRows);
                            mView.updateExquisite(firstPageRows, currentPage);
                            memory.put(0, firstPageRows);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A failed step does not stop the chain: tag 18 still moves on to the featured
                    // courses, and tag 19 still publishes what was gathered.
                    if (tag == 18) {
                        getSubjectCourseList("1", "5", 20);
                    } else if (tag == 19) {
                        nowPageData.clear();
                        nowPageData.addAll(firstPageRows);
                        mView.updateExquisite(firstPageRows, currentPage);
                        memory.put(0, firstPageRows);
                    }
                }
            });
        }
    }

    @Override
    public void getSubjectList(String provinceId, String gradeId, String schoolPhaseId) {
        JsonObject json = Params.call()
                .add("provinceId", provinceId)
                .add("gradeId", gradeId)
                .add("schoolPhaseId", schoolPhaseId)
                .toJson();
        NetManager.majorApi().getSubjectList(json).enqueue(new Callback<SubjectList>() {
            @Override
            public void onResponse(Call<SubjectList> call, Response<SubjectList> response) {
                SubjectList body = response.body();
                List<SubjectList.ChildrenListBean> list = body == null ? null : body.getChildrenList();
                // With no subjects, or on failure, the stored selection is cleared and the view
                // goes back to the selector so the user can choose again.
                if (list == null || list.isEmpty()) {
                    PreferenceUtils.add("student_back","false");
                    PreferenceUtils.add("provinceId","");
                    PreferenceUtils.add("sectionId","");
                    PreferenceUtils.add("gradeId","");
                    mView.backSelector();
                } else {
                    // The featured page takes index 0, so subject i of the response lands at index
                    // i + 1. names and ids are appended to on each call and never cleared.
                    names.add("精选");
                    ids.add("123456");
                    for (SubjectList.ChildrenListBean childBean : list) {
                        names.add(childBean.getPointName());
                        ids.add(childBean.getPointId());
                    }
                    mView.updateLeft(names, ids);
                }
            }

            @Override
            public void onFailure(Call<SubjectList> call, Throwable t) {
                PreferenceUtils.add("student_back","false");
                PreferenceUtils.add("provinceId","");
                PreferenceUtils.add("sectionId","");
                PreferenceUtils.add("gradeId","");
                mView.backSelector();
            }
        });
    }

    @Override
    public void getSubjectCourseList(String start, String count, int tag) {
        JsonObject json = Params.call()
                .add("pointId", tag == 20 ? "" : ids.get(tag))
                .add("start", start)
                .add("count", count)
                .add("provinceId", mPid)
                .add("gradeId", mGid)
                .add("schoolPhaseId", mSid)
                .toJson();

        // The mark travels with the callback so onSuccess and onError know this was a
        // subject-course call (0) for page tag.
        int[] mark = new int[]{0, tag};
        NetManager.majorApi().getSubjectCourseList(json).enqueue(NetManager.callback(this, mark));
    }

    @Override
    public void getContentListByCatalog(String id, String start, String count, boolean loadMore, int tag) {
        JsonObject json = Params.call()
                .add("catalogId", id)
                .add("start", start)
                .add("count", count)
                .toJson();
        // Mark for catalog content: type 1, the page index, and 1 for a load-more request or 0 for
        // the first theme load.
        int[] mark = new int[]{1, tag, loadMore ? 1 : 0};
        NetManager.majorApi().getCourseList(json).enqueue(NetManager.callback(this, mark));
    }

    @Override
    public void getMore(int position) {
        // Rows before the theme block: the synchronized-course rows recorded by connectData, or 0
        // when none were recorded.
        int column;

        if (countArray.get(currentPage) == null) {
            column = 0;
        } else {
            column = countArray.get(currentPage);
        }
        String catalogId = "";
        String name = names.get(currentPage);
        // The current page is matched to its catalog by name; with several matches the last wins,
        // and with none the method returns below without loading.
        for (Catalog catalog : mSubList) {
            if (name.equals(catalog.catalogName)) {
                catalogId = catalog.catalogId;
            }
        }
        // Loading fires when focus reaches the first row of the newest block. With 2 synchronized
        // rows and 5 rows per block, the first trigger is row 2; after requestCount becomes 2, the
        // next is row 2 + 5 = 7.
        if (position - column - count / 6 * (requestCount - 1) == 0 && !end) {
            if (TextUtils.isEmpty(catalogId)) {
                return;
            }
            // requestCount rises before the request, and onError lowers it again on failure so the
            // same row can trigger a retry.
            requestCount++;
            getContentListByCatalog(catalogId, String.valueOf(start), String.valueOf(count), true, currentPage);
        }
    }

    @Override
    public void getContentData(int position) {
        // Reselecting the page on screen does nothing, so its paging state is kept.
        if (currentPage == position){
            return;
        }
        currentPage = position;
        // Paging restarts on every switch. memory holds only the rows from connectData, not rows
        // added by load-more, so the reset matches what is shown again.
        start = 31;
        requestCount = 1;
        end = false;
        nowPageData.clear();
        List<SubjectContentList> cache = memory.get(position);
        if (cache!=null){
            nowPageData.addAll(cache);
        }
        //如果position 是0 则是精选数据 显示精彩推荐数据
        if (position == 0) {
            // A first visit starts the featured chain at tag 18; while it runs, hasRequest is set
            // and nowPageData is empty, so coming back shows nothing until the chain publishes.
            if (hasRequest.get(position) == null && nowPageData.isEmpty()) {
                hasRequest.put(position, position);
                getCatalogInfo("", 18);
                Logger.d("科目" + position + "初次请求数据");
            } else {
                if (!nowPageData.isEmpty()) {
                    Logger.d("第 " + position + " 个科目从缓存获取数据");
                    mView.showData(nowPageData, position);
                }
            }
        }
        //如果 position 不为0 则是其他科目数据 直接请求 课程数据
        else {
            if (hasRequest.get(position) == null && nowPageData.isEmpty()) {
                Logger.d("科目" + position + "初次请求数据");
                hasRequest.put(position, position);
                mView.showProgress();
                // The first subject-course request asks for 70 items; onSuccess then follows up
                // with the theme courses.
                getSubjectCourseList("1", "70", position);
            } else {
                if (!nowPageData.isEmpty()) {
                    Logger.d("第 " + position + " 个科目从缓存获取数据");
                    mView.showData(nowPageData, position);
                }
            }
        }
    }

    @Override
    public void dispatchClick(int position, int subId, int subSubId) {
        //接收点击的列表索引 二级索引 内容类型
        SubjectContentList bean = nowPageData.get(position);
        // The cases match the row types set in this class: 1 and 5 hold catalogs, 2 and 3 hold
        // courses. subId is the item within the row, except that 5 on a featured row means its
        // header.
        switch (subSubId) {
            case -1:
                break;
            case 1://点击陈列列表的内容 跳转到目录
            case 5:
                List<Catalog> catalogList = bean.getCatalogList();
                mView.goToCatalog(catalogList.get(subId));
                break;
            case 2:
                //点击精选头部 跳转到对应tab
                if (subId == 5) {
                    // The header jump takes the title without its "精品课程" suffix, which was
                    // appended to the subject name. An unknown name gives -1.
                    String title = bean.getTitle();
                    String name = title.substring(0, title.length() - "精品课程".length());
                    // For a title "数学精品课程" the name is "数学", and its index in names is the page to
                    // open.
                    int indexOf = names.indexOf(name);
                    mView.changePage(indexOf);
                } else {//点击精选列表内容 跳转到精品详情页面
                    List<Course> courseList = bean.getCourseList();
                    mView.goToDetail(courseList.get(subId).contentId);
                }
                break;
            case 3://点击主题或同步课程
                List<Course> courseList = bean.getCourseList();
                mView.goToDetail(courseList.get(subId).contentId);
                break;
            case 4:
                break;
        }
    }

    @Override
    public void dispatchKeyDown(int key) {
        // Only left and up are handled; every other key is ignored.
        if (key == KeyEvent.KEYCODE_DPAD_LEFT) {
            mView.leftFocus();
        } else if (key == KeyEvent.KEYCODE_DPAD_UP) {
            mView.topFocus();
        }
    }

    @Override
    public void onSuccess(Object mark, JsonObject json) {
        // mark is the int[] built by the request methods: [0, tag] or [1, tag, loadMore].
        int[] markParts = (int[]) mark;
        int tag = markParts[1];

        if (markParts[0] == 0) {
            //精品课程
            SubjectCourse course = Utils.json2obj(json, SubjectCourse.class);
            List<SubjectCourse.SubjectContentBean> contentList = course.getContentList();
            // Each subject's featured courses become one type "2" row titled with its name plus
            // "精品课程", the suffix dispatchClick strips. Subjects whose pointId is not in ids are
            // skipped, and the chain moves on to the brand rows in both branches.
            if (tag == 20) {
                if (contentList != null) {
                    for (SubjectCourse.SubjectContentBean subjectContentBean : contentList) {
                        SubjectContentList bean = new SubjectContentList();
                        int indexOf = ids.indexOf(subjectContentBean.getPointId());
                        if (indexOf != -1) {
                            bean.setTitle(names.get(indexOf) + "精品课程");
                            bean.setType("2");
                            bean.setCourseList(subjectContentBean.getContentList());
                            firstPageRows.add(bean);
                        }
                    }
                    getCatalogInfo(brand, 19);
                }
                else {
                    getCatalogInfo(brand, 19);
                }
            } else {//某个科目数据
                if (contentList != null) {
                    // A null list leaves any earlier entry in cache, which connectData then uses.
                    cache.put(tag, contentList);
                }
                String s = names.get(tag);
                String lastCatalogId = mCatalogId;
                // mCatalogId changes only on a name match. If nothing matches, or the match equals
                // the catalog of the last theme request, no theme request is sent and the page is
                // built from synchronized courses alone.
                for (Catalog catalog : mSubList) {
                    if (s.equals(catalog.catalogName)) {
                        mCatalogId = catalog.catalogId;
                    }
                }

                if (lastCatalogId.equals(mCatalogId)) {
                    CourseList courseList = new CourseList();
                    connectData(courseList, tag);
                } else {
                    // The first theme load takes items 1 to count, which is why start is reset to
                    // 31.
                    getContentListByCatalog(mCatalogId, "1", String.valueOf(count), false, tag);
                }
            }
        } else if (markParts[0] == 1) {
            CourseList courseList = Utils.json2obj(json, CourseList.class);
            //判断是否为加载更多
            if (markParts[2] == 0) {
                connectData(courseList, tag);
            } else {
                // A result for a page the user has already left is dropped.
                if (currentPage != tag) {
                    return;
                }
                if (courseList == null || courseList.list == null) {
                    end = true;
                    return;
                }
                int size = courseList.list.size();
                // For 14 items: end is set since 14 < 30, start goes from 31 to 45, and the items
                // form rows of 6, 6 and 2, so the view hears of 3 rows added at the old end of
                // nowPageData.
                if (size < count) {
                    end = true;
                }
                start += size;
                int itemCount = 0;
                int startPosition = nowPageData.size();
                List<SubjectContentList> moreData = new ArrayList<>();
                for (int i = 0; i < size; i += 6) {
                    itemCount++;
                    SubjectContentList bean = new SubjectContentList();
                    bean.setCourseList(courseList.list.subList(i, i + 6 < size ? i + 6 : size));
                    bean.setType("3");
                    moreData.add(bean);
                }
                nowPageData.addAll(moreData);
                mView.loadMore(moreData, startPosition, itemCount);
            }
        }
    }

    /**
     * Builds a page: synchronized courses from cache[tag] in rows of six, the first titled "同步课程",
     * then the theme courses of c in rows of six, the first titled "主题课程". For 8 synchronized and
     * 30 theme courses that gives 2 + 5 = 7 rows, with 2 recorded in countArray. The result always
     * goes to memory but is shown only while tag is the current page.
     */
    private void connectData(CourseList c, int tag) {
        ArrayList<SubjectContentList> finalList = new ArrayList<>();

        List<SubjectCourse.SubjectContentBean> subjectContentBeen = cache.get(tag);
        if (subjectContentBeen == null || subjectContentBeen.isEmpty()) {
            //没有一级目录的同步课程
        } else {
            // Only the first subject-course entry supplies synchronized courses.
            SubjectCourse.SubjectContentBean contents = subjectContentBeen.get(0);
            List<Course> contentList = contents.getContentList();
            if (contentList == null || contentList.isEmpty()) {
                //同步课程为null
            } else {
                int len = contentList.size();
                for (int i = 0; i < len; i += 6) {
                    SubjectContentList bean = new SubjectContentList();
                    if (i == 0) {
                        bean.setTitle("同步课程");
                    }
                    int a = i + 6 < len ? i + 6 : len;
                    bean.setCourseList(contentList.subList(i, a));
                    bean.setType("3");
                    finalList.add(bean);
                }
                Logger.d("数据拼装后同步课程排数---" + finalList.size());
                // With no synchronized courses nothing is recorded here, and getMore reads 0
                // unless an earlier build stored a value.
                countArray.put(tag, finalList.size());
            }
        }
        if (c.list == null || c.list.isEmpty()) {
            //主题课程为null
        } else {
            int len = c.list.size();
            // A short first theme load ends paging at once, but only for the page on screen, since
            // end belongs to the current page.
            if (len < count && tag == currentPage) {
                end = true;
            }
            for (int i = 0; i < len; i += 6) {
                SubjectContentList bean = new SubjectContentList();
                if (i == 0) {
                    bean.setTitle("主题课程");
                }

                int i1 = i + 6 < len ? i + 6 : len;
                bean.setCourseList(c.list.subList(i, i1));
                bean.setType("3");
                finalList.add(bean);
            }
            Logger.d("数据拼装后总课程排数---" + finalList.size());
        }
        if (tag == currentPage) {
            nowPageData.clear();
            nowPageData.addAll(finalList);
            mView.showData(nowPageData, tag);
        } else {
            Logger.d("第 " + tag + " 个页面数据拼装完成,已切换页面, 不需要  刷新adapter数据");
        }
        Logger.d("第 " + tag + "个页面 缓存数据");
        memory.put(tag, finalList);
    }

    @Override
    public void onError(Object mark, Throwable t) {
        // A failed first load still finishes its step, so the page is built from what is already
        // held.
        int[] markParts = (int[]) mark;
        System.out.println("onError---  type-" + markParts[0] + "   tag-" + markParts[1]);
        if (markParts[0] == 0) {
            // A failed featured step still passes on to the brand rows of page 0.
            if (markParts[1] == 20) {
                getCatalogInfo(brand, 19);
            } else {
                // Clearing hasRequest lets the page be requested again on a later visit; the page
                // is built from whatever synchronized courses cache holds, with no theme rows.
                hasRequest.remove(markParts[1]);
                connectData(new CourseList(), markParts[1]);
            }
        } else if (markParts[0] == 1) {
            if (markParts[2] != 0) {
                // Undoes the increment made in getMore so the same focus row can trigger the load
                // again; start and end stay as they were.
                requestCount--;
            } else {
                hasRequest.remove(markParts[1]);
                connectData(new CourseList(), markParts[1]);
            }
        }
    }

}
