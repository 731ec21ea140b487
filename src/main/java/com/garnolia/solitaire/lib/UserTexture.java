/*
 * Turns an image picked by content URI into a PNG texture in the app's files directory. GenTexture
 * decodes the image in two passes, first for its size and then downsampled. It reads the EXIF
 * orientation by hand from the raw bytes through readBytes, getExifAngleFromBytes and pack, and
 * rotates the image to match. It then either fits it as a backdrop or crops and scales it to an
 * exact size with optional rounded corners. Init must set parent first, because GenTexture uses it
 * for the content resolver, the files directory and the UI thread.
 */
package com.garnolia.solitaire.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UserTexture
{
	public static final String TAG = "Solitaire";
	public static Activity parent;
	
	public static void Init(Activity a)
	{
		parent = a;
	}
	
	/**
	 * Returns false when the URI can't be opened, reading fails, the data can't be decoded or
	 * memory runs out. ScaleWidth and ScaleHeight are the target size in pixels, and
	 * RoundingRadius is used only when BackDrop is false.
	 */
	public static boolean GenTexture(String URI, String FILE, float ScaleWidth, float ScaleHeight, float RoundingRadius, boolean BackDrop)
	{
		ContentResolver cr = parent.getContentResolver();
		
		Bitmap output_bitmap = null;
		
		try
		{
				Uri image_uri = Uri.parse(URI);
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
				// allocates no pixels. That first stream is spent afterwards, so a fresh one is
				// opened for the real decode.
				options.inJustDecodeBounds = true;
				
				// read only the image dimensions
				InputStream bounds_istr = cr.openInputStream(image_uri);
				BitmapFactory.decodeStream(bounds_istr, null, options);
				bounds_istr.close();
				
				int width_tmp = options.outWidth, height_tmp = options.outHeight;
				int scale; 
				
				// Picks the smaller rounded-down ratio, so the decoded image is still at least as
				// large as the target on both sides. Example: 4000x3000 to 1000x1000 gives min(4,3)=3.
				scale = (int)Math.min(Math.floor((double)width_tmp / (double)ScaleWidth),Math.floor((double)height_tmp/(double)ScaleHeight));
				
				// scale is 0 when the image is smaller than the target on either side, and 1 when
				// the smaller ratio lies between 1 and 2. Either way the image decodes at full
				// size.
				options.inSampleSize = scale;
	
				options.inJustDecodeBounds = false;
				
				Bitmap input_bitmap = null;
				
				// A full-size decode above 2048*2048 pixels gets a sample size forced from the
				// pixel-count ratio. A 4096x4096 image gives 16777216/4194304 = 4, so inSampleSize
				// becomes 4.
				if (scale <= 1 && options.outWidth*options.outHeight > 2048*2048)
				{	
					// we are loading the full scale image, check that the scale isn't going to kill us!
					double scale_factor = (double)options.outWidth * options.outHeight / (2048 * 2048.0);
					options.inSampleSize = (int)Math.ceil(scale_factor);
				}
				
				InputStream istr = cr.openInputStream(image_uri);
				
				input_bitmap = BitmapFactory.decodeStream(istr, null, options);
				istr.close();
				
				if (input_bitmap == null)
				{
					Log.i(TAG,"Could not load the bitmap");
					return false;
				}
				
				if (input_bitmap.getConfig() == null)
				{
					Bitmap n, n2;
					
			         n = Bitmap.createScaledBitmap(input_bitmap,
			        		 input_bitmap.getWidth()+1, input_bitmap.getHeight()+1, true);
			         
			         n2 = Bitmap.createScaledBitmap(n, input_bitmap.getWidth(), input_bitmap.getHeight(),
			        		 true);
			         
			         input_bitmap = n2;
				}
				
				// The angle comes from a third open of the same URI, since both decode streams are
				// already closed. Any failure there yields 0, and the image is left unrotated.
				float angle = getImageOrientationAngle(image_uri);
				
				if (BackDrop)
				{
					output_bitmap = GenerateBackdropBitmap(input_bitmap, ScaleWidth, ScaleHeight, angle);
				}
				else
				{					
					output_bitmap = GenerateCroppedScaledBitmap(input_bitmap, ScaleWidth, ScaleHeight, RoundingRadius, angle);
				}
				
	        	if (output_bitmap != null)
	        	{
	        		String out_file = parent.getFilesDir().getAbsolutePath() + "/" + FILE;
	        		Log.i(TAG,"output file = "+out_file);
	        		
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(out_file));
					
					output_bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					
					bos.flush();
					bos.close();
		        	output_bitmap.recycle();
	        	}
	        	
	            input_bitmap.recycle();
		}
		catch(FileNotFoundException fnf)
		{
			Log.i(TAG,"FileNotFoundException");
			return false;
		}
		catch(IOException ioe)
		{
			Log.i(TAG,"IOException");
			return false;
		}
		catch(OutOfMemoryError oom)
		{
			Log.i(TAG,"Out Of Memory: "+oom.getMessage());

			// Dialogs must be created on the UI thread, so the dialog is posted there. GenTexture
			// returns false at once without waiting for the user.
			parent.runOnUiThread(new Runnable() {
				
				@Override
				public void run()
				{
			    	
				    AlertDialog alertDialog = new AlertDialog.Builder(parent).create();
				    alertDialog.setMessage("Uh Oh!  This device doesn't have enough memory for this operation.");
				    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"Ok",
				    		new DialogInterface.OnClickListener()
				    		{
				                public void onClick(DialogInterface dialog, int which)
				                {
				                    return;
				                }
				            });
				    alertDialog.show();				
				}
			});

			
			return false;
		}
		
		return true;
	}
	
			
	private static Bitmap GenerateBackdropBitmap(Bitmap input_bitmap, float w, float h, float a)
	{
        input_bitmap = GenerateRotatedBitmap(input_bitmap, a);
        
        Bitmap output_bitmap = input_bitmap;
        
        float screen_aspect = Math.max(w,h) / Math.min(w, h);
        float image_aspect = (float)Math.max(input_bitmap.getWidth(),input_bitmap.getHeight())/(float)Math.min(input_bitmap.getWidth(), input_bitmap.getHeight());
          
        // Aspects are long side over short side, so portrait and landscape are treated alike. An
        // image more elongated than the target is center-cropped along its long side to the
        // target's ratio. Example: target 1080x1920 (ratio 1.78) and image 4000x1000 (ratio 4).
        // Both crop sides start at 1000, crop_w becomes 1777, x = (4000-1777)/2 = 1111 and y = 0,
        // which gives a 1777x1000 slice.
        if (screen_aspect < image_aspect)
        {
        	float crop_w = Math.min(input_bitmap.getWidth(),input_bitmap.getHeight());
        	float crop_h = Math.min(input_bitmap.getWidth(),input_bitmap.getHeight());
        	
       		float scale_f = Math.max(w,h)/Math.min(w,h);
       		
         	if (input_bitmap.getWidth() > input_bitmap.getHeight())
         	{
         		crop_w *= scale_f;
         	}

         	if (input_bitmap.getWidth() < input_bitmap.getHeight())
         	{
         		crop_h *= scale_f;
         	}

           	int x = 0, y = 0;
           	
        	if (input_bitmap.getWidth() > input_bitmap.getHeight())
         	{
        		x = (int)((input_bitmap.getWidth()-crop_w)/2);
         	}

         	if (input_bitmap.getWidth() < input_bitmap.getHeight())
         	{
        		y = (int)((input_bitmap.getHeight()-crop_h)/2);
         	}
        	
        	output_bitmap = Bitmap.createBitmap(input_bitmap, x, y, (int)crop_w, (int)crop_h);
        }
        else
        {
        	// Otherwise the image is shrunk only when its long side exceeds the target's long
        	// side, and it keeps its own ratio. A 3000x2000 image against 1080x1920 gives scale_f
        	// 0.64 and a 1920x1280 result. A smaller image comes back as the same bitmap object.
        	float scale_f = 1;
        	
        	if (Math.max(input_bitmap.getWidth(),input_bitmap.getHeight()) > Math.max(w,h))
        	{
        		scale_f = Math.max(w,h)/(float)Math.max(input_bitmap.getWidth(),input_bitmap.getHeight());
        		
        		float disp_width = scale_f*input_bitmap.getWidth();
        		float disp_height = scale_f*input_bitmap.getHeight();
        		
        		output_bitmap = Bitmap.createScaledBitmap(input_bitmap, (int)disp_width, (int)disp_height, true);
        	}
        }
        
        return output_bitmap;
	}
	
	/**
	 * Scales the image to cover the target and center-crops the overflow. Taking the larger of the
	 * two scale factors keeps the crop rectangle inside the image on both sides. Example:
	 * 4000x3000 to 200x300 gives factors 0.05 and 0.1, so 0.1 is used. The crop is 2000x3000 at x
	 * = 1000, y = 0, and it is then scaled to exactly 200x300.
	 */
	private static Bitmap GenerateCroppedScaledBitmap(Bitmap input_bitmap, float w, float h, float r, float a)
	{		
         Bitmap output_bitmap = null;

        Bitmap inbit = input_bitmap;

        inbit = GenerateRotatedBitmap(inbit, a);        	
        	
        float scale_factor_x = w/(float)inbit.getWidth();
        float scale_factor_y = h/(float)inbit.getHeight();
        
        scale_factor_x = Math.max(scale_factor_x,scale_factor_y);
        scale_factor_y = scale_factor_x;
         	
        // take into account crop
        float crop_w = w/scale_factor_x;
        float crop_h = h/scale_factor_y;
         	
         
        int x = Math.round(inbit.getWidth() > crop_w ? (inbit.getWidth()-crop_w)/2.0f : 0.0f);
        int y = Math.round(inbit.getHeight() > crop_h ? (inbit.getHeight()-crop_h)/2.0f : 0.0f);
         	
        // These clamps keep createBitmap from receiving a side below one pixel. Example: target
        // 1x1000 and image 1000x1 give factors 0.001 and 1000, so 1000 is used; crop_w would be
        // 0.001 and is raised to 1.
        if (crop_w < 1) crop_w = 1;
        if (crop_h < 1) crop_h = 1;
         	         	
        Bitmap n = Bitmap.createBitmap(inbit,x, y, (int)(crop_w), (int)(crop_h));
        	
        inbit = Bitmap.createScaledBitmap(n, (int)w,(int)h, true);
         	
        if (inbit != null)
        {
            // add rounded corners
            if (r > 0)
            {
                output_bitmap = Bitmap.createBitmap(inbit.getWidth(),inbit.getHeight(), Bitmap.Config.ARGB_8888);
                     
                if (output_bitmap != null)
                {
                    Canvas canvas = new Canvas(output_bitmap);
                         
                    final Paint paint = new Paint();
                    final RectF rectF = new RectF(0, 0, w, h);
                         
                    paint.setAntiAlias(true);
                         
                    canvas.drawARGB(0, 0, 0, 0);
                    paint.setColor(0xff424242);
                    canvas.drawRoundRect(rectF, r, r, paint);
                         
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(inbit, 0, 0, paint);
                }
                     
                inbit.recycle();
            }
            else
            {
                 output_bitmap = inbit;
            }
        }
        
         return output_bitmap;
	}
	
	/**
	 * Rotates about the origin. createBitmap with a matrix sizes the result to the rotated bounds,
	 * so 90 or 270 degrees swap the sides and turn 400x300 into 300x400. An angle of 0 returns the
	 * same object.
	 */
	private static Bitmap GenerateRotatedBitmap(Bitmap input, float a)
	{
		Bitmap result;
		
		if (a == 0) 
		{
			result = input;
		}
		else
		{
			Matrix m = new Matrix();
			m.postRotate(a); 
			result = Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), m, true);
		}
		
		return result;
	}
	
	/**
	 * Walks the JPEG marker segments to the EXIF block, then reads the block's first directory for
	 * the orientation entry. It returns 0, 90, 180 or 270 degrees. Null input, a bad length, a
	 * missing EXIF block and a missing or unsupported orientation all yield 0.
	 */
	public static int getExifAngleFromBytes(byte[] jpeg) 
	{	 
	    if (jpeg == null) {
	        return 0;
	    }
	 
	    int offset = 0;
	    int length = 0;
	 
	    // walk the JPEG markers
	    while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) 
	    {
	        int marker = jpeg[offset] & 0xFF;
	 
	        // Check if the marker is a padding.
	        if (marker == 0xFF) {
	            continue;
	        }
	 
	        offset++;
	 
	        // Check if the marker is SOI or TEM.
	        if (marker == 0xD8 || marker == 0x01) {
	            continue;
	        }
	 
	        // Check if the marker is EOI or SOS.
	        if (marker == 0xD9 || marker == 0xDA) {
	            break;
	        }
	 
	        // Get the length and check if it is reasonable.
	        length = pack(jpeg, offset, 2, false);
	        // The segment length counts its own two bytes, so a value below 2, or one that runs
	        // past the array, means the data is corrupt.
	        if (length < 2 || offset + length > jpeg.length) {
	            Log.e(TAG, "Invalid length");
	            return 0;
	        }
	 
	        // Break if the marker is EXIF in APP1.
	        if (marker == 0xE1 && length >= 8
	                && pack(jpeg, offset + 2, 4, false) == 0x45786966
	                && pack(jpeg, offset + 6, 2, false) == 0) {
	            // Skipping the 2-byte length and the 6-byte identifier leaves offset at the TIFF
	            // header, with length covering the header plus its data. A length field of 100
	            // leaves 92 bytes.
	            offset += 8;
	            length -= 8;
	            break;
	        }
	 
	        // Skip other markers.
	        offset += length;
	        length = 0;
	    }
	 
	    // parse the TIFF header of the Exif block
	    if (length > 8) {
	        // Identify the byte order.
	        int tag = pack(jpeg, offset, 4, false);
	        if (tag != 0x49492A00 && tag != 0x4D4D002A) {
	            Log.e(TAG, "Invalid byte order");
	            return 0;
	        }
	        boolean littleEndian = (tag == 0x49492A00);
	 
	        // Get the offset and check if it is reasonable.
	 
	        int count = pack(jpeg, offset + 4, 4, littleEndian) + 2;
	        if (count < 10 || count > length) {
	            Log.e(TAG, "Invalid offset");
	            return 0;
	        }
	        offset += count;
	        length -= count;
	 
	        // Get the count and go through all the elements.
	        count = pack(jpeg, offset - 2, 2, littleEndian);
	        // Each directory entry is 12 bytes. The orientation's short value sits 8 bytes in,
	        // after the tag, type and count.
	        while (count-- > 0 && length >= 12) {
	            // Get the tag and check if it is orientation.
	            tag = pack(jpeg, offset, 2, littleEndian);
	            if (tag == 0x0112) 
	            {
	                int orientation = pack(jpeg, offset + 8, 2, littleEndian);
	                switch (orientation) 
	                {
	                    case 1:  return 0;
	                    case 3:  return 180;
	                    case 6:  return 90;
	                    case 8:  return 270;
	                }
	                Log.i(TAG, "Unsupported orientation");
	                return 0;
	            }
	            offset += 12;
	            length -= 12;
	        }
	        
	        Log.i(TAG, "Orientation not found");
	        return 0;
	    }
	 
	    Log.i(TAG, "Orientation not found");
	    return 0;
	}
	
	private static float getImageOrientationAngle(Uri uri)
	{
		float r;
		
		// The whole stream is read into memory because the parser works on a byte array. Any
		// exception, including an unreadable URI, gives an angle of 0.
		try (InputStream x = parent.getContentResolver().openInputStream(uri))
		{
			byte[] b = readBytes(x);
			
			r = getExifAngleFromBytes(b);			
		}
		catch(Exception e)
		{
			Log.i(TAG,"GenTexture() - couldn't get Exif orientation from URI");			
			r = 0;
		}
		
		return r;			
	}
	
	/**
	 * Reads length bytes as an unsigned big-endian number. For little-endian it starts at the last
	 * byte and steps back, so the first byte ends up least significant: bytes 12 34 give 0x1234 or
	 * 0x3412. An int holds four bytes, so a longer length drops the high bytes.
	 */
	private static int pack(byte[] bytes, int offset, int length, boolean littleEndian) 
	{
	    int step = 1;
	    if (littleEndian) {
	        offset += length - 1;
	        step = -1;
	    }
	 
	    int value = 0;
	    while (length-- > 0) {
	        value = (value << 8) | (bytes[offset] & 0xFF);
	        offset += step;
	    }
	    return value;
	}
	
	public static byte[] readBytes(InputStream inputStream) throws IOException 
	{
	    // this dynamically extends to take the bytes you read
	    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

	    // this is storage overwritten on each iteration with bytes
	    int bufferSize = 1024;
	    byte[] buffer = new byte[bufferSize];

	    // we need to know how may bytes were read to write them to the byteBuffer
	    int len = 0;
	    // read returns -1 only at end of stream, so the loop copies the whole stream in chunks of
	    // up to 1024 bytes.
	    while ((len = inputStream.read(buffer)) != -1) 
	    {
	        byteBuffer.write(buffer, 0, len);
	    }

	    return byteBuffer.toByteArray();
	}
}
