package com.milavel.north.Glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide: covers with rounded corners, circular avatars, plain images.
 */
public class GlideUtils {

    /**
     * Loads a cover cropped to the view, with corners rounded by radiusDp.
     */
    public static void CreateImageRound(String url, ImageView imageView, int radiusDp) {
        if (imageView == null) {
            return;
        }
        // RoundedCorners rejects a radius of 0, so the pixel radius is held at 1 or more. For
        // example, 5 dp at density 3.0 gives 15 px.
        int radius = Math.max(1, (int) (radiusDp * imageView.getResources().getDisplayMetrics().density));
        // CenterCrop runs first, so the corners are rounded on the cropped image that fills the
        // view.
        Glide.with(imageView).load(url)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius))))
                .into(imageView);
    }

    /**
     * Loads an avatar cropped to a circle; placeholderRes shows while loading and on failure.
     */
    public static void CreateImageCircular(String url, ImageView imageView, int placeholderRes) {
        if (imageView == null) {
            return;
        }
        Glide.with(imageView).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }

    /**
     * Loads url as given, with no placeholder and no transformation.
     */
    public static void setImageUrl(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Glide.with(imageView).load(url).into(imageView);
    }
}
