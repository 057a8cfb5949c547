/*
 * Models an index page of news grouped by category: a list of DataBean entries, each pairing a
 * CateBean that describes a category with the list of YuerNewInfo items under it.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

public class YuerIndexNews {

    /**
     * Null until set; getData returns the stored list, not a copy.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * cate : {"PlatCateId":1,"PlatFormId":0,"PlatCateName":"要闻","IsIndex":1,"ShowType":"Latest"}
         * data : []
         */

        private CateBean cate;
        /**
         * Uses the same YuerNewInfo item type that YuerNewInfoList holds, so items from either
         * source share one type.
         */
        private List<YuerNewInfo> data;

        public CateBean getCate() {
            return cate;
        }

        public void setCate(CateBean cate) {
            this.cate = cate;
        }

        public List<YuerNewInfo> getData() {
            return data;
        }

        public void setData(List<YuerNewInfo> data) {
            this.data = data;
        }

        /**
         * Category metadata. IsIndex is an int rather than a boolean, and ShowType is a free
         * String; neither value is checked here.
         */
        public static class CateBean {
            /**
             * PlatCateId : 1
             * PlatFormId : 0
             * PlatCateName : 要闻
             * IsIndex : 1
             * ShowType : Latest
             */

            private int PlatCateId;
            /**
             * Unset int fields read 0, so a category with no PlatFormId cannot be told apart from
             * one whose PlatFormId is 0.
             */
            private int PlatFormId;
            private String PlatCateName;
            private int IsIndex;
            private String ShowType;

            public int getPlatCateId() {
                return PlatCateId;
            }

            public void setPlatCateId(int PlatCateId) {
                this.PlatCateId = PlatCateId;
            }

            public int getPlatFormId() {
                return PlatFormId;
            }

            public void setPlatFormId(int PlatFormId) {
                this.PlatFormId = PlatFormId;
            }

            public String getPlatCateName() {
                return PlatCateName;
            }

            public void setPlatCateName(String PlatCateName) {
                this.PlatCateName = PlatCateName;
            }

            public int getIsIndex() {
                return IsIndex;
            }

            public void setIsIndex(int IsIndex) {
                this.IsIndex = IsIndex;
            }

            public String getShowType() {
                return ShowType;
            }

            public void setShowType(String ShowType) {
                this.ShowType = ShowType;
            }
        }
    }
}
