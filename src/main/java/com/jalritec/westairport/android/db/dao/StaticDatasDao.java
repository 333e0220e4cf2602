/*
 * Caches reference data in a local SQLite database and reads it back: service detail types,
 * airport records and airport terminals. The constructor takes the database handle from Db, and
 * the instance methods query that handle. The list and map queries return an empty collection,
 * never null, when the handle is missing, an argument is rejected, no row matches or a database
 * exception is caught. Each bulk writer clears its table and refills it inside one transaction, so
 * a caught exception rolls the table back to its earlier rows. The static writers accept an
 * explicit database, and the airport readers share buildColumnIndexMap to look up column positions
 * once per cursor.
 */
package com.jalritec.westairport.android.db.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.AirportInfoBean;
import com.jalritec.westairport.android.bean.AirportTerminal;
import com.jalritec.westairport.android.bean.ServiceDetailTypeBean;
import com.jalritec.westairport.android.db.Db;
import com.jalritec.westairport.android.tools.Print;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存一些静态数据(负责和数据库打交道)
 */
@SuppressLint("DefaultLocale")
public class StaticDatasDao {

    /**
     * Log tag passed with every warning that a caught database exception produces in this class.
     */
    private static final String tag = StaticDatasDao.class.getSimpleName();
    /**
     * Handle shared by all instance methods; each method checks it for null before use and then
     * returns its empty or error result. The static writers ignore this field and use the database
     * they are given.
     */
    private SQLiteDatabase database;

    public StaticDatasDao(Context context) {
        // Db.getInstance(context) supplies the handle once here; the DAO never reopens or closes
        // it.
        database = Db.getInstance(context).getSQLiteDatabase();
    }

    /**
     * 批量插入
     * 
     * @param infos --服务类型明细列表
     * @return 批量插入是否成功，成功返回true，失败返回false
     */
    synchronized public boolean insertServiceDetailTypes(List<ServiceDetailTypeBean> infos) {
        // Locks this instance and then, inside the static overload, the class object. Calls from
        // different DAO instances are therefore still serialized.
        return insertServiceDetailTypes(infos, this.database);
    }

    /**
     * 批量插入
     * 
     * @param infos --服务类型明细列表
     * @param db --数据库对象
     * @return 批量插入是否成功，成功返回true，失败返回false
     */
    public static synchronized boolean insertServiceDetailTypes(List<ServiceDetailTypeBean> infos, SQLiteDatabase db) {
        // Stays false when the database or the list is null; in that case nothing is deleted or
        // inserted.
        boolean result = false;
        if (db != null && infos != null) {

            // Delete and inserts share one transaction, so readers of the same handle never see
            // the table half replaced after a commit.
            db.beginTransaction();
            try {
                // All old rows are removed first, whatever service they belong to. An empty list
                // therefore leaves the table empty and still returns true.
                db.delete("service_detailtypes", null, null);

                for (ServiceDetailTypeBean info : infos) {
                    ContentValues values = new ContentValues();
                    values.put("service_id", info.mServiceId);
                    values.put("type_id", info.mTypeId);
                    values.put("type_name", info.mTypeName);
                    values.put("order_no", info.mOrderNo);
                    values.put("logo_path", info.mLogoPath);
                    // SQLiteDatabase.insert reports a rejected row by returning -1 instead of
                    // throwing, so such a row is skipped silently and does not change the result.
                    db.insert("service_detailtypes", null, values);

                }
                // Set before the commit mark; an exception can only come from the loop above, so
                // reaching here means every insert call returned.
                result = true;
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Print.w(tag, "insertServiceDetailTypes--execute db error, info=" + e.getMessage());
            } finally {
                // Without setTransactionSuccessful having run, endTransaction rolls back both the
                // delete and the inserts, so the previous rows survive a failure.
                db.endTransaction();
            }
        }

        return result;
    }

