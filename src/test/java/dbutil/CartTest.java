/*
 * Drives the cart table through DBUtil, CartChangeDataBase and CartChange against Robolectric's
 * application context. Each test builds rows with put and then checks counts and totals. Each test
 * uses its own shop and good ids. The limit tests parse goods lists from JSON with Gson, so
 * CartChange can weigh the cart count against a good's stock count and promotion number.
 */
package dbutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import bean.CartGoodBean;
import bean.GoodListBean;
import util.CartChange;

/** The local cart table: rows per shop, counts, totals, and the stock and promotion limits of CartChange. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every row gets stock 10 and no promotion. The limit tests show that CartChange goes by the
     * goods list, not by this stored stock.
     */
    private void put(String shop, String good, String format, String price, int count) {
        CartGoodBean bean = new CartGoodBean();
        bean.setShopId(shop);
        bean.setGoodId(good);
        bean.setFormatId(format);
        bean.setName("good " + good);
        bean.setFormat("");
        bean.setPrice(price);
        bean.setCount(count);
        bean.setGoodscatid(1);
        bean.setGoodstock(10);
        bean.setGoodscx("0");
        bean.setGoodscxnum(0);
        DBUtil.insertData(context, bean);
    }

    @Test
    public void rowsCountsAndTotalsPerShop() {
        put("1", "11", "", "15", 3);
        put("1", "12", "121", "8", 1);
        put("2", "21", "", "20", 2);
        // The shop count sums the counts of shop 1's rows only: 3 + 1 = 4.
        assertEquals(4, DBUtil.queryShopCount(context, "1"));
        // The shop total is price times count, summed per row: 15 × 3 + 8 × 1 = 53. Shop 2's row
        // is not included.
        assertEquals(15 * 3 + 8, DBUtil.queryShopPrice(context, "1"));
        assertEquals(40, DBUtil.queryShopPrice(context, "2"));

        CartChangeDataBase.addCart(context, "11", "15");
        assertEquals(4, DBUtil.queryGoodCount(context, "11"));
        CartChangeDataBase.addFormatCart(context, "121", "8");
        assertEquals(2, DBUtil.queryFormatCount(context, "121"));
        // The delete calls return the count that is left: 4 becomes 3 here, and the format's 2
        // becomes 1 below. A further delete of the format at 1 gives 0.
        assertEquals(3, CartChangeDataBase.delCart(context, "11", "15"));
        assertEquals(1, CartChangeDataBase.delFormatCart(context, "121", "8"));
        assertEquals(0, CartChangeDataBase.delFormatCart(context, "121", "8"));
        // Good 11 at 3 plus the format row at 0 gives 3.
        assertEquals(3, DBUtil.queryShopCount(context, "1"));

        assertEquals(1, CartChangeDataBase.delCart(context, "21", "20"));
        assertEquals(20, DBUtil.queryShopPrice(context, "2"));

        DBUtil.deleteDataFormShopId(context, "1");
        assertEquals(0, DBUtil.queryShopCount(context, "1"));
        // Only shop 2's row is left, so the format row emptied above does not remain under shop 1.
        assertEquals(1, DBUtil.queryAllData(context).size());
        assertNull(DBUtil.oneGoods(context, "11"));
    }

    @Test
    public void addingStopsAtStockAndAtThePromotionLimit() {
        // Good 31 has a stock count of 2 and no promotion. Good 32 has stock 9 but is on promotion
        // with a limit of 1.
        String json = "[{\"parent_id\":\"0\",\"det\":["
                + "{\"id\":\"31\",\"cost\":\"5\",\"count\":\"2\",\"is_cx\":0,\"cxnum\":0,\"product\":[]},"
                + "{\"id\":\"32\",\"cost\":\"6\",\"count\":\"9\",\"is_cx\":1,\"cxnum\":1,\"product\":[]}]}]";
        ArrayList<GoodListBean.MsgBean.GoodsBean> goods = new ArrayList<>(Arrays.asList(
                new Gson().fromJson(json, GoodListBean.MsgBean.GoodsBean[].class)));
        put("3", "31", "", "5", 2);
        CartChange.addCart(context, goods, "31", "");
        // The cart already holds the stock count of 2, so the add is refused.
        assertEquals(2, DBUtil.queryGoodCount(context, "31"));

        put("3", "32", "", "6", 1);
        CartChange.addCart(context, goods, "32", "");
        // The promotion limit of 1 stops the add, although stock 9 would allow it.
        assertEquals(1, DBUtil.queryGoodCount(context, "32"));

        DBUtil.updateCountData(context, 1, "31", "5");
        // After the count is lowered to 1, one add fits and brings it to the stock of 2.
        CartChange.addCart(context, goods, "31", "");
        assertEquals(2, DBUtil.queryGoodCount(context, "31"));
    }

    @Test
    public void aCartAlreadyAboveStockTakesNoMore() {
        String json = "[{\"parent_id\":\"0\",\"det\":["
                + "{\"id\":\"41\",\"cost\":\"5\",\"count\":\"2\",\"is_cx\":0,\"cxnum\":0,\"product\":[]}]}]";
        ArrayList<GoodListBean.MsgBean.GoodsBean> goods = new ArrayList<>(Arrays.asList(
                new Gson().fromJson(json, GoodListBean.MsgBean.GoodsBean[].class)));
        put("4", "41", "", "5", 3);
        CartChange.addCart(context, goods, "41", "");
        // A count of 3, which is over stock 2, is neither raised nor cut back to the stock.
        assertEquals(3, DBUtil.queryGoodCount(context, "41"));
    }
}
