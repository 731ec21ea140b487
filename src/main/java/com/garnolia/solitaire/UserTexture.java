/*
 * Turns a user-chosen image URI into a PNG texture in the app's private files directory.
 * GenTexture first reads only the image bounds and picks a sample size that keeps the decode near
 * the target size. It then decodes the image and reads its EXIF orientation through the file path
 * that GetFilePathFromUri resolves. GenerateCroppedScaledBitmap scales the bitmap to cover the
 * target, center-crops it, rotates it and can mask it to a rounded rectangle. The static parent
 * set by Init supplies the content resolver, files directory and UI thread, so Init must run
 * first; failures are logged and return false.
 */
package com.garnolia.solitaire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class UserTexture
{
    //debugging info 
    public final static String TAG = "Solitaire";
    /**
     * Shared by every method here and null until Init is called.
     */
    public static Activity parent;
    
    public static void Init(Activity a)
    {
        parent = a;
    }
    
    public static String GetFilePathFromUri(Uri uri)
    {
        String path;
        // Content URIs are resolved through the media store to a file path, so ExifInterface can
        // read the orientation. For any other URI, such as file:///sdcard/a.jpg, its path is
        // returned.
        if("content".equals(uri.getScheme()))
        {
            String PROJECTION[] = { MediaStore.Images.ImageColumns.DATA };
            Cursor cursor = parent.managedQuery(uri, PROJECTION, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            // Only the first row of the query is read, and the DATA column holds the file path.
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }
        else
        {
            path = uri.getPath();
        }
        return path;
    }
    
    /**
     * Scales input so it covers outputWidth by outputHeight, crops the overflow evenly from both
     * sides and rotates by orientation degrees. When knockoutRadius is positive it also masks the
     * result to a rounded rectangle with transparent corners. Returns null if a bitmap cannot be
     * created. The scaled copy is recycled when masking, and input itself is left to the caller.
     */
    private static Bitmap GenerateCroppedScaledBitmap(Bitmap input, float outputWidth, float outputHeight, float knockoutRadius, float orientation)
    {
        Bitmap scaled, bmp = null;

        // For a quarter turn the crop is taken with swapped dimensions, so after rotating it comes
        // out outputWidth wide and outputHeight tall.
        float bmpWidth = (orientation == 90 || orientation == 270) ? outputHeight : outputWidth;
        float bmpHeight = (orientation == 90 || orientation == 270) ? outputWidth : outputHeight;  

        float scaleX = bmpWidth / input.getWidth();
        float scaleY = bmpHeight / input.getHeight();
        // The larger factor fills both axes, so one axis overflows and is cropped. Example: a
        // 1000x500 input into 200x200 gives scaleX 0.2 and scaleY 0.4; scale 0.4 makes it 400x200,
        // so width is trimmed.
        float scale = scaleX > scaleY ? scaleX : scaleY;
        
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);

        // The rotation is applied by createBitmap together with the scale, so the crop rectangle
        // below stays in the unrotated input's coordinates.
        if(orientation != 0)
            matrix.preRotate(orientation);
        
        
        // Source-pixel offsets that center the crop. With the example above the crop is 200 / 0.4
        // = 500 source pixels wide, so (1000 - 500) / 2 = 250 is skipped on the left and 0 on top.
        float srcOffsetX = input.getWidth() > bmpWidth / scale ? (input.getWidth() - bmpWidth / scale) / 2 : 0;
        float srcOffsetY = input.getHeight() > bmpHeight / scale ? (input.getHeight() - bmpHeight / scale) / 2 : 0;

        srcOffsetX = Math.round(srcOffsetX);
        srcOffsetY = Math.round(srcOffsetY);

        // The crop width and height are in source pixels, and the matrix turns them into the
        // scaled, rotated result.
        scaled = Bitmap.createBitmap(input, (int)srcOffsetX, (int)srcOffsetY, (int)(bmpWidth / scale), (int)(bmpHeight / scale), matrix, true);
            
        if(scaled != null)
        {
            if(knockoutRadius > 0)
            {
                // A fresh ARGB_8888 bitmap supplies an alpha channel for the transparent corners.
                bmp = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);

                if(bmp != null)
                {
                    Canvas canvas = new Canvas(bmp);
                    Paint paint = new Paint();
                    RectF rect = new RectF(0, 0, outputWidth, outputHeight);

                    paint.setAntiAlias(true);
                    // Clearing to fully transparent means only the rounded rectangle keeps any
                    // alpha.
                    canvas.drawARGB(0, 0, 0, 0);
                    paint.setColor(0xFF424242);
                    canvas.drawRoundRect(rect, knockoutRadius, knockoutRadius, paint);

                    // SRC_IN keeps image pixels only where the rounded rectangle was drawn and
                    // takes that shape's alpha, so the mask colour itself never shows.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(scaled, 0, 0, paint);
                }
                // The unmasked copy is not needed after drawing; if bmp could not be created, null
                // is returned.
                scaled.recycle();
            }
            else
            {
                bmp = scaled;
            }
        }
        return bmp;
    }

    /**
     * Builds the texture from bitmapPath, a URI string, and saves it as a PNG named output. The
     * texture is sized width by height, with corners rounded by knockoutSize. Returns false on a
     * decode failure, an I/O error or running out of memory.
     */
    public static boolean GenTexture(String bitmapPath, String output, float width, float height, float knockoutSize)
    {
        ContentResolver cr = parent.getContentResolver();
        try
        {
            Uri uri = Uri.parse(bitmapPath);

            BitmapFactory.Options sizeOpts = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            sizeOpts.inJustDecodeBounds = true;

            // The stream is opened twice because the bounds decode consumes it.
            InputStream is = cr.openInputStream(uri);
            BitmapFactory.decodeStream(is, null, sizeOpts);
            is.close();

            double scaleX = Math.floor((double)sizeOpts.outWidth / (double)width);
            double scaleY = Math.floor((double)sizeOpts.outHeight / (double)height);
            // The rounded-down ratios keep the decoded image at least as large as the target on
            // both axes. For example, 4000x3000 into 800x800 gives floor 5 and floor 3, so
            // inSampleSize is 3.
            int scale = (int)Math.min(scaleX, scaleY);  
            sizeOpts.inSampleSize = scale;
            // Clearing this flag makes the same options object perform the real decode.
            sizeOpts.inJustDecodeBounds = false;
            // Images whose sample size is 1 or less but which exceed 2048*2048 pixels are
            // sub-sampled by their area ratio instead. This limits memory use at full size.
            if(scale <= 1 && sizeOpts.outWidth * sizeOpts.outHeight > 2048 * 2048) 
            {
                // Example: a 3000x2000 image requested at 2000x2000 gives scale 1, and 6,000,000
                // pixels over 4,194,304 rounds up to inSampleSize 2.
                sizeOpts.inSampleSize = (int)Math.ceil(((double)sizeOpts.outWidth * sizeOpts.outHeight) / (2048.0 * 2048.0));
            }


            is = cr.openInputStream(uri);
            Bitmap bmp = BitmapFactory.decodeStream(is, null, sizeOpts);
            is.close();
            if(bmp == null)
            {
                Log.i(TAG, "Could not load the bitmap");
                return false;
            }
            // EXIF orientation is read from a file path, so the URI is resolved first, which needs
            // parent.
            String path = GetFilePathFromUri(uri);
            Log.i(TAG, "Uri path = " + path);
                    
            float orientationDegree = 0.f;
            ExifInterface exif = new ExifInterface(path);
            // Any value other than the three plain rotations, including the mirrored ones, leaves
            // the angle at 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch(orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientationDegree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientationDegree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientationDegree = 270;
                    break;
            }

            Bitmap userTexture = GenerateCroppedScaledBitmap(bmp, width, height, knockoutSize, orientationDegree);

            if(userTexture != null)
            {                    
                // output is used as a file name relative to the app's private files directory.
                String outfile = parent.getFilesDir().getAbsolutePath() + "/" + output;

                Log.i(TAG, "output file = " + outfile);

                FileOutputStream fos = new FileOutputStream(outfile);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                try {
                    // PNG keeps the transparent corners, and because it is lossless the quality
                    // argument has no effect.
                    userTexture.compress(Bitmap.CompressFormat.PNG, 100, bos);                
                    bos.flush();
                } finally {
                    bos.close();
                }

                userTexture.recycle();
            }

            bmp.recycle();
        }
        catch(java.io.FileNotFoundException e)
        {
            Log.i(TAG, "FileNotFoundException");
            return false;
        }
        catch (java.io.IOException e)
        {
            Log.i(TAG, "IOException");
            return false;
        }
        catch (OutOfMemoryError e) 
        {
            Log.i(TAG, "Out Of Memory: " + e.getMessage());
            // The alert is posted with runOnUiThread because dialogs are shown on the UI thread.
            parent.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(parent);
                    AlertDialog alert = builder.create();
                    alert.setMessage("Uh Oh!  This device doesn't have enough memory for this operation.");
                    alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", 
                        new DialogInterface.OnClickListener() 
                    { 
                        
                        // The button only closes the dialog.
                        public void onClick(DialogInterface dialog, int which) 
                        {
                        } 
                    });
                    alert.show();
                }   
            });                        
            return false;
        }

        return true;
    }
}
