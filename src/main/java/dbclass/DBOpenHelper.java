/*
 * Opens or creates the local SQLite file waimai.db at schema version 1. It creates every table on
 * first open. Any version change drops all of them and recreates them empty, so stored rows do not
 * survive an upgrade.
 */
package dbclass;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库 waimai.db：旧版购物车 cart、城市与搜索历史 city/notes、区域 area、店铺分类 shoptype、
 * 启动广告 appadv。新版购物车在 dbutil.DBOpenHelper 的另一个数据库文件中。
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * The name and version are passed to SQLiteOpenHelper. Raising the version makes the next open
     * run onUpgrade.
     */
    private static final String DATABASE_NAME = "waimai.db";
    private static final int DATABASE_VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 旧版购物车：无规格商品按 goodsid、规格商品按 pid（规格id）记录，数量分别在 goodscount / pnum
        db.execSQL("create table cart (shopid varchar(20), typeid varchar(20), goodsid varchar(20),"
                + " goodsname varchar(200), goodscount varchar(20), goodscost varchar(20), pid varchar(20),"
                + " pnum varchar(20), type varchar(10), cxnum varchar(20), goodid2 varchar(20), stock varchar(20))");
        // 地址/城市搜索历史与商品搜索历史
        db.execSQL("create table city (id integer primary key autoincrement, _id integer, content varchar(200))");
        db.execSQL("create table notes (id integer primary key autoincrement, _id integer, content varchar(200))");
        // Areas form a tree through parent_id, and their coordinates are kept as text.
        db.execSQL("create table area (id integer, parent_id integer, name varchar(100), lat varchar(30), lng varchar(30))");
        db.execSQL("create table shoptype (id integer, name varchar(100), cattype integer)");
        // Launch ads are stored only as a type and an image path, both as text.
        db.execSQL("create table appadv (type varchar(10), img varchar(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all six tables, cart and search history included, then rebuilds them through
        // onCreate, so an upgrade starts from an empty database.
        db.execSQL("drop table if exists cart");
        db.execSQL("drop table if exists city");
        db.execSQL("drop table if exists notes");
        db.execSQL("drop table if exists area");
        db.execSQL("drop table if exists shoptype");
        db.execSQL("drop table if exists appadv");
        onCreate(db);
    }
}
