/*
 * Pairs one sdate string with a list of UserAlbumData.UserA entries. The list starts empty, so
 * getUserAs returns null only if null has been stored into it.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FootAlbumInfoByDay implements Serializable {
    public String sdate;
    ArrayList<UserAlbumData.UserA> userAs = new ArrayList<>();

    public ArrayList<UserAlbumData.UserA> getUserAs() {
        return userAs;
    }

    public void setUserAs(ArrayList<UserAlbumData.UserA> userAs) {
        this.userAs = userAs;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }
}
