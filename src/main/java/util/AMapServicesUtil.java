/*
 * Static helpers: one reads an InputStream to its end into a byte array in 2 KB chunks, the other
 * scales a Bitmap by one factor on both axes.
 */
package util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class AMapServicesUtil {

    public static int BUFFER_SIZE = 2 * 1024;

    /**
     * inputstream转byte[]
     */
    public static byte[] inputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestreamout = new ByteArrayOutputStream();
        int ch;
        byte data[] = new byte[BUFFER_SIZE];
        // Only the bytes read on each pass are written, and the stream is left open for the
        // caller.
        while ((ch = is.read(data, 0, data.length)) != -1) {
            bytestreamout.write(data, 0, ch);
        }
        return bytestreamout.toByteArray();
    }

    /**
     * 缩放图片
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, float wScale) {
        if (bitmap == null) {
            return null;
        }
        Bitmap btp = null;
        int from_w = bitmap.getWidth();
        int from_h = bitmap.getHeight();
        // Example: 200x100 with wScale 0.5 gives 100x50; the int casts truncate, and a size of 0
        // makes createScaledBitmap throw.
        int w_tw = (int) (from_w * wScale);
        int w_th = (int) (from_h * wScale);
        btp = Bitmap.createScaledBitmap(bitmap, w_tw, w_th, true);
        return btp;
    }

}
