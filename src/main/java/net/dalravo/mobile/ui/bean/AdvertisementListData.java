/*
 * Holds an advertisement list response. It has a total and a list of DataBean entries, and each
 * entry carries a cover, a link and a title as strings, read and written through getters and
 * setters.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 广告列表
 */
public class AdvertisementListData {

    /**
     * total is public and also has getTotal/setTotal, so it can be changed either way; it is
     * stored apart from data and is not computed from the list's size.
     */
    public int total;
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String cover;
        private String link;
        private String title;

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
