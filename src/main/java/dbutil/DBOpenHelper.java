/*
 * Holds the schema of the shopcart table. A caller-chosen file name and version go to
 * SQLiteOpenHelper, onCreate builds the table, and any version change drops and recreates it.
 */
package dbutil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 新版购物车数据库（DBUtil 使用），与 dbclass.DBOpenHelper 的旧版 cart 表分属不同的数据库文件。
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * Public so callers can pass it to the constructor, which fixes no file name of its own.
     */
    public static final String DATABASE_NAME = "shopcart.db";
    public static final String TABLE_NAME = "shopcart";

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // good_price 为文本，按写入的原样读回（DBUtil.queryShopPrice 以整数解析）
        db.execSQL("create table " + TABLE_NAME + " (id integer primary key autoincrement,"
                + " shop_id varchar(20), good_id varchar(20), format_id varchar(20), good_name varchar(200),"
                + " good_format varchar(200), good_price varchar(20), good_count integer, goodscatid integer,"
                + " good_stock integer, goodscx varchar(20), goodscxnum integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards every cart row, and onCreate then builds it empty.
        db.execSQL("drop table if exists " + TABLE_NAME);
        onCreate(db);
    }
}
