/*
 * Nests one evaluation record, ListBean, inside MsgBean inside the outer class; in the shown code
 * only ListBean and its image entry declare fields. Those fields have getters but no setters, so
 * they get values only when Gson writes the private fields by reflection. Any key absent from the
 * JSON leaves its field null, so goodsimglist can be null and callers must check it before
 * iterating.
 */
package bean;

import java.util.List;

/**
 * The user's evaluations of action=mypinglist, filled by Gson from msg.list.
 */
public class MyEvaluteBean {

    public static class MsgBean {

        public static class ListBean {
            private String id;
            private String type;
            private String shopid;
            private String shopname;
            private String shoplogo;
            private String shoptype;
            private String opentype;
            private String goodlistmodule;
            /**
             * Both ratings are text; a missing rating is null, not zero, and a caller must parse
             * it before using it as a number.
             */
            private String shoppoint;
            private String pspoint;
            private String content;
            private String replycontent;
            private String addtime;
            private List<GoodsimglistBean> goodsimglist;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getShopid() {
                return shopid;
            }

            public String getShopname() {
                return shopname;
            }

            public String getShoplogo() {
                return shoplogo;
            }

            public String getShoptype() {
                return shoptype;
            }

            public String getOpentype() {
                return opentype;
            }

            public String getGoodlistmodule() {
                return goodlistmodule;
            }

            public String getShoppoint() {
                return shoppoint;
            }

            public String getPspoint() {
                return pspoint;
            }

            public String getContent() {
                return content;
            }

            public String getReplycontent() {
                return replycontent;
            }

            public String getAddtime() {
                return addtime;
            }

            public List<GoodsimglistBean> getGoodsimglist() {
                return goodsimglist;
            }

            /**
             * One image entry of an evaluation; only img is mapped, and Gson skips any other keys
             * the entry carries.
             */
            public static class GoodsimglistBean {
                private String img;

                public String getImg() {
                    return img;
                }
            }
        }
    }
}
