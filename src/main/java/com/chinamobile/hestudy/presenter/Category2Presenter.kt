/*
 * Drives a two-level category screen: it fetches the left navigation, loads the content of each
 * selected catalog and its further pages, and passes the results to the view. Every request is
 * enqueued with an Int mark that onSuccess and onError switch on: one of the two negative tags for
 * navigation and recommendation, otherwise the catalog id itself. Results are regrouped into row
 * Catalogs of four courses or three topics and cached per catalog id, so revisiting a catalog
 * skips the network. The paging fields start, isLoading and moreId are shared by loadMore, the
 * callbacks and loadNext, which resets start whenever a catalog is selected.
 */
package com.chinamobile.hestudy.presenter

import android.util.SparseArray
import android.util.SparseIntArray

import com.chinamobile.hestudy.contract.Category2Contract
import com.chinamobile.hestudy.model.Catalog
import com.chinamobile.hestudy.model.Course
import com.chinamobile.hestudy.model.result.CatalogInfo
import com.chinamobile.hestudy.model.result.CourseList
import com.chinamobile.hestudy.utils.Utils
import com.chinamobile.hestudy.utils.kotlin.chainPut
import com.chinamobile.hestudy.utils.network.NetCallback
import com.chinamobile.hestudy.utils.network.NetManager
import com.chinamobile.hestudy.utils.network.Params
import com.google.gson.JsonObject

class Category2Presenter(val view: Category2Contract.View) : Category2Contract.Presenter, NetCallback {

    override fun setView(view: Category2Contract.View) {
    }

    /**
     * Negative marks that tell navigation and recommendation replies apart from course-list
     * replies, which are marked with their catalog id.
     */
    private val TAG_RECOMMEND = -1
    private val TAG_NAVIGATION = -2

    /**
     * Row lists keyed by catalog id; clearCache empties this but leaves totals as they are.
     */
    private val cache = SparseArray<List<Catalog>>()
    /**
     * Total course count per catalog from the latest course-list reply; ids never seen read as 0.
     */
    private val totals = SparseIntArray()

    /**
     * The last navigation entry when its name matches the topic name, else null; onSuccess puts it
     * first in the recommendation content.
     */
    private var allCatalog: Catalog? = null

    /**
     * One-based offset of the next page; a response for moreId in onSuccess is a later page.
     */
    private var start = 1
    /**
     * Page size sent with each course-list request, and the step by which start advances.
     */
    var count = 24
    /**
     * Set by loadMore and cleared when the reply or failure for moreId arrives, so only one
     * further page is in flight.
     */
    var isLoading = false
    /**
     * Catalog id of the further page in flight, so its reply is appended instead of replacing the
     * cached first page.
     */
    private var moreId: Int? = null
    override fun getNavigation(id: Int) {
        NetManager.majorApi().getCatalogList(Params.catalog(id)).enqueue(NetManager.callback(this, TAG_NAVIGATION))
    }

    /**
     * A cached catalog is shown at once; otherwise the name decides: the topic entry makes no
     * request, the recommend entry goes through groupCourses, and any other catalog fetches its
     * first page.
     */
    override fun loadNext(next: Catalog) {
        start = 1
        val catalogId = next.catalogId.toInt()
        if (cache[catalogId] != null) {
            view.updateContent(catalogId, cache[catalogId])
        } else {
            when (next.catalogName) {
                "全部专题" -> return
                "精彩推荐" -> {
                    getRecommend(next.catalogId)
                    return
                }
            }

            getCourseList(next.catalogId)
        }
    }

    override fun loadMore(current: Catalog, row: Int, totalRow: Int): Boolean {
        when (current.catalogName) {
            "全部专题" -> return false
            "精彩推荐" -> return false
        }
        // Advances only when a page is requested, e.g. count 24 gives 1, 25, 49.
        // Fetches only when exactly six rows remain, nothing is in flight, the first page is
        // cached, and totals (0 if unknown) says more exist.
        val id = current.catalogId.toInt()
        if (totalRow - row == 6 && !isLoading && cache[id] != null && start + count < totals[id]) {
            start += count
            isLoading = true
            moreId = id
            getCourseList(current.catalogId)
            return true
        }
        return false
    }

