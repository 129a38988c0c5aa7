/*
 * Turns cart plus and minus actions into DBUtil calls, keyed either by good id or by format id.
 * Each method first reads the stored count, then writes it back changed by one, removes a row, or
 * deletes all matching rows. The decrement methods return the count left, or 0 once the rows are
 * gone.
 */
package dbutil;

import android.content.Context;

public class CartChangeDataBase {
//	1.执行添加购物车操作的方法；
	public static void addCart(Context mContext ,String goodId, String cost){
		int gscount = DBUtil.queryGoodCount(mContext,goodId);
		// The update only changes existing rows, so when none are stored the new count of 1 is
		// written nowhere; a first item has to be added through DBUtil.insertData.
		DBUtil.updateCountData(mContext, gscount+1, goodId, cost);
	}
	
//	2.按格式类型执行添加购物车操作的方法；适用于不同的格式对应不同的价格与库存等；
	public static void addFormatCart(Context mContext ,String formatId, String cost){
		int gfcount = DBUtil.queryFormatCount(mContext,formatId);
		DBUtil.updateFormatCountData(mContext, gfcount+1, formatId, cost);
	}
//	3.执行减少购物车操作的方法；数量减到0时删除该商品；
	public static int delCart(Context mContext ,String goodId, String cost){
		int gscount = DBUtil.queryGoodCount(mContext,goodId);
		// A count of 1 or less removes every row for the good instead of writing 0.
		if(gscount>1){
			DBUtil.updateCountData(mContext, gscount-1, goodId, cost);
			return gscount-1;
		}else{
			DBUtil.deleteDataFormGoodId(mContext, goodId);
			return 0;
		}
	}
	//删除该商品的最后一条记录
	public static int delCartlast(Context mContext ,String goodId, String cost){
		int gscount = DBUtil.queryGoodCount(mContext,goodId);
		if(gscount>1){
			// Removes a single row rather than lowering good_count; the return value is the summed
			// count minus one.
			DBUtil.deleteLASTDataFormGoodId(mContext, goodId);
			return gscount-1;
		}else{
			DBUtil.deleteDataFormGoodId(mContext, goodId);
			return 0;
		}
	}
//	4.按格式类型执行减少购物车操作的方法；
	public static int delFormatCart(Context mContext ,String formatId, String cost){ 
		int gfcount = DBUtil.queryFormatCount(mContext,formatId);
		if(gfcount>1){
			DBUtil.updateFormatCountData(mContext, gfcount-1, formatId, cost);
			return gfcount-1;
		}else{
			DBUtil.deleteDataFormFormatId(mContext, formatId);
			return 0;
		}
	}
	//删除该格式的最后一条记录
	public static int delFormatCartlast(Context mContext ,String formatId, String cost){ 
		int gfcount = DBUtil.queryFormatCount(mContext,formatId);
		if(gfcount>1){
			DBUtil.deleteLASTDataFormFormatId(mContext, formatId);
			return gfcount-1;
		}else{
			DBUtil.deleteDataFormFormatId(mContext, formatId);
			return 0;
		}
	}
}
