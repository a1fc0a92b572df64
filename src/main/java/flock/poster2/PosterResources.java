/*
 * Mutable holder for the bitmaps and the FlockPosterModel used to build a poster. Each field is
 * null until its setter is called. Setters store the given reference, and getters return that same
 * object, with no checks or conversion.
 */
package flock.poster2;

import android.graphics.Bitmap;

import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;

import java.util.ArrayList;

public class PosterResources {

    // 头像
    private Bitmap avatar;

    private Bitmap qrCode;

    private Bitmap cover;

    private FlockPosterModel posterModel;

    // 缩略图列表
    private ArrayList<Bitmap> thumbnails;

    private ArrayList<Bitmap> images;


    private Bitmap background;

    private Bitmap frame;

    private Bitmap logo;

    public Bitmap getLogo() {
        return logo;
    }

    public Bitmap getCover() {
        return cover;
    }

    public Bitmap getQrCode() {
        return qrCode;
    }

    public FlockPosterModel getPosterModel() {
        return posterModel;
    }

    /**
     * Returns the stored list itself, so changes made through it change this holder's thumbnails.
     */
    public ArrayList<Bitmap> getThumbnails() {
        return thumbnails;
    }

    /**
     * Same as getThumbnails: the stored list is returned directly, not a copy.
     */
    public ArrayList<Bitmap> getImages() {
        return images;
    }

    public Bitmap getBackground() {
        return background;
    }

    public Bitmap getFrame() {
        return frame;
    }

    public Bitmap getAvatar() {
        return avatar;
    }


    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
    }

    public void setQrCode(Bitmap qrCode) {
        this.qrCode = qrCode;
    }

    public void setPosterModel(FlockPosterModel posterModel) {
        this.posterModel = posterModel;
    }

    /**
     * Keeps the caller's list object, so later changes the caller makes to it show up through
     * getThumbnails.
     */
    public void setThumbnails(ArrayList<Bitmap> thumbnails) {
        this.thumbnails = thumbnails;
    }

    /**
     * Keeps the caller's list object, as setThumbnails does.
     */
    public void setImages(ArrayList<Bitmap> images) {
        this.images = images;
    }

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    public void setFrame(Bitmap frame) {
        this.frame = frame;
    }


    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;

    }
}