    /**
     * 查询所属服务的所有类型明细
     * 
     * @param serviceId --所属服务id(不能小于0，也不能等于0)
     * @return 查询成功，返回对应的服务类型明细。查询失败或无数据时返回空列表
     */
    public List<ServiceDetailTypeBean> getServiceDetailTypes(int serviceId) {
        // Remains null until at least one row is read, and is replaced by an empty list at the end
        // if still null.
        List<ServiceDetailTypeBean> result = null;

        // Ids of zero or below skip the query entirely and yield an empty list.
        if (database != null && serviceId > 0) {
            Cursor cursor = null;
            try {
                // Rows sort by order_no and then by type_id; for example (order 1, type 203),
                // (order 1, type 201), (order 0, type 208) come back as 208, 201, 203.
                cursor = database.query("service_detailtypes", null,
                        String.format("%s=?", "service_id"), new String[] { String.valueOf(serviceId) }, null,
                        null, String.format("%s ASC, %s ASC", "order_no", "type_id"));

                if (cursor != null && cursor.getCount() > 0) {
                    result = new ArrayList<ServiceDetailTypeBean>(cursor.getCount());
                    Map<String, Integer> columnCursorIndexMap = new HashMap<String, Integer>();
                    // Column positions are the same for every row of one cursor, so they are
                    // looked up on the first row only and reused for the rest.
                    boolean isGetColumnIndexs = true;
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        if (isGetColumnIndexs) {
                            columnCursorIndexMap.put("service_id", cursor.getColumnIndex("service_id"));
                            columnCursorIndexMap.put("type_id", cursor.getColumnIndex("type_id"));
                            columnCursorIndexMap.put("type_name", cursor.getColumnIndex("type_name"));
                            columnCursorIndexMap.put("order_no", cursor.getColumnIndex("order_no"));
                            columnCursorIndexMap.put("logo_path", cursor.getColumnIndex("logo_path"));
                            isGetColumnIndexs = false;
                        }

                        ServiceDetailTypeBean serviceType = new ServiceDetailTypeBean();
                        serviceType.mServiceId = cursor.getInt(columnCursorIndexMap.get("service_id"));
                        serviceType.mTypeId = cursor.getInt(columnCursorIndexMap.get("type_id"));
                        serviceType.mTypeName = cursor.getString(columnCursorIndexMap.get("type_name"));
                        serviceType.mOrderNo = cursor.getInt(columnCursorIndexMap.get("order_no"));
                        serviceType.mLogoPath = cursor.getString(columnCursorIndexMap.get("logo_path"));

                        // 添加默认的本地图片资源
                        switch (serviceType.mTypeId) {
                        // The type id alone picks a bundled drawable used as mDefaultResId. Any id
                        // not listed here, such as 209, falls to type_default, so every returned
                        // bean has a non-zero resource.
                        case 101:// 快餐
                            serviceType.mDefaultResId = R.drawable.goods_fast_food;
                            break;
                        case 103:// 中餐
                            serviceType.mDefaultResId = R.drawable.goods_chinese_food;
                            break;
                        case 102:// 咖啡
                            serviceType.mDefaultResId = R.drawable.goods_coffee;
                            break;
                        case 200:// 地方特产
                            serviceType.mDefaultResId = R.drawable.goods_type_local_product;
                            break;
                        case 201:// 图书
                            serviceType.mDefaultResId = R.drawable.goods_seller_books;
                            break;
                        case 202:// 免税
                            serviceType.mDefaultResId = R.drawable.goods_seller_duty_free;
                            break;
                        case 203:// 眼镜
                            serviceType.mDefaultResId = R.drawable.goods_seller_glasses;
                            break;
                        case 204:// 超市
                            serviceType.mDefaultResId = R.drawable.goods_seller_supermarket;
                            break;
                        case 205:// 箱包
                            serviceType.mDefaultResId = R.drawable.goods_seller_package;
                            break;
                        case 206:// 药店
                            serviceType.mDefaultResId = R.drawable.goods_seller_pharmacy;
                            break;
                        case 207:// 玩具
                            serviceType.mDefaultResId = R.drawable.goods_seller_toy;
                            break;
                        case 208:// 化妆品
                            serviceType.mDefaultResId = R.drawable.goods_seller_cosmetics;
                            break;
                        default:
                            serviceType.mDefaultResId = R.drawable.type_default;
                            break;
                        }
                        // Rows are appended in cursor order, so the list keeps the order_no,
                        // type_id sorting.
                        result.add(serviceType);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                // If a read fails part way through the loop, the rows already added stay in result
                // and are returned; only a failure before the first row gives an empty list.
                Print.w(tag, "getServiceDetailTypes--execute db error, info=" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Null database, invalid id, no rows or an early exception all end here with a new empty
        // list.
        if (null == result) {
            result = new ArrayList<ServiceDetailTypeBean>();
        }

        return result;
    }

    /*************************************** 机场信息 ************************************************************/
    /**
     * 批量插入机场信息(先清空表所有数据，然后插入)
     * 
     * @param airports --插入的机场列表
     * @param db --数据库对象
     * @return 批量插入是否成功，成功返回true，失败返回false
     */
    synchronized public static boolean insertAirportInfos(List<AirportInfoBean> airports, SQLiteDatabase db) {
        // Static and synchronized on the class, so it cannot overlap the other static writers of
        // this class.
        boolean result = false;
        if (db != null && airports != null) {
            db.beginTransaction();
            try {
                // The whole airport table is replaced, including is_hot and is_enabled flags that
                // updateAirportEnabled may have set earlier.
                db.delete("airport_infos", null, null);

                for (AirportInfoBean airport : airports) {
                    ContentValues values = new ContentValues();
                    values.put("iata", airport.mIata);
                    values.put("short_name", airport.mShortName);
                    values.put("short_pinyin_to_shortname", airport.mShortPinyinToShortName);
                    values.put("full_pinyin_to_shortname", airport.mFullPinyinToShortName);
                    // Booleans are stored as 1 or 0, which is what the literal is_hot=1 and
                    // is_enabled=1 filters below compare against.
                    values.put("is_hot",airport.mIsHot?1:0);
                    values.put("is_enabled",airport.mIsEnabled?1:0);
                    values.put("airport_attr", airport.mAirportAttr);
                    
                    db.insert("airport_infos", null, values);
                }
                // Same commit pattern as insertServiceDetailTypes: an empty list clears the table
                // and returns true, and an exception rolls back and returns false.
                result = true;
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Print.w(tag, "insertAirportInfos--execute db error, info=" + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }

        return result;
    }

    /**
     * 开通服务的机场
     * 
     * @param iatas --机场的三字码
     * @return 处理结果：-1代表执行出错，0代表参数非法，1代表操作成功
     */
    @SuppressLint("DefaultLocale")
    public long updateAirportEnabled(List<String> iatas) {
        // Null database, null list or empty list returns 0 without touching the table.
        if (database != null && iatas != null && iatas.size() != 0) {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE ").append("airport_infos");
            sql.append(" SET ").append("is_enabled").append("=1");
            sql.append(" WHERE ").append("iata").append(" IN(");
            String[] iataAppoints = new String[iatas.size()];
            // Each code gets one placeholder and is uppercased before binding. A null element
            // throws here, outside the try, so the exception reaches the caller instead of
            // returning -1.
            for (int i = 0; i < iatas.size(); i++) {
                sql.append("?,");
                iataAppoints[i] = iatas.get(i).toUpperCase();
            }
            // Removes the trailing comma; for three codes the statement becomes UPDATE
            // airport_infos SET is_enabled=1 WHERE iata IN(?,?,?);
            sql.deleteCharAt(sql.length() - 1).append(");");
            try {
            	// Only turns flags on: rows not named stay as they were. execSQL reports no row
            	// count, so 1 is returned even when none of the codes exist.
            	database.execSQL(sql.toString(),iataAppoints);
                return 1;
            } catch (Exception e) {
                Print.w(tag,
                        "updateAirportEnabled--execute db error, info=" + e.getMessage());
                return -1;
            }
        }
        else{
        	return 0;
        }
    }

    /**
     * 根据三字码查询机场信息(查询不到对应的机场时返回null)
     * 
     * @param iata --三字码
     * @return 查询到的机场
     */
    @SuppressLint("DefaultLocale")
    public AirportInfoBean getAirportInfo(String iata) {
        // Null is the result for a null database, an empty code, no matching row or a caught
        // exception.
        AirportInfoBean result = null;
        Cursor cursor = null;
        if (database == null || TextUtils.isEmpty(iata)) {
            return result;
        }

        try {
            // The code is uppercased for the equality match; if several rows share it, only the
            // first row the cursor returns is used.
            cursor = database.query("airport_infos", null,
                    String.format("%s=?", "iata"), new String[] { iata.toUpperCase() }, null,
                    null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                Map<String,Integer> columnCursorIndexMap=buildColumnIndexMap(cursor);

                result = new AirportInfoBean();
                // Copies the argument exactly as passed, so a lowercase request gives a bean with
                // a lowercase mIata even though the match was done in uppercase.
                result.mIata = iata;
                result.mShortName = cursor.getString(columnCursorIndexMap.get("short_name"));
                result.mShortPinyinToShortName = cursor.getString(columnCursorIndexMap.get("short_pinyin_to_shortname"));
                // Only the name fields are filled; is_hot, is_enabled and airport_attr are read
                // into the index map but not copied to the bean.
                result.mFullPinyinToShortName=cursor.getString(columnCursorIndexMap.get("full_pinyin_to_shortname"));
            }
        } catch (Exception e) {
            Print.w(tag,
                    "getAirportInfo--execute db error, info=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 查询热门机场
     * 
     * @return 热门机场列表
     */
    public List<AirportInfoBean> getHotAirportInfos() {
        List<AirportInfoBean> result = null;
        // A missing database yields an empty list at once, without the try block.
        if (null == database) {
            result = new ArrayList<AirportInfoBean>();
        } else {
            Cursor cursor = null;
            try {
                // The filter is a literal with no bound arguments; results sort by
                // short_pinyin_to_shortname ascending.
                cursor = database.query("airport_infos", null,
                        String.format("%s=1", "is_hot"), null, null, null, String.format(
                                "%s ASC", "short_pinyin_to_shortname"));
                if (cursor != null && cursor.getCount() > 0) {
                    result = new ArrayList<AirportInfoBean>(cursor.getCount());
                    Map<String, Integer> columnCursorIndexMap = null;
                    boolean isGetColumnIndexs = true;
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        if (isGetColumnIndexs) {
                            columnCursorIndexMap = buildColumnIndexMap(cursor);
                            isGetColumnIndexs = false;
                        }

                        AirportInfoBean temp = new AirportInfoBean();
                        temp.mIata = cursor.getString(columnCursorIndexMap.get("iata"));
                        temp.mShortName = cursor.getString(columnCursorIndexMap.get("short_name"));
                        temp.mShortPinyinToShortName = cursor
                                .getString(columnCursorIndexMap.get("short_pinyin_to_shortname"));
                        // Promotion keeps the rest in pinyin order: cursor rows A, 000, B give the
                        // list 000, A, B. If several rows have code 000, the later one ends up
                        // first.
                        if("000".equals(temp.mIata)){// 三字码为000的排在最前
                            result.add(0, temp);
                        }else{
                            result.add(temp);
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Print.w(tag,
                        "getHotAirportInfos--execute db error, info=" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            if (null == result) {
                result = new ArrayList<AirportInfoBean>();
            }
        }

        return result;
    }

    /**
     * 查询有开通服务机场
     * 
     * @return 已开通服务的机场列表
     */
    public List<AirportInfoBean> getEnabledAirports() {
        List<AirportInfoBean> result = null;
        if (null == database) {
            result = new ArrayList<AirportInfoBean>();
        } else {
            Cursor cursor = null;
            try {
                // Same query shape as the hot list, filtered on is_enabled=1 instead.
                cursor = database.query("airport_infos", null,
                        String.format("%s=1", "is_enabled"), null, null, null, String.format(
                                "%s ASC", "short_pinyin_to_shortname"));
                if (cursor != null && cursor.getCount() > 0) {
                    result = new ArrayList<AirportInfoBean>(cursor.getCount());
                    Map<String, Integer> columnCursorIndexMap = null;
                    boolean isGetColumnIndexs = true;
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        if (isGetColumnIndexs) {
                            columnCursorIndexMap = buildColumnIndexMap(cursor);
                            isGetColumnIndexs = false;
                        }

                        AirportInfoBean temp = new AirportInfoBean();
                        temp.mIata = cursor.getString(columnCursorIndexMap.get("iata"));
                        temp.mShortName = cursor.getString(columnCursorIndexMap.get("short_name"));
                        temp.mShortPinyinToShortName = cursor
                                .getString(columnCursorIndexMap.get("short_pinyin_to_shortname"));

                        // Unlike the hot and international lists, no code is moved to the front
                        // here, so the pinyin order is kept as is.
                        result.add(temp);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Print.w(tag,
                        "getEnabledAirports--execute db error, info=" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (null == result) {
                result = new ArrayList<AirportInfoBean>();
            }
        }

        return result;
    }
    
    /**
     * 查询国内机场
     */
    public List<AirportInfoBean> getInlandAirports() {
        List<AirportInfoBean> result = null;
        if (null == database) {
            result = new ArrayList<AirportInfoBean>();
        } else {
            Cursor cursor = null;
            try {
                // Selects rows whose airport_attr is D or R; rows with a null or other value are
                // excluded.
                cursor = database.query("airport_infos", null,
                        String.format("%s in('D','R')", "airport_attr"), null, null, null, String.format(
                                "%s ASC", "short_pinyin_to_shortname"));
                if (cursor != null && cursor.getCount() > 0) {
                    result = new ArrayList<AirportInfoBean>(cursor.getCount());
                    Map<String, Integer> columnCursorIndexMap = null;
                    boolean isGetColumnIndexs = true;
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        if (isGetColumnIndexs) {
                            columnCursorIndexMap = buildColumnIndexMap(cursor);
                            isGetColumnIndexs = false;
                        }

                        AirportInfoBean temp = new AirportInfoBean();
                        temp.mIata = cursor.getString(columnCursorIndexMap.get("iata"));
                        temp.mShortName = cursor.getString(columnCursorIndexMap.get("short_name"));
                        temp.mShortPinyinToShortName = cursor
                                .getString(columnCursorIndexMap.get("short_pinyin_to_shortname"));
                        // Also fills the full pinyin field, which getEnabledAirports and
                        // getAllAirportInfos leave unset.
                        temp.mFullPinyinToShortName=cursor.getString(columnCursorIndexMap.get("full_pinyin_to_shortname"));

                        result.add(temp);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Print.w(tag,
                        "getEnabledAirports--execute db error, info=" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (null == result) {
                result = new ArrayList<AirportInfoBean>();
            }
        }

        return result;
    }
    /**
     * 查询国外机场
     */
    public List<AirportInfoBean> getInternationalAirports() {
        List<AirportInfoBean> result = null;
        if (null == database) {
            result = new ArrayList<AirportInfoBean>();
        } else {
            Cursor cursor = null;
            try {
                cursor = database.query("airport_infos", null,
                        String.format("%s in('I','A')", "airport_attr"), null, null, null, String.format(
                                "%s ASC", "short_pinyin_to_shortname"));
                if (cursor != null && cursor.getCount() > 0) {
                    result = new ArrayList<AirportInfoBean>(cursor.getCount());
                    Map<String, Integer> columnCursorIndexMap = null;
                    boolean isGetColumnIndexs = true;
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        if (isGetColumnIndexs) {
                            columnCursorIndexMap = buildColumnIndexMap(cursor);
                            isGetColumnIndexs = false;
                        }

                        AirportInfoBean temp = new AirportInfoBean();
                        temp.mIata = cursor.getString(columnCursorIndexMap.get("iata"));
                        temp.mShortName = cursor.getString(columnCursorIndexMap.get("short_name"));
                        temp.mShortPinyinToShortName = cursor
                                .getString(columnCursorIndexMap.get("short_pinyin_to_shortname"));
                        temp.mFullPinyinToShortName=cursor.getString(columnCursorIndexMap.get("full_pinyin_to_shortname"));
                        // Same front placement as in getHotAirportInfos: a 000 row is moved ahead
                        // of all other rows.
                        if("000".equals(temp.mIata)){// 三字码为000的排在最前
                            result.add(0, temp);
                        }else{
                            result.add(temp);
                        }
                        
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Print.w(tag,
                        "getEnabledAirports--execute db error, info=" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (null == result) {
                result = new ArrayList<AirportInfoBean>();
            }
        }

        return result;
    }

    /**
     * 查询所有的机场
     * 
     * @return 所有的机场列表
     */
    public List<AirportInfoBean> getAllAirportInfos() {
        List<AirportInfoBean> result = null;
        if (database == null) {
            result = new ArrayList<AirportInfoBean>();
        } else {
            Cursor cursor = null;
            try {
                // No filter: every airport row, sorted by short pinyin.
                cursor = database.query("airport_infos", null,
                        null, null, null, null, String.format("%s ASC", "short_pinyin_to_shortname"));
                if (cursor != null && cursor.getCount() > 0) {
                    result = new ArrayList<AirportInfoBean>(cursor.getCount());
                    // This initial map is replaced by buildColumnIndexMap on the first row and
                    // only matters if the loop never runs.
                    Map<String, Integer> columnCursorIndexMap = new HashMap<String, Integer>();
                    boolean isGetColumnIndexs = true;
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        if (isGetColumnIndexs) {
                            columnCursorIndexMap = buildColumnIndexMap(cursor);
                            isGetColumnIndexs = false;
                        }

                        AirportInfoBean temp = new AirportInfoBean();
                        temp.mIata = cursor.getString(columnCursorIndexMap.get("iata"));
                        temp.mShortName = cursor.getString(columnCursorIndexMap.get("short_name"));
                        temp.mShortPinyinToShortName = cursor
                                .getString(columnCursorIndexMap.get("short_pinyin_to_shortname"));

                        result.add(temp);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Print.w(tag,
                        "getAllAirportInfos--execute db error, info=" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (result == null) {
                result = new ArrayList<AirportInfoBean>();
            }
        }

        return result;
    }

    /**
     * 查询指定机场的机场信息(Key:机场三字码,Value:机场信息)
     * 
     * @param iatas --机场的三字码集合
     * @return 指定机场的机场信息
     */
    public Map<String, AirportInfoBean> getAirportInfos(List<String> iatas) {
        Map<String, AirportInfoBean> result = null;
        // Null database, null list or empty list skip the query and return an empty map.
        if (database != null && iatas != null && iatas.size() != 0) {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM ").append("airport_infos");
            sql.append(" WHERE ").append("iata").append(" IN(");
            String[] iataAppoints = new String[iatas.size()];
            int index = 0;
            for (String iata : iatas) {
                sql.append("?,");
                // As in updateAirportEnabled, a null element throws before the try block and
                // reaches the caller.
                iataAppoints[index++] = iata.toUpperCase();
            }
            // Two codes produce SELECT * FROM airport_infos WHERE iata IN(?,?); with the
            // uppercased codes bound in order.
            sql.deleteCharAt(sql.length() - 1).append(");");

            Cursor cursor = null;
            try {
                cursor = database.rawQuery(sql.toString(), iataAppoints);
                if (cursor != null && cursor.getCount() > 0) {
                    // Sized to the row count. Requested codes with no row are simply absent, and
                    // repeated codes in the request still produce one entry.
                    result = new HashMap<String, AirportInfoBean>(cursor.getCount());
                    Map<String, Integer> columnCursorIndexMap = new HashMap<String, Integer>();
                    boolean isGetColumnIndexs = true;
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        if (isGetColumnIndexs) {
                            columnCursorIndexMap = buildColumnIndexMap(cursor);
                            isGetColumnIndexs = false;
                        }

                        AirportInfoBean airport = new AirportInfoBean();
                        airport.mIata = cursor.getString(columnCursorIndexMap.get("iata"));
                        airport.mShortName = cursor.getString(columnCursorIndexMap
                                .get("short_name"));
                        airport.mShortPinyinToShortName = cursor
                                .getString(columnCursorIndexMap.get("short_pinyin_to_shortname"));

                        // Keyed by the code as stored in the table, not as requested, so callers
                        // should look up with the uppercase form they sent.
                        result.put(airport.mIata, airport);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Print.w(tag,
                        "getAirportInfos--execute db error, info=" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Any early exit or failure before the first row gives an empty map instead of null.
        if (result == null) {
            result = new HashMap<String, AirportInfoBean>();
        }

        return result;
    }

    /** 
     * 查询符合特定条件的机场
     * @param condition --查询条件(字母时按三字码或拼音首字母前缀匹配，否则按机场简称模糊匹配)
     */
    public List<AirportInfoBean> queryAirportInfos(String condition){
        List<AirportInfoBean> result=null;
        // Null or empty condition returns an empty list without querying.
        if(database==null||TextUtils.isEmpty(condition)){
            result=new ArrayList<AirportInfoBean>();
        }else{
            StringBuffer sql = new StringBuffer();
            String[] selectArgs=null;
            sql.append("SELECT * FROM ").append("airport_infos").append(" WHERE ");
            // Only ASCII letters count as a letter query; input with a digit, space or CJK
            // character goes to the name match instead.
            if(condition.matches("^[a-zA-Z]*$")){//字母
                sql.append("iata").append(" LIKE ?||'%'")
                    .append(" OR ").append("short_pinyin_to_shortname").append(" LIKE ?||'%'");
                // The code is matched in uppercase and the pinyin in lowercase; for input Pe the
                // arguments become PE and pe, giving iata LIKE 'PE%' OR short pinyin LIKE 'pe%'.
                selectArgs=new String[]{condition.toUpperCase(),condition.toLowerCase()};
            }else{
                // Substring match on the short name; because the input is joined into the pattern,
                // a % or _ typed by the user keeps its LIKE meaning.
                sql.append("short_name").append(" LIKE '%'||?||'%'");
                selectArgs=new String[]{condition};
            }
            // Both branches sort by short pinyin so the results line up with the other airport
            // lists.
            sql.append(" ORDER BY ").append("short_pinyin_to_shortname");
            
            Cursor cursor=null;
            try {
                cursor=database.rawQuery(sql.toString(), selectArgs);
                if(cursor!=null&&cursor.getCount()>0){
                    result=new ArrayList<AirportInfoBean>(cursor.getCount());
                    Map<String,Integer> columnCursorIndexMap=new HashMap<String, Integer>();
                    boolean isGetColumnIndexs=true;
                    cursor.moveToFirst();
                    while(!cursor.isAfterLast()){
                        if(isGetColumnIndexs){
                            columnCursorIndexMap=buildColumnIndexMap(cursor);
                            isGetColumnIndexs=false;
                        }
                        
                        AirportInfoBean temp=new AirportInfoBean();
                        temp.mIata=cursor.getString(columnCursorIndexMap.get("iata"));
                        temp.mShortName=cursor.getString(columnCursorIndexMap.get("short_name"));
                        temp.mShortPinyinToShortName=cursor.getString(columnCursorIndexMap.get("short_pinyin_to_shortname"));
                        
                        result.add(temp);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Print.w(tag,
                        "queryAirportInfos--execute db error, info=" + e.getMessage());
            }finally{
                if(cursor!=null){
                    cursor.close();
                }
            }
            
            if(result==null){
                result=new ArrayList<AirportInfoBean>();
            }
        }
        
        return result;
    }
    
	/*************************************** 机场航站 ************************************************************/
    
	/**
	 * 查询指定机场的航站(Key:航站编号,Value:航站名称)
	 * @param iata --机场的三字码
	 */
	public Map<String,String> getAllTerminals(String iata){
	    Map<String,String> result=null;
	    if(database!=null&&!TextUtils.isEmpty(iata)){
	        Cursor cursor=null;
	        try {
	            // Only term_no and name are selected, so the two indexes are read directly instead
	            // of through buildColumnIndexMap.
	            cursor=database.query("terminal", new String[]{"term_no","name"}, 
	                    String.format("%s=?", "iata"), new String[]{iata.toUpperCase()}, 
	                    null, null, String.format("%s ASC", "term_no"));
	            if(cursor!=null&&cursor.getCount()>0){
	                // LinkedHashMap keeps the term_no ascending order of the cursor; term_no is
	                // sorted as stored, so text values compare character by character.
	                result=new LinkedHashMap<String,String>(cursor.getCount());
	                cursor.moveToFirst();
	                while(!cursor.isAfterLast()){
	                    String termNo=cursor.getString(cursor.getColumnIndex("term_no"));
	                    String termName=cursor.getString(cursor.getColumnIndex("name"));
	                    // A repeated term_no keeps its first position and takes the name of the
	                    // later row.
	                    result.put(termNo, termName);
	                    cursor.moveToNext();
	                }
	            }
	        } catch (Exception e) {
	            Print.w(tag,
                        "getAllTerminals--execute db error, info=" + e.getMessage());
	        }finally{
	            if(cursor!=null){
	                cursor.close();
	            }
	        }
	    }
		
		// The empty fallback is a plain HashMap; order is irrelevant because it holds nothing.
		if(result==null){
			result=new HashMap<String,String>();
		}
		
		return result;
	}

	/**
	 * 先清空后插入所有开通服务机场的航站
	 * @param enabledTerminals --开通服务机场的航站列表
	 * @return (-1,代表添加时候出错;0,代表未添加任何数据;大于0时表示插入条数)
	 */
    public long insertEnabledTerminals(List<AirportTerminal> enabledTerminals) {
        // This wrapper is not synchronized itself; the static overload locks the class object.
        return insertEnabledTerminals(enabledTerminals, database);
    }
    
	/**
	 * 先清空后插入
	 * @param enabledTerminals --开通服务机场的航站列表
	 * @param db --数据库对象
	 * @return (-1,代表添加时候出错;0,代表未添加任何数据;大于0时表示插入条数)
	 */
	synchronized public static long insertEnabledTerminals(List<AirportTerminal> enabledTerminals,SQLiteDatabase db){
		long result=0;
		// Unlike the other writers, an empty list returns 0 and leaves the existing terminals in
		// place rather than clearing the table.
		if(db!=null&&enabledTerminals!=null&&enabledTerminals.size()!=0){
			db.beginTransaction();
			try {
				db.delete("terminal", null, null);
				
				for(AirportTerminal enabledTerminal:enabledTerminals){
					ContentValues values=new ContentValues();
					// The code is uppercased on write, which matches the uppercased lookup in
					// getAllTerminals. A null mIata throws here, which rolls the batch back and
					// returns -1.
					values.put("iata",enabledTerminal.mIata.toUpperCase());
					values.put("term_no", enabledTerminal.mTermNo);
					values.put("name", enabledTerminal.mName);
					
					long id=db.insert("terminal", null, values);
					// Only rows with a positive row id are counted, so a row rejected by insert
					// (returned -1) is skipped. For example, five rows with one rejected give 4.
					if(id>0){
						result++;
					}
				}
				// The batch is committed even if some inserts were rejected; the count shows how
				// many were written.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// Overwrites any partial count, and the rollback in finally restores the old
				// terminals.
				result=-1;
				Print.w(tag, "insertAllTerminals--execute db error, info="+e.getMessage());
			}finally{
				db.endTransaction();
			}
		}
		
		return result;
	}
	
    /** 
     * 建立字段名称和字段索引之间的映射
     * @param cursor --查询出的数据表字段集合
     * @return 字段名称和字段索引之间的映射
     */
    private Map<String,Integer> buildColumnIndexMap(Cursor cursor){
        // Maps each airport column name to its cursor position. getColumnIndex gives -1 for a
        // column the cursor lacks, and reading that index throws inside the caller's try block.
        Map<String,Integer> columnCursorIndexMap=new HashMap<String,Integer>();

        columnCursorIndexMap.put("iata", cursor.getColumnIndex("iata"));
        columnCursorIndexMap.put("short_name",cursor.getColumnIndex("short_name"));
        columnCursorIndexMap.put("short_pinyin_to_shortname",cursor.getColumnIndex("short_pinyin_to_shortname"));
        columnCursorIndexMap.put("full_pinyin_to_shortname",cursor.getColumnIndex("full_pinyin_to_shortname"));
        columnCursorIndexMap.put("is_hot",cursor.getColumnIndex("is_hot"));
        columnCursorIndexMap.put("is_enabled",cursor.getColumnIndex("is_enabled"));
        columnCursorIndexMap.put("airport_attr",
                cursor.getColumnIndex("airport_attr"));
        
        return columnCursorIndexMap;
    }
}
