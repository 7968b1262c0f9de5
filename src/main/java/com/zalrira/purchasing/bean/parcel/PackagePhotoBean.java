/*
 * One package photo: a photo string, a small-photo string and an int type, with plain accessors.
 */
package com.zalrira.purchasing.bean.parcel;

import com.zalrira.purchasing.base.BaseBean;

public class PackagePhotoBean extends BaseBean {

    private String Photo;
    //  0 本地路径凭借  其余小图凭借
    private String SmallPhoto;

    /**
     * Primitive int, so an unset Type reads 0, the value the comment above SmallPhoto pairs with a
     * local path.
     */
    private int Type;


    public String getSmallPhoto() {
        return SmallPhoto;
    }

    public void setSmallPhoto(String smallPhoto) {
        SmallPhoto = smallPhoto;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

}
