/*
 * Deletes a file, or a directory with everything under it, depth first, because a directory can
 * only be removed once it is empty.
 */
package bravavan.cllpl.com.myapplication.util;

import java.io.File;

public class DeleteSD {

    /**
     * 删除文件或目录（连同其中所有内容）
     */
    public static void deleteSDFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteSDFile(f);
            }
        }
        file.delete();
    }
}
