/*
 * Keeps pending payment records in one SQLite table keyed by channel order id, so they survive
 * restarts until deleted. Insert, read and delete each open the database through the helper and
 * close it before returning, so no connection is held between calls.
 */
package com.peltetra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 待延迟上报的支付记录（SQLite）
 */
public class ReportPayDao {
    private static final String TABLE = "report_pay";
    private final SQLiteOpenHelper helper;

    public ReportPayDao(Context context) {
        // With version 1 and an empty onUpgrade, raising the version would leave the existing
        // table untouched.
        helper = new SQLiteOpenHelper(context, "ry_report_pay.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // order_id is the primary key, so each channel order holds at most one row; the
                // read path depends on this column order.
                db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, sdk_order TEXT, pay_type TEXT, create_time INTEGER,"
                        + " good_des TEXT, good_name TEXT, good_id TEXT, good_num INTEGER, money INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void insertReportPayData(ReportPayBean bean) {
        ContentValues values = new ContentValues();
        values.put("order_id", bean.getOrderId());
        values.put("sdk_order", bean.getOrder());
        values.put("pay_type", bean.getPayType());
        values.put("create_time", bean.getCreateTime());
        values.put("good_des", bean.getGoodDes());
        values.put("good_name", bean.getGoodName());
        values.put("good_id", bean.getGoodId());
        values.put("good_num", bean.getGoodNum());
        values.put("money", bean.getMomey());
        // A second insert with the same order_id overwrites the earlier row instead of failing.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        helper.close();
    }

    public List<ReportPayBean> getReportPayData() {
        List<ReportPayBean> list = new ArrayList<>();
        // Null columns means all columns in table order, which is why positional getters work.
        // Rows are sorted by create_time ascending, oldest first.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "create_time");
        while (cursor.moveToNext()) {
            // Column 1 (sdk_order) becomes the bean's order field, and column 8 (money) becomes
            // momey.
            list.add(new ReportPayBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7), cursor.getInt(8)));
        }
        cursor.close();
        helper.close();
        return list;
    }

    public void deleteReportPayData(String orderId) {
        // Deleting an order id with no row affects nothing.
        helper.getWritableDatabase().delete(TABLE, "order_id = ?", new String[]{orderId});
        helper.close();
    }
}
