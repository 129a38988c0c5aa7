/*
 * Decides whether one more unit of a good may go into the local cart, then stores it through
 * CartChangeDataBase or shows a toast. Each add method looks the good up in a different source: a
 * goods list, a special-offer list, the local database, or a detail bean. An empty productid means
 * the plain good; otherwise the chosen variant's cart count from DBUtil is checked against the
 * variant's stock, while any promotion limit is still checked against the whole good's count.
 * Removal only chooses between the good and variant delete calls.
 */
package util;

import android.content.Context;

import bean.CartGoodBean;
import bean.GoodInformationBean;
import bean.GoodListBean;
import bean.SpecialBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.nordatix.yonghu.R;

import dbutil.CartChangeDataBase;
import dbutil.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class CartChange {


    /**
     * Every det entry whose id equals id is handled, so a repeated id adds more than once, and no
     * match does nothing and shows no message.
     */
    public static void addCart(Context mContext, ArrayList<GoodListBean.MsgBean.GoodsBean> msg, String id, String productid) {
        for (int i = 0; i < msg.size(); i++) {
            List<GoodListBean.MsgBean.GoodsBean.DetBean> goodsdet = msg.get(i).getDet();
            for (int j = 0; j < goodsdet.size(); j++) {
                List<GoodListBean.MsgBean.GoodsBean.DetBean.Product> goodsproduct = goodsdet.get(j).getProduct();

                if (goodsdet.get(j).getId().equals(id)) {
                    // productid must not be null, since equals is called on it.
                    if (productid.equals("")) {
                        int num = DBUtil.queryGoodCount(mContext, id);
                        // Stock arrives as a string, and a non-numeric value makes parseInt throw.
                        // Adding is blocked when the cart count reaches or passes stock.
                        if (num >= Integer.parseInt(goodsdet.get(j).getCount())) {
                            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                        } else {
                            // An Is_cx of 1 turns on the Cxnum limit, and a Cxnum of 0 means no
                            // limit.
                            if (goodsdet.get(j).getIs_cx() == 1) {

                                // Example: Cxnum 3 with 3 already in the cart shows the limit
                                // message with 3 appended; with 2 in the cart the add goes ahead.
                                if (goodsdet.get(j).getCxnum() != 0 && (num == goodsdet.get(j).getCxnum() || num > goodsdet.get(j).getCxnum())) {
                                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + goodsdet.get(j).getCxnum());
                                } else {
                                    // The det entry's cost is passed as the price of the added
                                    // unit.
                                    CartChangeDataBase.addCart(mContext, id, goodsdet.get(j).getCost());
                                }
                            } else {
                                CartChangeDataBase.addCart(mContext, id, goodsdet.get(j).getCost());
                            }
                        }

                    } else {
                        int num = DBUtil.queryGoodCount(mContext, id);
                        int productnum = DBUtil.queryFormatCount(mContext, productid);
                        // A productid matching no variant of this good falls through without
                        // adding or warning.
                        for (int k = 0; k < goodsproduct.size(); k++) {
                            if (productid.equals(goodsproduct.get(k).getId())) {
                                // The stock test uses the variant count productnum, unlike the
                                // limit test below, which uses the good's count num.
                                if (productnum >= Integer.parseInt(goodsproduct.get(k).getStock())) {
                                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                                } else {
                                    if (goodsdet.get(j).getIs_cx() == 1) {

                                        if (goodsdet.get(j).getCxnum() != 0 && (num == goodsdet.get(j).getCxnum() || num > goodsdet.get(j).getCxnum())) {
                                            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + goodsdet.get(j).getCxnum());
                                        } else {
                                            // Variants are added by productid alone; the good id
                                            // is not passed.
                                            CartChangeDataBase.addFormatCart(mContext, productid, goodsdet.get(j).getCost());
                                        }
                                    } else {
                                        CartChangeDataBase.addFormatCart(mContext, productid, goodsdet.get(j).getCost());
                                    }
                                }
                            }
                        }

                    }

                }

            }
        }
    }


    /**
     * Same flow as addCart over a flat list of special-offer goods, matched on the good's own id.
     * Here Count, Cxnum and Stock are strings, so Cxnum is parsed up to three times and a
     * non-numeric value throws NumberFormatException once Is_cx is 1.
     */
    public static void addSpecialCart(Context mContext, List<SpecialBean.MsgBean.GoodsinfoBean> msg, String id, String productid) {
        for (int i = 0; i < msg.size(); i++) {
            List<SpecialBean.MsgBean.GoodsinfoBean.ProductBean> goodsdet = msg.get(i).getProduct();

            if (msg.get(i).getId().equals(id)) {
                if (productid.equals("")) {
                    int num = DBUtil.queryGoodCount(mContext, id);
                    // Count is this good's stock, compared with num the same way as in addCart.
                    if (num >= Integer.parseInt(msg.get(i).getCount())) {
                        ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                    } else {
                        if (msg.get(i).getIs_cx() == 1) {

                            // Example: Cxnum "2" with 2 already in the cart shows the limit toast.
                            if (Integer.parseInt(msg.get(i).getCxnum()) != 0 && (num == Integer.parseInt(msg.get(i).getCxnum()) || num > Integer.parseInt(msg.get(i).getCxnum()))) {
                                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + msg.get(i).getCxnum());
                            } else {
                                CartChangeDataBase.addCart(mContext, id, msg.get(i).getCost());
                            }
                        } else {
                            CartChangeDataBase.addCart(mContext, id, msg.get(i).getCost());
                        }
                    }

                } else {
                    int num = DBUtil.queryGoodCount(mContext, id);
                    int productnum = DBUtil.queryFormatCount(mContext, productid);
                    // goodsdet holds this good's variants, searched by productid.
                    for (int k = 0; k < goodsdet.size(); k++) {
                        if (productid.equals(goodsdet.get(k).getId())) {
                            if (productnum >= Integer.parseInt(goodsdet.get(k).getStock())) {
                                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                            } else {
                                if (msg.get(i).getIs_cx() == 1) {

                                    if (Integer.parseInt(msg.get(i).getCxnum()) != 0 && (num == Integer.parseInt(msg.get(i).getCxnum()) || num > Integer.parseInt(msg.get(i).getCxnum()))) {
                                        ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + msg.get(i).getCxnum());
                                    } else {
                                        CartChangeDataBase.addFormatCart(mContext, productid, msg.get(i).getCost());
                                    }
                                } else {
                                    CartChangeDataBase.addFormatCart(mContext, productid, msg.get(i).getCost());
                                }
                            }
                        }
                    }

                }

            }

        }
    }

    /**
     * 从数据库中加入购物车
     *
     * @param mContext
     * @param id
     * @param productid
     */
    public static void addFormCart(Context mContext, String id, String productid) {
        // Stock, promotion flag, limit and price come from the record stored in the local database
        // rather than from a list bean; a missing record is reported as low stock.
        if (productid.equals("")) {
            int num = DBUtil.queryGoodCount(mContext, id);
            CartGoodBean cartGoodBean = DBUtil.oneGoods(mContext, id);
            if (cartGoodBean == null) {
                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            } else {
                if (num >= cartGoodBean.getGoodstock()) {
                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                } else {
                    // Unlike the other add methods, the flag is the string "1" and only a limit
                    // above 0 applies, so 0 or a negative limit means none.
                    if (cartGoodBean.getGoodscx().equals("1") && cartGoodBean.getGoodscxnum() > 0 && num >= cartGoodBean.getGoodscxnum()) {
                        ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + cartGoodBean.getGoodscxnum());
                    } else {
                        CartChangeDataBase.addCart(mContext, id, cartGoodBean.getPrice());
                    }
                }
            }
        } else {
            int num = DBUtil.queryGoodCount(mContext, id);
            // The variant's record supplies the stock compared with productnum, while the limit is
            // compared with the good's count num.
            CartGoodBean cartGoodBean = DBUtil.oneProduct(mContext, productid);
            int productnum = DBUtil.queryFormatCount(mContext, productid);
            if (cartGoodBean == null) {
                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            } else {
                // Example: a stored stock of 5 with 5 of this variant in the cart blocks the add,
                // whatever the counts of other variants.
                if (productnum >= cartGoodBean.getGoodstock()) {
                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                } else {
                    if (cartGoodBean.getGoodscx().equals("1") && cartGoodBean.getGoodscxnum() > 0 && num >= cartGoodBean.getGoodscxnum()) {
                        ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + cartGoodBean.getGoodscxnum());
                    } else {
                        CartChangeDataBase.addFormatCart(mContext, productid, cartGoodBean.getPrice());
                    }
                }
            }
        }
    }


    /**
     * 从商品详情加入购物车
     *
     * @param mContext
     * @param msg
     * @param id
     * @param productid
     */
    public static void addFormCart(Context mContext, GoodInformationBean.MsgBean.GoodsBean msg, String id, String productid) {

        // Only the single detail bean is checked; if its id differs from id, the call does
        // nothing.
        List<GoodInformationBean.MsgBean.GoodsBean.ProductBean> goodsproduct = msg.getProduct();

        if (msg.getId().equals(id)) {
            if (productid.equals("")) {
                int num = DBUtil.queryGoodCount(mContext, id);
                if (num >= Integer.parseInt(msg.getCount())) {
                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                } else {
                    if (msg.getIs_cx() == 1) {

                        if (msg.getCxnum() != 0 && (num == msg.getCxnum() || num > msg.getCxnum())) {
                            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + msg.getCxnum());
                        } else {
                            CartChangeDataBase.addCart(mContext, id, msg.getCost());
                        }
                    } else {
                        CartChangeDataBase.addCart(mContext, id, msg.getCost());
                    }
                }

            } else {
                int num = DBUtil.queryGoodCount(mContext, id);
                int productnum = DBUtil.queryFormatCount(mContext, productid);
                // The variant loop, stock test and limit test match addCart's variant branch, with
                // the cost taken from the detail bean.
                for (int p = 0; p < goodsproduct.size(); p++) {
                    if (productid.equals(goodsproduct.get(p).getId())) {
                        if (productnum >= Integer.parseInt(goodsproduct.get(p).getStock())) {
                            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                        } else {
                            if (msg.getIs_cx() == 1) {

                                if (msg.getCxnum() != 0 && (num == msg.getCxnum() || num > msg.getCxnum())) {
                                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + msg.getCxnum());
                                } else {
                                    CartChangeDataBase.addFormatCart(mContext, productid, msg.getCost());
                                }
                            } else {
                                CartChangeDataBase.addFormatCart(mContext, productid, msg.getCost());
                            }
                        }
                    }
                }

            }

        }


    }


    /**
     * 从购物车中删除
     *
     * @param mContext
     * @param id
     * @param productid
     * @param scorep
     */
    public static void detCart(Context mContext, String id, String productid, String scorep) {
        // scorep is passed through unchanged; an empty productid deletes the plain good, anything
        // else the variant.
        if (productid.equals("")) {
            CartChangeDataBase.delCart(mContext, id, scorep);
        } else {
            CartChangeDataBase.delFormatCart(mContext, productid, scorep);
        }
    }


}
