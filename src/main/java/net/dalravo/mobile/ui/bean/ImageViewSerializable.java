/*
 * Wraps an ImageView in a Serializable holder; the view is transient, so deserialized copies have
 * a null avatar.
 */
package net.dalravo.mobile.ui.bean;

import android.widget.ImageView;

import java.io.Serializable;

public class ImageViewSerializable implements Serializable {
    public transient ImageView avatar;

    public ImageView getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageView avatar) {
        this.avatar = avatar;
    }

}
