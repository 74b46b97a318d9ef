/*
 * The picture is loaded once in onCreate: decodeSampled shrinks it while decoding, and
 * rotateUpright may replace it with a rotated copy. The result stays in mBitmap, which saveSquare
 * crops when Done is pressed. If there is no path, or decoding returns null, Done finds mBitmap
 * null and returns RESULT_CANCELED. Cancel goes through onBackPressed, so both ways out set the
 * same result.
 */
package com.ralsarix.multipurposeapp.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ralsarix.multipurposeapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture at the path in extra "bitmap" and, on Done, returns RESULT_OK with extra
 * "result" = the path of a JPEG holding its centred square. Back or Cancel returns RESULT_CANCELED.
 * Camera pictures ("isGal" false) are turned upright from their EXIF orientation.
 */
public class PhotoCropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Upper bound on the longer side after sampling; the sample factor only grows in powers of
     * two.
     */
    private static final int MAX_SIDE = 1024;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);
        findViewById(R.id.tvDone).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        String path = getIntent().getStringExtra("bitmap");
        if (path != null) {
            mBitmap = decodeSampled(path);
            if (mBitmap != null && !getIntent().getBooleanExtra("isGal", false))
                mBitmap = rotateUpright(path, mBitmap);
        }
        ((ImageView) findViewById(R.id.ivImage)).setImageBitmap(mBitmap);
    }

    private Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions. For example, with 4000x3000 the loop tries
        // 4000, then 2000, then 1000, which is not over 1024, so sample is 4 and the decoded
        // bitmap is about 1000x750.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE)
            sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private Bitmap rotateUpright(String path, Bitmap bitmap) {
        int degrees;
        try {
            // Only the three plain rotations are handled. Normal, mirrored or transposed
            // orientations, and an EXIF read that throws, all return the bitmap unchanged.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 or 270 degree turn swaps the sides, so 1000x750 becomes 750x1000. The final true
        // filters the bitmap while it is rotated.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDone:
                // saveSquare reads mBitmap's size, so it is called only when a bitmap exists.
                String result = mBitmap == null ? null : saveSquare();
                if (result != null)
                    setResult(RESULT_OK, new Intent().putExtra("result", result));
                else
                    setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tvCancel:
                onBackPressed();
                break;
        }
    }

    /**
     * Writes the centred square of the picture to a new JPEG in the cache folder; null on failure.
     */
    private String saveSquare() {
        // For 750x1000 the side is 750, the x offset is 0 and the y offset is (1000 - 750) / 2 =
        // 125.
        int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2, (mBitmap.getHeight() - side) / 2, side, side);
        // The millisecond timestamp gives successive crops different file names in the app's cache
        // directory.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super, because the default back handling finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
