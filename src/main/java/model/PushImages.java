package model;

import android.graphics.Bitmap;

/**
 * The images of one push: the large icon (imageUrl) and the big image (bigImageUrl).
 */
public class PushImages {
    public Bitmap largeIcon;
    public Bitmap bigImage;
}
