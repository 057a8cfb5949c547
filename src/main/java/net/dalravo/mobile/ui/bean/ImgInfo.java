/*
 * Carries an image's URL, file key and creation time as plain strings, using capitalized public
 * fields with matching getters and setters.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

public class ImgInfo implements Serializable {

    public String ImgUrl;
    public String ImgFileKey;
    public String ImgCreateTime;

    public String getImgUrl() {
        return ImgUrl;
    }

    /**
     * The parameter and the field differ only in case, so plain ImgUrl already names the field and
     * needs no this.
     */
    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getImgFileKey() {
        return ImgFileKey;
    }

    public void setImgFileKey(String imgFileKey) {
        ImgFileKey = imgFileKey;
    }

    public String getImgCreateTime() {
        return ImgCreateTime;
    }

    public void setImgCreateTime(String imgCreateTime) {
        ImgCreateTime = imgCreateTime;
    }

}
