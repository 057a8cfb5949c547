/*
 * Holds a flat list of YuerNewInfo items, null until setData is called.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

public class YuerNewInfoList {

    private List<YuerNewInfo> data;

    public List<YuerNewInfo> getData() {
        return data;
    }

    public void setData(List<YuerNewInfo> data) {
        this.data = data;
    }
}
