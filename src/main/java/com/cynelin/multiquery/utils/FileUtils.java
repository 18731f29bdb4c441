/*
 * Measures and deletes files on disk, walking folders recursively. getFolderSize adds up byte
 * lengths down the whole tree. delete picks a path by type: a file is deleted directly, while a
 * folder first has its contents cleared recursively and is then deleted once empty.
 */
package com.cynelin.multiquery.utils;

import java.io.File;

public class FileUtils {

    /**
     * 取得文件夹大小
     */
    public static final long getFolderSize(File f) {
        if (f == null)
            return 0;
        // A path that is neither a file nor a readable folder, such as one that does not exist,
        // falls through to listFiles, which returns null, so the size is 0.
        if (f.isFile())
            return f.length();

        long size = 0;
        File flist[] = f.listFiles();
        if (flist != null) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    // Example: a folder holding a 100-byte file and a subfolder with one 50-byte
                    // file gives 100 + 50 = 150.
                    size = size + getFolderSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 按路径删除文件或者文件夹
     */
    public static boolean delete(String filePath) {
        File f = new File(filePath);
        // A path that is already gone counts as successfully deleted.
        if (!f.exists()) {
            return true;
        }
        if (f.isDirectory()) {
            return deleteDirectory(filePath);
        } else {
            return deleteFile(filePath);
        }
    }

    /**
     * The result is File.delete's, or false when an exception is thrown.
     */
    public static boolean deleteFile(String fp) {
        try {
            File f = new File(fp);
            return f.delete();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 删除文件夹
     */
    private static boolean deleteDirectory(String fp) {
        // The result is whether the folder itself was removed; if any entry inside could not be
        // deleted, the folder stays non-empty and this returns false.
        try {
            //删除文件夹下的所有文件(包括子目录)
            clearDirectoryContents(fp);

            //删除文件夹本身
            return new File(fp).delete();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 删除指定文件夹下所有文件
     *
     * @param path 文件夹完整绝对路径
     */
    private static boolean clearDirectoryContents(String path) {
        // The flag becomes true only when at least one subfolder was found, not when everything
        // was deleted, and deleteDirectory does not use it.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        if (tempList != null) {
            for (int i = 0; i < tempList.length; i++) {
                // Avoids a doubled separator when the path already ends with one.
                if (path.endsWith(File.separator)) {
                    temp = new File(path + tempList[i]);
                } else {
                    temp = new File(path + File.separator + tempList[i]);
                }
                if (temp.isFile()) {
                    // A failure on a single file is not reported here; it shows up later when the
                    // parent folder cannot be deleted.
                    temp.delete();
                }
                if (temp.isDirectory()) {
                    // Each subfolder is emptied recursively and then removed through
                    // deleteDirectory.
                    clearDirectoryContents(path + "/" + tempList[i]);//先删除文件夹里面的文件
                    deleteDirectory(path + "/" + tempList[i]);//再删除空文件夹
                    flag = true;
                }
            }
        }
        return flag;
    }
}
