/*
 * Image callback for a product picture: it puts the loaded bitmap into the activity's imgIcon, or
 * the default product drawable when the load yields null, and does nothing when imgIcon is null.
 */
package com.drarivik.khealth;

import android.graphics.Bitmap;

import com.drarivik.khealth.data.ImageCallback;

final class ProductImageSetter implements ImageCallback {

    final ScanResultHandler owner;

    ProductImageSetter(ScanResultHandler captureHandler) {
         owner = captureHandler;
    }

    @Override
    public final void onImageLoaded(Bitmap loadedImage) {
        if (owner.activity.imgIcon != null) {
            if (loadedImage == null) {
                owner.activity.imgIcon.setImageResource(R.drawable.ic_product_default);
            } else {
                owner.activity.imgIcon.setImageBitmap(loadedImage);
            }
        }
    }
  }
