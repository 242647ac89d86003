/*
 * Wraps the greenDAO DAOs for play history, favourites, play duration and two catalog tables
 * behind one process-wide instance. getInstance builds the instance on its first call, takes a
 * DaoSession from MainApplication and caches each DAO; every later call returns that same object.
 * The methods are thin insert, query and delete wrappers over the cached DAOs, so getInstance must
 * have run before any of them is used.
 */
package com.chinamobile.hestudy.utils;

import android.content.Context;

import com.chinamobile.hestudy.app.MainApplication;
import com.chinamobile.hestudy.db.DaoSession;
import com.chinamobile.hestudy.db.FirstRowCatalog;
import com.chinamobile.hestudy.db.FirstRowCatalogDao;
import com.chinamobile.hestudy.db.MyCollect;
import com.chinamobile.hestudy.db.MyCollectDao;
import com.chinamobile.hestudy.db.PlayDuration;
import com.chinamobile.hestudy.db.PlayDurationDao;
import com.chinamobile.hestudy.db.PlayHistory;
import com.chinamobile.hestudy.db.PlayHistoryDao;
import com.chinamobile.hestudy.db.SecondRowCatalog;
import com.chinamobile.hestudy.db.SecondRowCatalogDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DBHelper {
    
    private static DBHelper instance = null;
    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * Activity alive; it is set only once.
     */
    private static Context mContext = null;
    private MyCollectDao collectDao;
    private PlayHistoryDao playHistoryDao;
    private PlayDurationDao playDurationDao;
    /**
     * The two catalog DAOs are public, so callers can use them directly and bypass these wrappers.
     */
    public FirstRowCatalogDao firstRowCatalogDao;
    public SecondRowCatalogDao secondRowCatalogDao;

    private DBHelper(){
        
    }
    
    /**
     * Only the first call's context is used; later calls ignore the argument and return the cached
     * instance.
     */
    public static DBHelper getInstance(Context context){
        if(instance ==null){
            instance = new DBHelper();
            if(mContext == null){
                mContext = context.getApplicationContext();
            }
            DaoSession daoSession = MainApplication.getDaoSession(mContext);
            instance.collectDao = daoSession.getMyCollectDao();
            instance.playHistoryDao = daoSession.getPlayHistoryDao();
            instance.playDurationDao = daoSession.getPlayDurationDao();
            instance.firstRowCatalogDao = daoSession.getFirstRowCatalogDao();
            instance.secondRowCatalogDao = daoSession.getSecontRowCatalogDao();
        }
        return instance;
    }
    /**
     * 观看历史
     * @param playHis
     */
    public long addPlayHistory(PlayHistory playHis){
        // insertOrReplace overwrites a row with the same key instead of adding a duplicate, and
        // returns the row id.
        return playHistoryDao.insertOrReplace(playHis);
    }
    public void deletePlayHistory(PlayHistory playHis){
        playHistoryDao.delete(playHis);
    }
    public List<PlayHistory> getAllPlayHistory() {
        QueryBuilder<PlayHistory> qb = playHistoryDao.queryBuilder();
        // Newest first by Date and capped at 30 rows; older entries stay in the table but are not
        // returned.
        qb.orderDesc(PlayHistoryDao.Properties.Date);
        qb.limit(30);
        return qb.list();
    }

    public List<PlayHistory> getXBPlayHistoryItem(){
        QueryBuilder<PlayHistory> qb = playHistoryDao.queryBuilder();
        // Only rows whose Type column equals the string "1", newest first, with no row limit.
        qb.where(PlayHistoryDao.Properties.Type.eq("1"));
        qb.orderDesc(PlayHistoryDao.Properties.Date);
        return qb.list();
    }
    /**
     * These exact-match lookups return every matching row, or an empty list when none match.
     */
    public List<PlayHistory> getPlayHistoryItem(String videoName) {
        QueryBuilder<PlayHistory> qb = playHistoryDao.queryBuilder();
        qb.where(PlayHistoryDao.Properties.ContentTitle.eq(videoName));
        return qb.list();
    }
    public List<PlayHistory> getPlayHistoryItemByChapterTitle(String lessonTitl) {
        QueryBuilder<PlayHistory> qb = playHistoryDao.queryBuilder();
        qb.where(PlayHistoryDao.Properties.lastlessonTitle.eq(lessonTitl));
        return qb.list();
    }
    public List<PlayHistory> getPlayHistoryItemByContentId(String contentId) {
        QueryBuilder<PlayHistory> qb = playHistoryDao.queryBuilder();
        qb.where(PlayHistoryDao.Properties.ContentId.eq(contentId));
        return qb.list();
    }

    /**
     * 我的收藏
     */
    public long addMyCollectItem(MyCollect myCollect){
        return collectDao.insertOrReplace(myCollect);
    }

    public List<MyCollect>getMyCollectList(){
        return collectDao.loadAll();
    }
    public void deleteMyCollectItem(String videoName) {
        QueryBuilder<MyCollect> qb = collectDao.queryBuilder();
        // Deletes every favourite with this VideoName directly in the database; entities already
        // loaded in the session are not detached.
        DeleteQuery<MyCollect> dq = qb.where(MyCollectDao.Properties.VideoName.eq(videoName)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }
    public void deleteMyCollectItemByID(String vID) {
        QueryBuilder<MyCollect> qb = collectDao.queryBuilder();
        DeleteQuery<MyCollect> dq = qb.where(MyCollectDao.Properties.ContentId.eq(vID)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Runs one delete query per name; an empty list deletes nothing.
     */
    public void deleteMyCollectItemList(List<String> videoNames) {
        for (String videoName:videoNames) {
            QueryBuilder<MyCollect> qb = collectDao.queryBuilder();
            DeleteQuery<MyCollect> dq = qb.where(MyCollectDao.Properties.VideoName.eq(videoName)).buildDelete();
            dq.executeDeleteWithoutDetachingEntities();
        }
    }
    public List<MyCollect> getMyCollectItem(String videoName) {
        QueryBuilder<MyCollect> qb = collectDao.queryBuilder();
        qb.where(MyCollectDao.Properties.VideoName.eq(videoName));
        return qb.list();
    }
    /**
     * The same rows as getMyCollectList, ordered newest first by Date.
     */
    public List<MyCollect> getMyCollectListDesc() {
        QueryBuilder<MyCollect> qb = collectDao.queryBuilder();
        qb.orderDesc(MyCollectDao.Properties.Date);
        return qb.list();
    }
    
    /**
     * 播放时长
     * @param duration
     */
    public long addPlayDuration(PlayDuration duration){
        return playDurationDao.insertOrReplace(duration);
    }
    /**
     * Removes only the rows for one VideoName, while the no-argument overload below clears the
     * whole play-duration table.
     */
    public void deletePlayDuration(String videoName) {
        QueryBuilder<PlayDuration> qb = playDurationDao.queryBuilder();
        DeleteQuery<PlayDuration> dq = qb.where(PlayDurationDao.Properties.VideoName.eq(videoName)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }
    public List<PlayDuration> getPlayDurationItem(String videoName) {
        QueryBuilder<PlayDuration> qb = playDurationDao.queryBuilder();
        qb.where(PlayDurationDao.Properties.VideoName.eq(videoName));
        return qb.list();
    }
    public void deletePlayDuration(){
        playDurationDao.deleteAll();
    }
    
    /**
     * firstcatalog
     * @param duration
     */
    public long addFirstRowCatalog(FirstRowCatalog duration){
        return firstRowCatalogDao.insertOrReplace(duration);
    }
    /**
     * getFirstRowCatalog, getAllFirstRowCatalog and getFirstRowCatalogList all return every row,
     * with no filter or order.
     */
    public List<FirstRowCatalog> getFirstRowCatalog() {
        return firstRowCatalogDao.loadAll();
    }
    
    /**
     * Empties the first-row catalog table; addFirstRowCatalog inserts rows afterwards.
     */
    public void clearAllFirstRowCatalog(){
        firstRowCatalogDao.deleteAll();
    }
    
    public List<FirstRowCatalog> getAllFirstRowCatalog() {
        QueryBuilder<FirstRowCatalog> qb = firstRowCatalogDao.queryBuilder();
        return qb.list();
    }

    public List<FirstRowCatalog>getFirstRowCatalogList(){
        return firstRowCatalogDao.loadAll();
    }

    /**
     * secondcatalog
     */
    public long addSecondtRowCatalog(SecondRowCatalog duration){
        return secondRowCatalogDao.insertOrReplace(duration);
    }
    /**
     * As with the first-row catalog, the three getters here all return every row, unfiltered and
     * unordered.
     */
    public List<SecondRowCatalog> getSecondRowCatalog() {
        return secondRowCatalogDao.loadAll();
    }

    public void clearAllSecondRowCatalog(){
        secondRowCatalogDao.deleteAll();
    }

    public List<SecondRowCatalog> getAllSecondRowCatalog() {
        QueryBuilder<SecondRowCatalog> qb = secondRowCatalogDao.queryBuilder();
        return qb.list();
    }

    public List<SecondRowCatalog>getSecondRowCatalogList(){
        return secondRowCatalogDao.loadAll();
    }
}
