/*
 * Serializable holder for a single private string, reachable only through its getter and setter.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

public class EditValueItem implements Serializable{
    private String RowName;

    public String getRowName() {
        return RowName;
    }

    public void setRowName(String rowName) {
        RowName = rowName;
    }
}