    override fun getRecommend(cid: String) {
        val params = JsonObject()
                .chainPut("catalogId", cid)
                .chainPut("start", 1)
                .chainPut("count", 10)
                .chainPut("contentCount", 3)
        NetManager.majorApi().groupCourses(params).enqueue(NetManager.callback(this, TAG_RECOMMEND))
    }

    override fun getCourseList(id: String) {
        // The numeric id is also the callback mark, so the reply reaches the else branch of
        // onSuccess.
        NetManager.majorApi().getCourseList(Params.courseList(id.toInt(), start, count)).enqueue(NetManager.callback(this, id.toInt()))
    }

    /**
     * Groups the children three per row with showType 2; for example, 7 children give rows of 3, 3
     * and 1. With no children, the cache is left untouched.
     */
    override fun buildTopic(catalog: Catalog) {
        val children = catalog.children
        val len = children?.size ?: 0
        if (len > 0) {
            val result = ArrayList<Catalog>()
            for (i in 0 until len step 3) {
                val j = if (i + 3 > len) len else i + 3
                result.add(Catalog().apply {
                    showType = 2
                    this.children = catalog.children?.subList(i, j)
                })
            }
            cache.put(catalog.catalogId?.toInt()!!, result)
        }
    }

    /**
     * Splits the courses into rows of four with showType 1; for example, 10 courses give rows of
     * 4, 4 and 2, and an empty list gives no rows.
     */
    private fun buildData(c: List<Course>): List<Catalog> {
        val len = c.size
        val catalog = ArrayList<Catalog>()
        for (i in 0 until len step 4) {
            val j = if (i + 4 > len) len else i + 4
            catalog.add(Catalog().apply {
                showType = 1
                this.courseList = c.subList(i, j)
            })
        }
        return catalog
    }

    override fun clearCache() = cache.clear()

    override fun onSuccess(mark: Any, json: JsonObject) {
        // Each enqueue in this class passes an Int tag or catalog id, so the cast matches the
        // marks it sends.
        val cid: Int = mark as Int
        when (cid) {
        // create left navigation
            TAG_NAVIGATION -> {
                val c = Utils.json2obj(json, CatalogInfo::class.java)
                // Only the last navigation entry is tested for the topic name; the view still gets
                // the full list.
                allCatalog = c.catalogList.last()

                if (allCatalog?.catalogName == "全部专题") {
                    buildTopic(allCatalog!!)
                } else {
                    allCatalog = null
                }
                view.createNavigation(c.catalogList)
            }
        // fill recommend good course
            TAG_RECOMMEND -> {
                val temp = Utils.json2obj(json, CatalogInfo::class.java)
                // Each child becomes a course row and gets one extra Course that carries the
                // child's own catalog id and name.
                temp.catalog.children.forEach {
                    it.showType = 1
                    it.courseList.add(Course().apply {
                        contentId = it.catalogId
                        contentName = it.catalogName
                        description = "全部课程"
                    })
                }
                val id = temp.catalog.catalogId.toInt()
                val catalog = ArrayList<Catalog>()
                if (allCatalog != null) {
                    catalog.add(allCatalog!!)
                }
                // remove single course that useless
                catalog.addAll(temp.catalog.children.filter { it.courseList.size > 1 })

                cache.put(id, catalog)
                view.updateContent(id, catalog)
            }
            else -> {
                val temp = Utils.json2obj(json, CourseList::class.java)
                val catalog = buildData(temp.list)
                // The total is refreshed on every page, first or further.
                totals.put(cid, temp.totalCount)
                // Any other id is a first page and replaces the cache; a moreId reply only goes to
                // the view, so the cache keeps the first page alone.
                if (cid != moreId) {
                    cache.put(cid, catalog)
                    view.updateContent(cid, catalog)
                } else {
                    moreId = null
                    view.moreContent(cid, catalog)
                    isLoading = false
                }
            }
        }
    }

    override fun onError(mark: Any, t: Throwable) {
        // Only a failed further page is rolled back: start steps back by count, for example from
        // 25 to 1, so loadMore can ask for that page again.
        if (mark == moreId) {
            if (start != 1) start -= count
            moreId = null
            isLoading = false
        }
    }
}
