/*
 * Static helpers for the cart table: they insert, update, delete and query rows holding shop, good
 * and format ids, name, price, count, category, stock and two promotion fields. Each method opens
 * its own database through a new helper built with the shared version number, does one piece of
 * work, and closes the database before returning, so no connection is kept between calls. Rows are
 * selected by shop_id, good_id or format_id. Some counting methods sum good_count over all
 * matches, while the single-row readers take only the first match. The cart change helper reads a
 * count here and then writes it back.
 */
package dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import bean.CartGoodBean;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {
	/**
	 * Passed as the version argument to every DBOpenHelper built below, so all reads and writes in
	 * this class open the database at the same version.
	 */
	private static int dbversion=7;//数据库版本
    /**
     * 得到写的数据库
     */
    private static SQLiteDatabase getWriteDataBase(Context mContext) {
        // 通过数据库帮助类获取数据库对象
        SQLiteDatabase sqLiteDatabase = new DBOpenHelper(
                mContext, DBOpenHelper.DATABASE_NAME, null, dbversion).getWritableDatabase();
        // Each call builds a new helper. The caller owns the returned database and must close it,
        // as every method below does.
        return sqLiteDatabase;
    }

    /**
     * 得到读的数据库
     */
    private static SQLiteDatabase getReadDataBase(Context mContext) {
        // 通过数据库帮助类获取数据库对象
        SQLiteDatabase sqLiteDatabase = new DBOpenHelper(
                mContext, DBOpenHelper.DATABASE_NAME, null, dbversion).getReadableDatabase();
        return sqLiteDatabase;
    }
    
    /**
     * Copies every field of the bean into a new row. Nothing checks for an existing row with the
     * same good or format id, so two calls give two rows, which the count, update and delete
     * methods then handle together.
     */
    public static void insertData(Context mContext, CartGoodBean bean) {
        SQLiteDatabase sqLiteDatabase = getWriteDataBase(mContext);
        ContentValues contentValues = new ContentValues();
        contentValues.put("shop_id", bean.getShopId());
        contentValues.put("good_id", bean.getGoodId());
        contentValues.put("format_id", bean.getFormatId());
        contentValues.put("good_name",  bean.getName());
        contentValues.put("good_format", bean.getFormat());
        contentValues.put("good_price", bean.getPrice());
        contentValues.put("good_count", bean.getCount());
        contentValues.put("goodscatid", bean.getGoodscatid());
        contentValues.put("good_stock", bean.getGoodstock());
        contentValues.put("goodscx", bean.getGoodscx());
        contentValues.put("goodscxnum", bean.getGoodscxnum());
        sqLiteDatabase.insert(DBOpenHelper.TABLE_NAME, null, contentValues);
        sqLiteDatabase.close();  //释放
    }
    
  //通过shopid删除数据
    public static void deleteDataFormShopId(Context mContext, String mac) {
    	// Removes every row of the given shop in one statement; no matching row is not an error.
    	SQLiteDatabase sqLiteDatabase = getWriteDataBase(mContext);
        String whereClause = " shop_id=?"; //删除条件
        String[] whereArgs = {mac};//删除条件的值
        sqLiteDatabase.delete(DBOpenHelper.TABLE_NAME, whereClause, whereArgs);
        sqLiteDatabase.close();
    }
    
  //通过goodid删除数据
    public static void deleteDataFormGoodId(Context mContext, String mac) {
    	// Removes all rows with this good_id, whatever their format_id. The cart uses this when a
    	// good's count is 1 or less.
    	SQLiteDatabase sqLiteDatabase = getWriteDataBase(mContext);
        String whereClause = " good_id=?"; //删除条件
        String[] whereArgs = {mac};//删除条件的值
        sqLiteDatabase.delete(DBOpenHelper.TABLE_NAME, whereClause, whereArgs);
        sqLiteDatabase.close();
    }
    
  //通过formatid删除数据
    public static void deleteDataFormFormatId(Context mContext, String mac) {
    	// Removes all rows with this format_id; rows of the same good under other formats stay.
    	SQLiteDatabase sqLiteDatabase = getWriteDataBase(mContext);
        String whereClause = " format_id=?"; //删除条件
        String[] whereArgs = {mac};//删除条件的值
        sqLiteDatabase.delete(DBOpenHelper.TABLE_NAME, whereClause, whereArgs);
        sqLiteDatabase.close();
    }
    
    //通过goodid删除最后一条数据
      public static void deleteLASTDataFormGoodId(Context mContext, String gid) {
      	// Needs at least one row with this good_id: on an empty result moveToLast fails and
      	// reading the id throws. With no ORDER BY, the row removed is whichever comes last in the
      	// order the query returns, found again by its id column.
      	SQLiteDatabase sqLiteDatabase = getWriteDataBase(mContext);
          String whereClause = " good_id=?"; //删除条件
          String id="";
          String [] columns={"id"};
          Cursor cursor=sqLiteDatabase.query(DBOpenHelper.TABLE_NAME, columns, whereClause , new String[]{gid}, null, null, null);
          cursor.moveToLast();
          id=cursor.getString(cursor.getColumnIndex("id"));
          String whereClause2 = " id=?"; //删除条件
          String[] whereArgs2 = {id};//删除条件的值
          cursor.close();
          sqLiteDatabase.delete(DBOpenHelper.TABLE_NAME, whereClause2, whereArgs2);
          sqLiteDatabase.close();
      }
      
//    通过formatid删除最后一条数据
      public static void deleteLASTDataFormFormatId(Context mContext, String formatid) {
      	SQLiteDatabase sqLiteDatabase = getWriteDataBase(mContext);
          String whereClause = " format_id=?"; //删除条件
          String id="";
          String [] columns={"id"};
          Cursor cursor=sqLiteDatabase.query(DBOpenHelper.TABLE_NAME, columns, whereClause , new String[]{formatid}, null, null, null);
          // Same precondition as the good id form: without a matching row, reading the id throws.
          cursor.moveToLast();
          id=cursor.getString(cursor.getColumnIndex("id"));
          cursor.close();
          String whereClause2 = " id=?"; //删除条件
          String[] whereArgs2 = {id};//删除条件的值
          sqLiteDatabase.delete(DBOpenHelper.TABLE_NAME, whereClause2, whereArgs2);
          sqLiteDatabase.close();
      }
    
  //通过goodid修改数据
    public static void updateCountData(Context mContext,int count,String mac, String cost) {
    	// Sets count and price on every row with this good_id. If two rows hold counts 2 and 3, an
    	// add reads a sum of 5 and writes 6 to both rows.
    	SQLiteDatabase sqLiteDatabase = getWriteDataBase(mContext);
        ContentValues contentValues=new ContentValues();
        contentValues.put("good_count", count);
        contentValues.put("good_price", cost);
        String whereClause=" good_id=?"; //修改条件 
        String[] whereArgs={mac};//修改条件的值
        sqLiteDatabase.update(DBOpenHelper.TABLE_NAME, contentValues, whereClause, whereArgs);
        sqLiteDatabase.close();
    }
    
  //通过goodid修改数据
    @SuppressWarnings("unused")
	public static void updateCountData(Context mContext,int count,String mac, String goodstock,String goodscx,String goodscxnum, String cost) {
    	// Works like the four-argument form but also rewrites stock and both promotion fields,
    	// storing the values as the strings given.
    	SQLiteDatabase sqLiteDatabase = getWriteDataBase(mContext);
        ContentValues contentValues=new ContentValues();
        contentValues.put("good_count", count);
        contentValues.put("good_stock", goodstock);
        contentValues.put("goodscx", goodscx);
        contentValues.put("goodscxnum", goodscxnum);
        contentValues.put("good_price", cost);
        String whereClause=" good_id=?"; //修改条件 
        String[] whereArgs={mac};//修改条件的值
        sqLiteDatabase.update(DBOpenHelper.TABLE_NAME, contentValues, whereClause, whereArgs);
        sqLiteDatabase.close();
    }
    
  //通过formatid修改数据
    @SuppressWarnings("unused")
	public static void updateFormatCountData(Context mContext,int count,String mac, String cost) {
    	// Keyed by format_id, so only rows of that format change. The count passed in from the
    	// cart helper comes from queryFormatCount, which reads a single row.
    	SQLiteDatabase sqLiteDatabase = getWriteDataBase(mContext);
        ContentValues contentValues=new ContentValues();
        contentValues.put("good_count", count);
        contentValues.put("good_price", cost);
        String whereClause=" format_id=? "; //修改条件 
        String[] whereArgs={mac};//修改条件的值
        sqLiteDatabase.update(DBOpenHelper.TABLE_NAME, contentValues, whereClause, whereArgs);
        sqLiteDatabase.close();
    }
    
  //通过formatid修改数据
    @SuppressWarnings("unused")
	public static void updateFormatCountData(Context mContext,int count,String mac, String goodstock,String goodscx,String goodscxnum, String cost) {
    	// Format-keyed counterpart of the seven-argument good update, writing count, stock,
    	// promotion fields and price.
    	SQLiteDatabase sqLiteDatabase = getWriteDataBase(mContext);
        ContentValues contentValues=new ContentValues();
        contentValues.put("good_count", count);
        contentValues.put("good_stock", goodstock);
        contentValues.put("goodscx", goodscx);
        contentValues.put("goodscxnum", goodscxnum);
        contentValues.put("good_price", cost);
        String whereClause=" format_id=?  "; //修改条件 
        String[] whereArgs={mac};//修改条件的值
        sqLiteDatabase.update(DBOpenHelper.TABLE_NAME, contentValues, whereClause, whereArgs);
        sqLiteDatabase.close();
    }
    
  //通过formatid查询数据
    public static CartGoodBean oneProduct(Context mContext,String shopmac) {
       
        List<CartGoodBean> list=new ArrayList<CartGoodBean>();
        SQLiteDatabase sqLiteDatabase = getWriteDataBase(mContext);
        String[] columns={"shop_id","good_id","format_id","good_name","good_format","good_price","good_count","goodscatid","good_stock","goodscx","goodscxnum"};//定义列
        String selection=" format_id=?"; //查询条件
        String [] selectionArgs={shopmac};//查询条件的值
        // Only the first row for the format is read. The result is null when nothing matches, so
        // callers must check it before use.
        Cursor cursor=sqLiteDatabase.query(DBOpenHelper.TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        CartGoodBean bean=null;
        if (cursor.moveToNext()) {
          
        	bean = new CartGoodBean();
            bean.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
            bean.setGoodId(cursor.getString(cursor.getColumnIndex("good_id")));
            bean.setFormatId(cursor.getString(cursor.getColumnIndex("format_id")));
            bean.setName(cursor.getString(cursor.getColumnIndex("good_name")));
            bean.setFormat(cursor.getString(cursor.getColumnIndex("good_format")));
            bean.setPrice(cursor.getString(cursor.getColumnIndex("good_price")));
            bean.setCount(cursor.getInt(cursor.getColumnIndex("good_count")));
            bean.setGoodscatid(cursor.getInt(cursor.getColumnIndex("goodscatid")));
            bean.setGoodstock(cursor.getInt(cursor.getColumnIndex("good_stock")));
            bean.setGoodscx(cursor.getString(cursor.getColumnIndex("goodscx")));
            bean.setGoodscxnum(cursor.getInt(cursor.getColumnIndex("goodscxnum")));
            // Logs the stored stock of the found row at error level on every successful lookup.
            Log.e("购物车添加商品", cursor.getString(cursor.getColumnIndex("good_stock"))+"eeeeeeeeeeeee");
        }
        cursor.close();
        sqLiteDatabase.close();
        return bean;
    }
  //通过goodid查询数据
    public static CartGoodBean oneGoods(Context mContext,String gid) {
       
        List<CartGoodBean> list=new ArrayList<CartGoodBean>();
        SQLiteDatabase sqLiteDatabase = getWriteDataBase(mContext);
        String[] columns={"shop_id","good_id","format_id","good_name","good_format","good_price","good_count","goodscatid","good_stock","goodscx","goodscxnum"};//定义列
        String selection=" good_id=?"; //查询条件
        String [] selectionArgs={gid};//查询条件的值
        // Returns the first row for the good, or null if there is none; any further rows for the
        // same good are ignored.
        Cursor cursor=sqLiteDatabase.query(DBOpenHelper.TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        CartGoodBean bean=null;
        if (cursor.moveToNext()) {
          
        	bean = new CartGoodBean();
            bean.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
            bean.setGoodId(cursor.getString(cursor.getColumnIndex("good_id")));
            bean.setFormatId(cursor.getString(cursor.getColumnIndex("format_id")));
            bean.setName(cursor.getString(cursor.getColumnIndex("good_name")));
            bean.setFormat(cursor.getString(cursor.getColumnIndex("good_format")));
            bean.setPrice(cursor.getString(cursor.getColumnIndex("good_price")));
            bean.setCount(cursor.getInt(cursor.getColumnIndex("good_count")));
            bean.setGoodscatid(cursor.getInt(cursor.getColumnIndex("goodscatid")));
            bean.setGoodstock(cursor.getInt(cursor.getColumnIndex("good_stock")));
            bean.setGoodscx(cursor.getString(cursor.getColumnIndex("goodscx")));
            bean.setGoodscxnum(cursor.getInt(cursor.getColumnIndex("goodscxnum")));
        }
        cursor.close();
        sqLiteDatabase.close();
        return bean;
    }
    
    //通过shopid查询数据
    public static List<CartGoodBean> queryShopData(Context mContext,String shopmac) {
       
        List<CartGoodBean> list=new ArrayList<CartGoodBean>();
        SQLiteDatabase sqLiteDatabase = getWriteDataBase(mContext);
        String[] columns={"shop_id","good_id","format_id","good_name","good_format","good_price","good_count","goodscatid","good_stock","goodscx","goodscxnum"};//定义列
        String selection=" shop_id=?"; //查询条件
        String [] selectionArgs={shopmac};//查询条件的值
        // Builds one bean per row of the shop, in the order the query returns them. An unknown
        // shop gives an empty list, not null.
        Cursor cursor=sqLiteDatabase.query(DBOpenHelper.TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
          
        	CartGoodBean bean = new CartGoodBean();
            bean.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
            bean.setGoodId(cursor.getString(cursor.getColumnIndex("good_id")));
            bean.setFormatId(cursor.getString(cursor.getColumnIndex("format_id")));
            bean.setName(cursor.getString(cursor.getColumnIndex("good_name")));
            bean.setFormat(cursor.getString(cursor.getColumnIndex("good_format")));
            bean.setPrice(cursor.getString(cursor.getColumnIndex("good_price")));
            bean.setCount(cursor.getInt(cursor.getColumnIndex("good_count")));
            bean.setGoodscatid(cursor.getInt(cursor.getColumnIndex("goodscatid")));
            bean.setGoodstock(cursor.getInt(cursor.getColumnIndex("good_stock")));
            bean.setGoodscx(cursor.getString(cursor.getColumnIndex("goodscx")));
            bean.setGoodscxnum(cursor.getInt(cursor.getColumnIndex("goodscxnum")));
            list.add(bean);
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }
    
    public static int queryFormatCount(Context mContext, String mac) {
    	SQLiteDatabase sqLiteDatabase = getReadDataBase(mContext);
        String[] columns={"good_count"};//定义列
        String selection=" format_id=?"; //查询条件
        String [] selectionArgs={mac};//查询条件的值
        Cursor cursor=sqLiteDatabase.query(DBOpenHelper.TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        int count = 0;
        // Takes good_count from the first matching row only and returns 0 when no row has this
        // format id; it does not sum the way queryGoodCount does.
        if (cursor.moveToNext()) {
        	count = cursor.getInt(cursor.getColumnIndex("good_count"));
        }
        cursor.close();
        sqLiteDatabase.close();
        return count;
    }
    
    public static int queryGoodCount(Context mContext, String mac) {
        int count = 0;
    	SQLiteDatabase sqLiteDatabase = getReadDataBase(mContext);
        String[] columns={"good_count"};//定义列
        String selection=" good_id=?"; //查询条件
        String [] selectionArgs={mac};//查询条件的值
        Cursor cursor=sqLiteDatabase.query(DBOpenHelper.TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        
        // Sums good_count over all rows of the good: rows holding 2 and 3 give 5, and no rows give
        // 0.
        while (cursor.moveToNext()) {
        	count = count + cursor.getInt(cursor.getColumnIndex("good_count"));
        }
        cursor.close();
        sqLiteDatabase.close();
        return count;
    }

    
    //通过shopid查属于当前商铺的商品总数
    public static int queryShopCount(Context mContext, String mac) {
        int count = 0;
    	SQLiteDatabase sqLiteDatabase = getReadDataBase(mContext);
        String[] columns={"good_count"};//定义列
        String selection=" shop_id=?"; //查询条件
        String [] selectionArgs={mac};//查询条件的值
        Cursor cursor=sqLiteDatabase.query(DBOpenHelper.TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        
        // Same summing as queryGoodCount, but over every good and format of the shop.
        while (cursor.moveToNext()) {
        	count = count + cursor.getInt(cursor.getColumnIndex("good_count"));
        }
        cursor.close();
        sqLiteDatabase.close();
        return count;
    }
    
  //通过shopid查属于当前商铺的商品总价
    public static int queryShopPrice(Context mContext, String mac) {
        int price = 0;
    	SQLiteDatabase sqLiteDatabase = getReadDataBase(mContext);
        // Both column names sit in one string, which the query builder places into the select list
        // as written.
        String[] columns={"good_price,good_count"};//定义列
        String selection=" shop_id=?"; //查询条件
        String [] selectionArgs={mac};//查询条件的值
        Cursor cursor=sqLiteDatabase.query(DBOpenHelper.TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        
        // Adds price times count for each row in int arithmetic: prices 12 and 5 with counts 3 and
        // 2 give 36 + 10 = 46. good_price must hold a whole-number string, or parseInt throws
        // NumberFormatException.
        while (cursor.moveToNext()) {
        	price = price + (Integer.parseInt(cursor.getString(cursor.getColumnIndex("good_price")))*
        			cursor.getInt(cursor.getColumnIndex("good_count"))
        			);
        }
        
        cursor.close();
        sqLiteDatabase.close();
        return price;
    }
  //通过catid查属于当前商品分类的商品总数
    public static int queryGoodByCatCount(Context mContext, List<Object> chidlistcat, String goodscatid) {
        int count = 0;
    	// An empty category id or "0" returns 0 without opening the database.
    	if(!goodscatid.equals(null)&&!goodscatid.equals("")&&!goodscatid.equals("0")){
    		Log.e("queryGoodBychidlistcat", chidlistcat.toString());
        	Log.e("queryGoodBygoodscatid", goodscatid);
        	String[] catids;
        	// 有子分类时用子分类id列表替换
        	if(chidlistcat.size()>0){
        		catids = new String[chidlistcat.size()];
    			for (int i = 0; i < chidlistcat.size(); i++) {
    				catids[i] = ""+ chidlistcat.get(i);
    			}
    		}else{
    			// Otherwise goodscatid is split on commas and each part trimmed, so "3, 5" becomes
    			// "3" and "5".
    			catids = goodscatid.split(",");
    			for (int i = 0; i < catids.length; i++) {
    				catids[i] = catids[i].trim();
    			}
    		}
        	// One placeholder per id, so two ids give "?,?". Every id is passed as a bound
        	// argument rather than written into the SQL text.
        	StringBuilder placeholders = new StringBuilder();
        	for (int i = 0; i < catids.length; i++) {
        		if(i>0){
        			placeholders.append(",");
        		}
        		placeholders.append("?");
        	}
            SQLiteDatabase sqLiteDatabase = getReadDataBase(mContext);
            // The aggregate yields one row that sums good_count over all matching categories; the
            // loop adds that single value to count.
            Cursor cursor=sqLiteDatabase.rawQuery("select sum(good_count) as shuliang from "+DBOpenHelper.TABLE_NAME+" where goodscatid in("+placeholders+")  order by id desc ",catids);
          
	        while (cursor.moveToNext()) {
	        	count = count + cursor.getInt(cursor.getColumnIndex("shuliang"));
	        }
	        cursor.close();
	        sqLiteDatabase.close();
        }
        return count;
    }
    
    //查所有的商品数据
    public static List<CartGoodBean> queryAllData(Context mContext) {
        List<CartGoodBean> list=new ArrayList<CartGoodBean>();
        SQLiteDatabase sqLiteDatabase = getWriteDataBase(mContext);
        // Null columns and a null selection read every column of every row.
        Cursor cursor=sqLiteDatabase.query(DBOpenHelper.TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
        	CartGoodBean bean=new CartGoodBean();
            bean.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
            bean.setGoodId(cursor.getString(cursor.getColumnIndex("good_id")));
            bean.setFormatId(cursor.getString(cursor.getColumnIndex("format_id")));
            bean.setName(cursor.getString(cursor.getColumnIndex("good_name")));
            bean.setFormat(cursor.getString(cursor.getColumnIndex("good_format")));
            bean.setPrice(cursor.getString(cursor.getColumnIndex("good_price")));
            bean.setCount(cursor.getInt(cursor.getColumnIndex("good_count")));
            bean.setGoodscatid(cursor.getInt(cursor.getColumnIndex("goodscatid")));
            bean.setGoodstock(cursor.getInt(cursor.getColumnIndex("good_stock")));
            bean.setGoodscx(cursor.getString(cursor.getColumnIndex("goodscx")));
            bean.setGoodscxnum(cursor.getInt(cursor.getColumnIndex("goodscxnum")));
            list.add(bean);
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }
    
   //清空所有的数据
    public static void deleateAllData(Context mContext) {
    	SQLiteDatabase sqLiteDatabase = getWriteDataBase(mContext);
    	// Removes every row while keeping the table itself.
    	sqLiteDatabase.execSQL("DELETE FROM "+DBOpenHelper.TABLE_NAME); 
    	sqLiteDatabase.close();
    }   
}
