/*
 * The outer class is empty. Its nested DataBean holds a single tag as an id and a name.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 问答标签
 */
public class TagsBean {

    public static class DataBean {

        /**
         * TagId stays 0 and TagName null until they are set.
         */
        private int TagId;
        private String TagName;

        public int getTagId() {
            return TagId;
        }

        public void setTagId(int TagId) {
            this.TagId = TagId;
        }

        public String getTagName() {
            return TagName;
        }

        public void setTagName(String TagName) {
            this.TagName = TagName;
        }
    }
}
