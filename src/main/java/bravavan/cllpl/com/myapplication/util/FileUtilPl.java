/*
 * Writes a Bitmap or raw bytes to a file and returns the file's path. The Bitmap overloads
 * compress to JPEG through bitmapToBytes and hand the bytes to the byte overload. That overload
 * picks the directory, creates it if needed and writes the bytes. It returns an empty string when
 * any step throws.
 */
package bravavan.cllpl.com.myapplication.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtilPl {

    public static String saveFile(Context c, String filename, Bitmap bitmap, int bitmapQuality) {
        // An empty filePath makes the byte overload fall back to the default folder under the
        // app's internal files directory.
        return saveFile(c, "", filename, bitmap, bitmapQuality);
    }

    public static String saveFile(Context c, String filePath, String filename, Bitmap bitmap,
                                  int bitmapQuality) {
        return saveFile(c, filePath, filename, bitmapToBytes(bitmap, bitmapQuality));
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // quality is passed straight to Bitmap.compress, which takes 0 to 100 for JPEG; lower
        // values give a smaller array with less detail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }

    public static String saveFile(Context context, String filepath, String filename, byte[] datas) {

        FileOutputStream fos = null;
        String imagePath = "";
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyyMMddHHmmss", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        formatter.format(curDate);

        try {
            String filePath;
            // A null, empty or whitespace-only path, such as "  ", selects the Bz/Pzcj folder
            // under getFilesDir().
            if (filepath == null || filepath.trim().length() == 0) {
                filePath = context.getFilesDir().getAbsolutePath() + "/Bz/Pzcj/";
            } else {
                filePath = filepath;
            }

            File filedir = new File(filePath);
            if (!filedir.exists()) {
                filedir.mkdirs();
            }
            // The filename is concatenated onto "", so a null name becomes a file literally called
            // "null" instead of throwing.
            File mFile = new File(filePath, "" + filename);

            // This constructor truncates any existing file of the same name rather than appending
            // to it.
            fos = new FileOutputStream(new File(filePath, "" + filename));
            fos.write(datas);
            // the path is returned only once the file has been written and closed
            fos.close();
            imagePath = mFile.getPath();

        } catch (Exception e) {
        } finally {
            // Closes the stream if the write threw before the close inside the try was reached.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }

        return imagePath;
    }


}
