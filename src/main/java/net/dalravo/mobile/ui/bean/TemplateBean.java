/*
 * Holds a list of template pages, each carrying only a preview string.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 成长档案模板页
 */
public class TemplateBean {

    /**
     * Null until setData runs. The getter returns this same list, so edits made through it change
     * this object.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String preview;

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }
    }
}
