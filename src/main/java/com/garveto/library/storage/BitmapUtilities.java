/*
 * Converts bitmaps to and from PNG byte arrays and decodes images from files; the two byte-array
 * methods return null for null input.
 */
package com.garveto.library.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap utilities class.
 */
public class BitmapUtilities {

    private static final String TAG = "BitmapUtilities";

    public static byte[] getBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, stream);
        return stream.toByteArray();
    }

    public static Bitmap getImage(byte[] image) {
        if (image == null) {
            return null;
        }
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    public static Bitmap getImage(String path) {
        if (path == ""){
            return null;
        }
        try {
            // decodeFile returns null for a missing or unreadable file. If it throws instead, the
            // message is logged and decoding is retried below with default options.
            return BitmapFactory.decodeFile(path, new BitmapFactory.Options());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return BitmapFactory.decodeFile(path);
    }
}
