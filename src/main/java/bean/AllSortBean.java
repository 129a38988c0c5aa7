/*
 * Mirrors the nested JSON of the category index: the outer class and MsgBean declare no fields of
 * their own and only nest the row types. Each AlllistBean is one top-level category with its child
 * categories in sonlist. Gson writes private fields directly, so fields that have only a getter,
 * such as sonlist, still get filled.
 */
package bean;

import java.util.List;

/**
 * Category index of action=alltype, filled by Gson from msg.alllist.
 */
public class AllSortBean {

    public static class MsgBean {

        public static class AlllistBean {
            private String id;
            private String name;
            /**
             * Counts and type are kept as text; Gson reads a JSON number into these String fields
             * as its text.
             */
            private String shopcount;
            private String type;
            /**
             * Null when the response has no sonlist key, so callers iterating it must check for
             * null first.
             */
            private List<SonlistBean> sonlist;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getShopcount() {
                return shopcount;
            }

            public void setShopcount(String shopcount) {
                this.shopcount = shopcount;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public List<SonlistBean> getSonlist() {
                return sonlist;
            }

            public static class SonlistBean {
                private String id;
                private String parent_id;
                private String name;
                /**
                 * img has a getter but no setter, so it gets a value only from Gson's reflective
                 * fill.
                 */
                private String img;
                private String shopcount;
                private String type;
                /**
                 * title, titleName and tag have setters, so they can be set after parsing; title
                 * has no getter here, and as a primitive it is false unless set.
                 */
                private boolean title;
                private String titleName;
                private String tag;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getParent_id() {
                    return parent_id;
                }

                public void setParent_id(String parent_id) {
                    this.parent_id = parent_id;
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

                public String getShopcount() {
                    return shopcount;
                }

                public void setShopcount(String shopcount) {
                    this.shopcount = shopcount;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setTitle(boolean title) {
                    this.title = title;
                }

                public String getTitleName() {
                    return titleName;
                }

                public void setTitleName(String titleName) {
                    this.titleName = titleName;
                }

                public String getTag() {
                    return tag;
                }

                public void setTag(String tag) {
                    this.tag = tag;
                }
            }
        }
    }
}
