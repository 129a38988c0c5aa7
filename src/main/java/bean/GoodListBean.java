/*
 * Maps the shop menu response. ShopBean is the shop header, and each GoodsBean is one category
 * whose det list holds its items as DetBean, each with specs in product and attribute groups in
 * product_attr. The category type and every type below it implement Serializable, because
 * serializing a GoodsBean also writes each nested list element and throws NotSerializableException
 * on any nested type that doesn't implement it. Product and ProductAttrBean are also used by
 * GoodInformationBean, so changing them changes how both responses are read.
 */
package bean;

import java.io.Serializable;
import java.util.List;

/**
 * Shop menu of action=newgetshopnew: msg.shop and msg.goods (categories with their goods in det).
 */
public class GoodListBean {

    /**
     * MsgBean declares no fields and only nests the types read from msg.
     */
    public static class MsgBean {

        /**
         * Same shop header as SpecialBean.MsgBean.Shop.
         */
        public static class ShopBean extends SpecialBean.MsgBean.Shop {
        }

        /**
         * Serializable because FragmentShop hands the list to SortDetailFragment in a Bundle.
         */
        public static class GoodsBean implements Serializable {
            /**
             * No serialVersionUID is declared, so Java derives one from the class shape; changing
             * the fields changes that value, and bytes written before the change then fail to
             * deserialize.
             */
            private String id;
            private String name;
            private String img;
            private String is_zc;
            private String parent_id;
            /**
             * Null when the category has no det key, so callers listing items should check before
             * iterating.
             */
            private List<DetBean> det;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getIs_zc() {
                return is_zc;
            }

            public String getParent_id() {
                return parent_id;
            }

            public List<DetBean> getDet() {
                return det;
            }

            public static class DetBean implements Serializable {
                private String id;
                private String shopid;
                /**
                 * typeid, is_cx and cxnum are ints, so Gson needs numbers or numeric text there,
                 * while the prices, count and zhekou stay Strings.
                 */
                private int typeid;
                private String type;
                private String name;
                private String img;
                private String ztimg;
                private String instro;
                private String cost;
                private String oldcost;
                private String count;
                private int is_cx;
                private int cxnum;
                private String zhekou;
                private List<Product> product;
                private List<ProductAttrBean> product_attr;

                public String getId() {
                    return id;
                }

                public String getShopid() {
                    return shopid;
                }

                public int getTypeid() {
                    return typeid;
                }

                public String getType() {
                    return type;
                }

                /**
                 * type, name and ztimg are the only settable fields of an item, so only they can
                 * be changed after parsing.
                 */
                public void setType(String type) {
                    this.type = type;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getImg() {
                    return img;
                }

                public String getZtimg() {
                    return ztimg;
                }

                public void setZtimg(String ztimg) {
                    this.ztimg = ztimg;
                }

                public String getInstro() {
                    return instro;
                }

                public String getCost() {
                    return cost;
                }

                public String getOldcost() {
                    return oldcost;
                }

                public String getCount() {
                    return count;
                }

                public int getIs_cx() {
                    return is_cx;
                }

                public int getCxnum() {
                    return cxnum;
                }

                public String getZhekou() {
                    return zhekou;
                }

                public List<Product> getProduct() {
                    return product;
                }

                public List<ProductAttrBean> getProduct_attr() {
                    return product_attr;
                }

                public static class Product implements Serializable {
                    private String id;
                    private String attrname;
                    private String cost;
                    private String oldcost;
                    /**
                     * stock is text, so any numeric check on it needs parsing first.
                     */
                    private String stock;

                    public String getId() {
                        return id;
                    }

                    public String getAttrname() {
                        return attrname;
                    }

                    public String getCost() {
                        return cost;
                    }

                    public String getOldcost() {
                        return oldcost;
                    }

                    public String getStock() {
                        return stock;
                    }
                }

                /**
                 * Each group is a name with its option names in det; GoodInformationBean reads its
                 * product_attr with this same type.
                 */
                public static class ProductAttrBean implements Serializable {
                    private String name;
                    /**
                     * Same key det as GoodsBean.det, but here each entry is a DetBeanX holding
                     * only one option name, so the two lists have different element types.
                     */
                    private List<DetBeanX> det;

                    public String getName() {
                        return name;
                    }

                    public List<DetBeanX> getDet() {
                        return det;
                    }

                    public static class DetBeanX implements Serializable {
                        private String name;

                        public String getName() {
                            return name;
                        }
                    }
                }
            }
        }
    }
}
