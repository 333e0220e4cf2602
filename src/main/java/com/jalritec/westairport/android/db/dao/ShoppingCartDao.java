/*
 * Maps ShoppingCartBean objects to and from rows of the shopping_cart table, using one
 * SQLiteDatabase fetched when the DAO is built. Every public method first checks that handle for
 * null and returns an empty list or 0 if it is missing. Each write method catches any exception,
 * logs it under logTag, and returns -1, so callers must look at return values rather than expect
 * exceptions. insertGoods gets its base column set from toContentValues and then overrides some
 * keys. The two updateGoodsCount overloads both change the count column: one sets an absolute
 * value, the other adds or subtracts one in SQL.
 */
package com.jalritec.westairport.android.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalritec.westairport.android.bean.ShoppingCartBean;
import com.jalritec.westairport.android.db.Db;
import com.jalritec.westairport.android.tools.Print;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartDao {
    /**
     * Tag passed to Print.w in each catch block, so every logged failure names this class together
     * with its method.
     */
    private static final String logTag = ShoppingCartDao.class.getSimpleName();

    /**
     * Handle shared by all methods; it can be null, and every public method tests for that before
     * touching it.
     */
    private SQLiteDatabase database;

    /**
     * The handle is fetched once here and reused for the DAO's lifetime.
     */
    public ShoppingCartDao(Context context) {
        database = Db.getInstance(context).getSQLiteDatabase();
    }

    /**
     * 获取全部商品
     * 
     * @return {@link ShoppingCartBean}
     */
    public List<ShoppingCartBean> getAllGoods() {
        // Stays null until at least one row is found; the fallback near the end swaps null for an
        // empty list, so callers never receive null.
        List<ShoppingCartBean> goodsList = null;
        Cursor cursor = null;

        if (null == database) {
            goodsList = new ArrayList<ShoppingCartBean>();
            return goodsList;
        }

        try {
            // The null column list selects every column; " id desc" returns the newest rows first,
            // assuming ids increase on insert.
            cursor = database.query("shopping_cart", null,
                    null, null, null, null, " id desc");
            // An empty table skips the loop entirely and ends with an empty list.
            if (null != cursor && 0 < cursor.getCount()) {
                goodsList = new ArrayList<ShoppingCartBean>(cursor.getCount());
                Map<String, Integer> indexMap = new HashMap<String, Integer>();
                // Column positions are looked up only while reading the first row and then reused
                // from indexMap for every row, since they are the same throughout one cursor.
                boolean isFirst = true;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if (isFirst) {
                        indexMap.put("id", cursor.getColumnIndex("id"));
                        indexMap.put("airport_code", cursor.getColumnIndex("airport_code"));
                        indexMap.put("seller_number", cursor.getColumnIndex("seller_number"));
                        indexMap.put("goods_number", cursor.getColumnIndex("goods_number"));
                        indexMap.put("goods_type", cursor.getColumnIndex("goods_type"));
                        indexMap.put("unit_price", cursor.getColumnIndex("unit_price"));
                        indexMap.put("distribution_price",
                                cursor.getColumnIndex("distribution_price"));
                        indexMap.put("count", cursor.getColumnIndex("count"));
                        indexMap.put("cost_way", cursor.getColumnIndex("cost_way"));
                        indexMap.put("selfgain_id",
                                cursor.getColumnIndex("selfgain_id"));
                        indexMap.put("selfgain_address",
                                cursor.getColumnIndex("selfgain_address"));
                        indexMap.put("selfgain_phone",
                                cursor.getColumnIndex("selfgain_phone"));
                        indexMap.put("receiver_province",
                                cursor.getColumnIndex("receiver_province"));
                        indexMap.put("receiver_city",
                                cursor.getColumnIndex("receiver_city"));
                        indexMap.put("receiver_address",
                                cursor.getColumnIndex("receiver_address"));
                        indexMap.put("receiver_zipcode",
                                cursor.getColumnIndex("receiver_zipcode"));
                        indexMap.put("receiver_name",
                                cursor.getColumnIndex("receiver_name"));
                        indexMap.put("receiver_mobile",
                                cursor.getColumnIndex("receiver_mobile"));
                        indexMap.put("receiver_phone",
                                cursor.getColumnIndex("receiver_phone"));
                        indexMap.put("created_time",
                                cursor.getColumnIndex("created_time"));
                        indexMap.put("goods_name",
                                cursor.getColumnIndex("goods_name"));
                        isFirst = false;
                    }
                    ShoppingCartBean beanTmp = new ShoppingCartBean();
                    // getColumnIndex gives -1 for a column the table lacks, and reading index -1
                    // throws. The catch below then returns only the rows already added to
                    // goodsList.
                    beanTmp.mId = cursor.getLong(indexMap.get("id"));
                    beanTmp.mAirportCode = cursor.getString(indexMap.get("airport_code"));
                    beanTmp.mSellerNumber = cursor.getString(indexMap.get("seller_number"));
                    beanTmp.mGoodsNumber = cursor.getString(indexMap.get("goods_number"));
                    beanTmp.mGoodsName = cursor.getString(indexMap.get("goods_name"));
                    beanTmp.mGoodsType = cursor.getInt(indexMap.get("goods_type"));
                    beanTmp.mUnitPrice = cursor.getDouble(indexMap.get("unit_price"));
                    beanTmp.mDistributionPrice = cursor.getDouble(indexMap
                            .get("distribution_price"));
                    beanTmp.mCount = cursor.getInt(indexMap.get("count"));
                    beanTmp.mCostWay = cursor.getString(indexMap.get("cost_way"));
                    beanTmp.mCreatedTime = cursor.getLong(indexMap.get("created_time"));

                    // The nested mSelfGainInfo and mRecivedInfo objects are written into directly,
                    // so the bean must already hold them when it is constructed.
                    beanTmp.mSelfGainInfo.mId = cursor.getString(indexMap
                            .get("selfgain_id"));
                    beanTmp.mSelfGainInfo.mAddress = cursor.getString(indexMap
                            .get("selfgain_address"));
                    beanTmp.mSelfGainInfo.mPhone = cursor.getString(indexMap
                            .get("selfgain_phone"));

                    beanTmp.mRecivedInfo.mProvince = cursor.getString(indexMap
                            .get("receiver_province"));
                    beanTmp.mRecivedInfo.mCity = cursor.getString(indexMap
                            .get("receiver_city"));
                    beanTmp.mRecivedInfo.mAddress = cursor.getString(indexMap
                            .get("receiver_address"));
                    beanTmp.mRecivedInfo.mZipCode = cursor.getString(indexMap
                            .get("receiver_zipcode"));
                    beanTmp.mRecivedInfo.mReceivedName = cursor.getString(indexMap
                            .get("receiver_name"));
                    beanTmp.mRecivedInfo.mReceivedMobile = cursor.getString(indexMap
                            .get("receiver_mobile"));
                    beanTmp.mRecivedInfo.mReceivedPhone = cursor.getString(indexMap
                            .get("receiver_phone"));

                    // 将商品信息加入List
                    goodsList.add(beanTmp);
                    // Moving past the last row makes isAfterLast true, which ends the loop.
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // The cursor is still closed in finally, and goodsList keeps any rows read before the
            // failure.
            Print.w(logTag, "getAllGoods--exception info:" + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // Covers a null cursor, zero rows, and an exception thrown before the list was created.
        if (null == goodsList) {
            goodsList = new ArrayList<ShoppingCartBean>();
        }

        return goodsList;
    }

    /**
     * 添加商品到购物车
     * 
     * @param bean {@link ShoppingCartBean}
     * @return the row ID of the newly inserted row, -1 if an error occurred,
     *         0 if the database or bean is null
     */
    public long insertGoods(ShoppingCartBean bean) {
        // 0 means nothing was tried because the database or bean was null. A real row id from
        // SQLite is at least 1, so 0 cannot be confused with a successful insert.
        long rowId = 0;
        if (null == database || null == bean) {
            return rowId;
        }

        try {
            // Starts from the filtered set, which holds only non-empty strings and positive
            // numbers.
            ContentValues values = toContentValues(bean);
            // The insert time is taken from the device clock here, whatever the bean holds in
            // mCreatedTime.
            values.put("created_time", System.currentTimeMillis());

            // These puts replace any matching key from toContentValues and write the bean value
            // even when it is empty, null or zero. For example, mCount 0 is left out by
            // toContentValues but stored here as count = 0.
            values.put("airport_code", bean.mAirportCode);
            values.put("seller_number", bean.mSellerNumber);
            values.put("goods_number", bean.mGoodsNumber);
            values.put("goods_name", bean.mGoodsName);
            values.put("unit_price", bean.mUnitPrice);
            values.put("count", bean.mCount);
            values.put("cost_way", bean.mCostWay);
            values.put("distribution_price", bean.mDistributionPrice);
            values.put("receiver_address", bean.mRecivedInfo.mAddress);
            values.put("receiver_mobile", bean.mRecivedInfo.mReceivedMobile);
            // SQLiteDatabase.insert itself returns -1 when the row cannot be inserted, so -1 can
            // come from this call as well as from the catch below.
            rowId = database.insert("shopping_cart", null, values);
        } catch (Exception e) {
            Print.w(logTag, "insertGoods--exception info:" + e.getMessage());
            rowId = -1;
        }

        return rowId;
    }

    /**
     * 通过商品ID，设置商品的数量
     * 
     * @param id 要更新的商品ID
     * @param count 新的数量
     * @return the number of rows affected
     */
    public long updateGoodsCount(long id, int count) {
        long rowsAffected = 0;

        // Ids and counts of zero or less are rejected without a query and give 0. A count can
        // therefore never be set to 0 here; deleteGoods removes an item instead.
        if (null == database || 0 >= id || 0 >= count) {
            return rowsAffected;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("count", count);
            // Returns how many rows matched the id, normally 1, or 0 when no such item exists.
            rowsAffected = database.update("shopping_cart", values,
                    String.format("%s=?", "id"),
                    new String[] {
                        String.valueOf(id)
                    });
        } catch (Exception e) {
            Print.w(logTag, "updateCount--exception info:" + e.getMessage());
            rowsAffected = -1;
        }
        return rowsAffected;
    }

    /**
     * 通过商品ID，增加或减少数量
     * 
     * @param id 要更新的商品的ID
     * @param isIncrease true 增加1，false 减少1
     * @return 1 if the statement was executed, -1 if an error occurred
     */
    public long updateGoodsCount(long id, boolean isIncrease) {
        long rowsAffected = 0;
        // Unlike the other overload, there is no count argument to check here; the SQL condition
        // below guards the value instead.
        if (null == database || 0 >= id) {
            return rowsAffected;
        }

        try {
            // For a decrement the statement built is: UPDATE shopping_cart SET count=count-1 WHERE
            // id=? AND count>0; an increment uses +1 and count>=0.
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE ").append("shopping_cart");
            sql.append(" SET ").append("count").append("=");
            if (isIncrease) {
                sql.append("count").append("+1");
            } else {
                sql.append("count").append("-1");
            }
            sql.append(" WHERE ").append("id").append("=?");
            // The decrement guard count>0 keeps the value from going negative. A row with count 1
            // becomes 0, and a row with count 0 is left unchanged.
            sql.append(" AND ").append("count");
            if (isIncrease) {
                sql.append(">=0");
            } else {
                sql.append(">0");
            }
            sql.append(";");

            // The id is bound as a parameter rather than joined into the SQL text; SQLite compares
            // the bound string to the integer id column by type affinity.
            database.execSQL(sql.toString(), new Object[] {
                String.valueOf(id)
            });
            // execSQL gives no row count, so 1 only means the statement ran without error, even
            // when no row matched the id or the count guard.
            rowsAffected = 1;
        } catch (Exception e) {
            Print.w(logTag, "updateGoodsCount--exception info:" + e.getMessage());
            rowsAffected = -1;
        }
        return rowsAffected;
    }

    /**
     * 通过商品ID删除指定商品
     * 
     * @param id the row to delete
     * @return the number of rows affected
     */
    public long deleteGoods(long id) {
        long rowsAffected = 0;
        // Ids of zero or less return 0 without touching the table.
        if (null == database || 0 >= id) {
            return rowsAffected;
        }

        try {
            // Returns 1 when the item existed and 0 when it did not.
            rowsAffected = database.delete("shopping_cart",
                    String.format("%s=?", "id"),
                    new String[] {
                        String.valueOf(id)
                    });
        } catch (Exception e) {
            Print.w(logTag, "deleteGoods--exception info:" + e.getMessage());
            rowsAffected = -1;
        }
        return rowsAffected;
    }

    /**
     * 清空购物车
     * 
     * @return the result of {@link SQLiteDatabase#delete} with no whereClause,
     *         or -1 if an error occurred
     */
    public long clearCart() {
        long rowsAffected = 0;
        if (null == database) {
            return rowsAffected;
        }

        try {
            // A null where clause removes every row in the table.
            rowsAffected = database.delete("shopping_cart", null, null);
        } catch (Exception e) {
            Print.w(logTag, "clearCart--exception info:" + e.getMessage());
            rowsAffected = -1;
        }
        return rowsAffected;
    }

    /**
     * Builds insert values containing only fields that look set: strings that are neither null nor
     * empty (TextUtils.isEmpty treats both the same) and numbers greater than zero. Columns left
     * out get the database's default value.
     */
    private ContentValues toContentValues(ShoppingCartBean bean) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(bean.mAirportCode)) {
            values.put("airport_code", bean.mAirportCode);
        }
        if (!TextUtils.isEmpty(bean.mSellerNumber)) {
            values.put("seller_number", bean.mSellerNumber);
        }
        if (!TextUtils.isEmpty(bean.mGoodsNumber)) {
            values.put("goods_number", bean.mGoodsNumber);
        }
        // goods_type is written only by this method; insertGoods does not override it, so a type
        // of 0 or less is never stored explicitly.
        if (bean.mGoodsType > 0) {
            values.put("goods_type", bean.mGoodsType);
        }
        if (bean.mUnitPrice > 0) {
            values.put("unit_price", bean.mUnitPrice);
        }
        if (bean.mDistributionPrice > 0) {
            values.put("distribution_price", bean.mDistributionPrice);
        }
        if (bean.mCount > 0) {
            values.put("count", bean.mCount);
        }
        if (!TextUtils.isEmpty(bean.mCostWay)) {
            values.put("cost_way", bean.mCostWay);
        }
        if (!TextUtils.isEmpty(bean.mSelfGainInfo.mId)) {
            values.put("selfgain_id", bean.mSelfGainInfo.mId);
        }
        if (!TextUtils.isEmpty(bean.mSelfGainInfo.mAddress)) {
            values.put("selfgain_address", bean.mSelfGainInfo.mAddress);
        }
        if (!TextUtils.isEmpty(bean.mSelfGainInfo.mPhone)) {
            values.put("selfgain_phone", bean.mSelfGainInfo.mPhone);
        }
        if (!TextUtils.isEmpty(bean.mRecivedInfo.mProvince)) {
            values.put("receiver_province", bean.mRecivedInfo.mProvince);
        }
        if (!TextUtils.isEmpty(bean.mRecivedInfo.mCity)) {
            values.put("receiver_city", bean.mRecivedInfo.mCity);
        }
        if (!TextUtils.isEmpty(bean.mRecivedInfo.mAddress)) {
            values.put("receiver_address", bean.mRecivedInfo.mAddress);
        }
        if (!TextUtils.isEmpty(bean.mRecivedInfo.mZipCode)) {
            values.put("receiver_zipcode", bean.mRecivedInfo.mZipCode);
        }
        if (!TextUtils.isEmpty(bean.mRecivedInfo.mReceivedName)) {
            values.put("receiver_name", bean.mRecivedInfo.mReceivedName);
        }
        if (!TextUtils.isEmpty(bean.mRecivedInfo.mReceivedMobile)) {
            values.put("receiver_mobile", bean.mRecivedInfo.mReceivedMobile);
        }
        if (!TextUtils.isEmpty(bean.mRecivedInfo.mReceivedPhone)) {
            values.put("receiver_phone", bean.mRecivedInfo.mReceivedPhone);
        }
        return values;
    }
}
