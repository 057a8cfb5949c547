/*
 * Groups the album entries under one directory with a display name and directory string; the
 * constructor and setter keep the caller's list reference rather than a copy, so later edits to
 * that list show through getInfoList.
 */
package net.dalravo.mobile.utils.mode;

import java.util.ArrayList;

public class AlbumInfoList {
    private String name;
    private String dir;
    private ArrayList<AlbumItemInfo> infoList ;

    public AlbumInfoList(String _name, String dir,
                         ArrayList<AlbumItemInfo> childList) {
        name = _name;
        this.dir = dir;
        infoList = childList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<AlbumItemInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<AlbumItemInfo> infoList) {
        this.infoList = infoList;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }
}
