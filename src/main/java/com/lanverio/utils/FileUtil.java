/*
 * Static helpers for local files: moving, copying and deleting files and folder trees, copying
 * bundled asset files to disk, listing and sizing folders, reading a file into bytes, saving a
 * bitmap as PNG, and building fixed storage paths. addSlash normalizes the trailing separator when
 * folder and file names are joined, as in getSdcardTmpDir and getFiles. Failures come back as
 * false, null or no effect rather than as exceptions, which are mostly caught and printed.
 */
package com.lanverio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.lanverio.MuslimApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 *<p>
 *文件工具类<br>
 *<p>
 */
public class FileUtil {

    public static final String DB_FILE_SUFFIX = ".db";
    //apk file
    public static final String APK_FILE_SUFFIX = ".apk";
    //sql
    public static final String SQL_FILE_SUFFIX = ".sql";
    //sql压缩文件
    public static final String SQL_ZIP_FILE_SUFFIX = ".sql.zip";
    //zip 文件
    public static final String ZIP_FILE_SUFFIX = ".zip";
    //解压后的文件名后缀
    public static final String UNZIP_FILE_SUFFIX = "_";
    //临时文件
    public static final String TMP_FILE_SUFFIX = ".tmp";

    /**
     * EXTERNAL_DIR names the folder getSdcardTmpDir creates at the external storage root;
     * INTERNAL_DIR is passed to Context.getDir, which makes a private app folder named with an
     * app_ prefix.
     */
    public static final String EXTERNAL_DIR= "lanveRio";
    public static final String INTERNAL_DIR= "download";
    //mp3 文件
    public static final String MP3_FILE_SUFFIX = ".mp3";

    //音频存储路径
    public static final String AUDIO_DIR = "audio";
    //Fm 音频存储路径
    public static final String FM_DIR = "fm";
    //背景图片
    public static final String WALLPAPER_DIR = "wallpaper";
    //配置
    public static final String CONFIG_DIR = "config";
    //多语言
    public static final String TRANSLATION_DIR = "translation";
    //电子名片
    public static final String CARD_DIR = "wallpaper";
    public static final String RECITAER_DIR = "recitaer";


    /**
     * Moves srcLocation to destLocation by rename, deleting an existing destination first; returns
     * false if that delete keeps failing or the rename fails.
     */
    public static boolean replaceFile(String srcLocation,String destLocation){
        File oldFile = new File(destLocation);

        // With count 3 there are three delete attempts, each failed one followed by a 100 ms
        // sleep, so the worst case waits about 300 ms; an interrupted sleep is swallowed and the
        // retries go on.
        int count = 3;
        if(oldFile.exists()){
            do{
                if(oldFile.delete()){
                    File curFile = new File(srcLocation);
                    return curFile.renameTo(oldFile);
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    //nop
                }
            }while(--count > 0);

            return false;
        }else{
            File curFile = new File(srcLocation);
            return curFile.renameTo(oldFile);
        }
    }

    /**
     * Copies in 512-byte chunks, creating or truncating newPath; empty paths or a missing source
     * do nothing, and errors are only printed, so callers cannot tell whether the copy happened.
     */
    public static void copyFile(final String oldPath, final String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return;
        }

        File oldFile = new File(oldPath);
        File newFile = new File(newPath);

        if (oldFile.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(oldFile);
                FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                byte[] buffer = new byte[512];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
                inputStream.close();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes sure the path ends with the separator: null or empty becomes "/", "a/b" becomes
     * "a/b/", and "a/b/" is kept.
     */
    public static String addSlash(String dir) {
        if (TextUtils.isEmpty(dir)) {
            dir = "" + File.separator;
        } else {
            char lastChar = dir.charAt(dir.length() - 1);
            if (lastChar != File.separatorChar) {
                dir += File.separatorChar;
            }
        }

        return dir;
    }

    /**
     * Drops one trailing separator, so "a/b/" gives "a/b" and "a//" gives "a/"; a one-character
     * path such as "/" and null or empty input come back unchanged.
     */
    public static String removeSlash(String dir) {
        if (!TextUtils.isEmpty(dir) && dir.length() != 1) {
            char lastChar = dir.charAt(dir.length() - 1);
            if (lastChar == File.separatorChar) {
                dir = dir.substring(0, dir.length() - 1);
            }
        }

        return dir;
    }

    /**
     * SdCard的临时文件夹
     *
     * @return
     */
    public static String getSdcardTmpDir() {
        String dirString = null;

        File tmpDir = new File(addSlash(Environment.getExternalStorageDirectory().getAbsolutePath()) + EXTERNAL_DIR);

        // 判断文件夹是否存在 不存在就创建
        if (!tmpDir.exists() || (tmpDir.exists() && tmpDir.isFile())) {
            // delete on a missing path just returns false, so these two steps cover both a missing
            // folder and a plain file in its place; mkdir makes one level only.
            tmpDir.delete();
            tmpDir.mkdir();
        }
        // 判断是否为可用的文件夹
        if (tmpDir.exists() && tmpDir.isDirectory()) {
            // Checked again because mkdir can fail, and then null is returned.
            dirString = tmpDir.getAbsolutePath();
        }
        return dirString;
    }

    /**
     * 内用内存的临时文件夹
     *
     * @return
     */
    public static String getInternalTmpDir() {
        String dirString = null;

        // getDir creates the private folder when missing, so the create step below normally has
        // nothing to do; the added slash is dropped again by File's path normalization.
        File tmpDir = new File(addSlash(MuslimApplication.getInstance().getDir(INTERNAL_DIR, Context.MODE_PRIVATE).getAbsolutePath()));

        // 判断文件夹是否存在 不存在就创建
        if (!tmpDir.exists() || (tmpDir.exists() && tmpDir.isFile())) {
            tmpDir.delete();
            tmpDir.mkdir();
        }
        // 判断是否为可用的文件夹
        if (tmpDir.exists() && tmpDir.isDirectory()) {
            dirString = tmpDir.getAbsolutePath();
        }
        return dirString;
    }

    /**
     * 从assets目录中复制单个文件
     *
     * @param context  Context
     * @param fileName String  assets中的文件名
     * @param path     String  复制后路径
     */
    public static boolean exportAssetFile(final Context context, final String fileName, final String path) {
        // Copies the asset in 100 KB chunks and returns true only after the whole copy is written
        // and closed; an IOException gives false.
        boolean isSucces = false;
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open(fileName);
            os = new FileOutputStream(path);
            // path is already created or truncated by now, so an asset reporting zero available
            // bytes leaves an empty file and returns false.
            if (is.available() == 0) {
                os.close();
                return isSucces;
            }
            byte[] buffer = new byte[1024 * 100];
            int length = 0;
            while (-1 != (length = is.read(buffer, 0, buffer.length))) {
                os.write(buffer, 0, length);
            }
            is.close();
            os.flush();
            os.close();
            isSucces = true;
        } catch (IOException e) {
            e.printStackTrace();
            isSucces = false;
        }
        return isSucces;
    }

    /**
     * Forces bytes written through fos out to the storage device via its descriptor; null counts
     * as success and only a sync failure gives false.
     */
    public static boolean sync(FileOutputStream fos) {
        if (fos != null) {
            try {
                fos.getFD().sync();
            } catch (IOException e) {
                return false;
            }
        }

        return true;
    }

    /**
     * 根据 筛选文件名
     *
     * @param basePath
     * @param prefix
     * @return
     */
    public static File[] getFiles(final String basePath, final String prefix) {

        // Returns null for an empty basePath, a missing folder or no name match; an empty prefix
        // returns every entry from listFiles, unsorted and unfiltered.
        if (TextUtils.isEmpty(basePath)) {
            return null;
        }

        File baseDir = new File(basePath);
        if (!baseDir.exists()) {

            return null;
        }

        if (TextUtils.isEmpty(prefix)) {
            return baseDir.listFiles();
        }

        // Keeps names starting with prefix, then sorts them in reverse string order, e.g. log_9,
        // log_10, log_2 become log_9, log_2, log_10, since the order compares characters, not
        // numbers.
        String[] filesName = baseDir.list(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {

                return filename.startsWith(prefix);
            }
        });

        // list gives null when basePath is not a directory or cannot be read.
        if (filesName == null || filesName.length == 0) {
            return null;
        }

        Arrays.sort(filesName, new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                return rhs.compareTo(lhs);
            }
        });

        File[] files = new File[filesName.length];
        for (int i = 0; i < filesName.length; i++) {
            files[i] = new File(addSlash(basePath) + filesName[i]);
        }

        return files;
    }

    /**
     * 获取文件的byte数据
     *
     * @param file 待读取的文件
     * @return byte[] 文件的byte数据
     */
    public static byte[] getBytes(File file) {
        // Sizes the buffer from file.length() and fills it with a single read call; a missing or
        // unreadable file gives null instead of an exception.
        byte[] buffer = null;
        try {
            InputStream is = new FileInputStream(file);
            buffer = new byte[(int) file.length()];
            is.read(buffer);
            is.close();
        } catch (FileNotFoundException e) {
            buffer = null;
        } catch (IOException e) {
            buffer = null;
        }
        return buffer;
    }

    /**
     * Writes the asset to path plus ".tmp" and never touches path itself, so a failed copy leaves
     * any existing file there as it was; replaceFile can then move the temp file into place.
     */
    public static boolean exportAssetFileAsTmp(final Context context, final String fileName, final String path) {
        boolean isSucces = false;

        InputStream is = null;
        OutputStream os = null;
        // A literal ".tmp", equal to TMP_FILE_SUFFIX, so changing that constant does not change
        // this name.
        String tmpFileName = path + ".tmp";

        File localFile = null;
        try {
            localFile = new File(tmpFileName);
            is = context.getAssets().open(fileName);
            os = new FileOutputStream(localFile);
            byte[] buffer = new byte[1024 * 100];
            int length = 0;
            while (-1 != (length = is.read(buffer, 0, buffer.length))) {
                os.write(buffer, 0, length);
            }
            os.flush();
            isSucces = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
                // 失败时删除残留的临时文件
                if (!isSucces && localFile != null && localFile.exists()) {
                    localFile.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return isSucces;
    }

    /**
     * 删除文件 或者文件夹包含的子内容文件夹
     *
     * @param path
     * @return
     */
    public synchronized static boolean deleteFileWithFolder(String path) {
        // A missing, null or empty path counts as success. For a folder, children are removed
        // depth-first and their results ignored; any leftover child makes the final delete of the
        // folder fail, so the return value reflects only path itself.
        boolean isSuccess = true;
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    if (file.isFile()) {
                        isSuccess = file.delete();
                    } else if (file.isDirectory()) {
                        File[] files = file.listFiles();
                        if (files != null) {
                            for (File f : files) {
                                if (f != null && f.isFile()) {
                                    f.delete();
                                } else if (f != null && f.isDirectory()) {
                                    deleteFileWithFolder(f.getAbsolutePath());
                                }
                            }
                        }
                        isSuccess = file.delete();
                    } else {
                        isSuccess = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 删除文件
     *
     * @param path
     * @return
     */
    public synchronized static boolean deleteFile(String path) {
        // Both branches call delete, so a folder is removed only when empty and otherwise gives
        // false; null, empty or missing paths return true.
        boolean isSuccess = true;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                if (file.isFile()) {
                    isSuccess = file.delete();
                } else {
                    isSuccess = file.delete();
                }
            }
        }
        return isSuccess;
    }

    // 取得文件夹大小
    public static long getFileSize(File f) {
        // Adds up file lengths across the whole tree plus each folder's own length(), e.g. a
        // folder holding files of 100 and 200 bytes gives 300 plus that folder length. A plain
        // file has null listFiles, so just its length is returned, and a missing path gives 0.
        long size = 0;
        File flist[] = f.listFiles();

        if (flist != null && flist.length > 0) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        }
        return size + f.length();
    }

    /**
     * Saves bitmap as path/fileName.png, creating folders as needed, then recycles it, so callers
     * must not use the bitmap afterwards. It returns silently when
     * SdcardUtil.isValidExternalStorage is false or the file cannot be opened. PNG is lossless and
     * the quality value 80 is ignored.
     */
    public static void saveBitmapFile(String path, String fileName, Bitmap bitmap) {
        if (!SdcardUtil.isValidExternalStorage()) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(path + "/" + fileName + ".png");
        try {
            // A failure here is ignored because FileOutputStream below creates the file on its own
            // and reports its own failure.
            file.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // A null bitmap still leaves an empty .png file behind.
        if (bitmap != null)
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static String getSaveTempBitmapPath() {
        // Mixed case "LanveRio", unlike EXTERNAL_DIR, so this is a separate folder on
        // case-sensitive storage.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/LanveRio/photo";
    }

    public static String getSaveTempSharePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()+"/LanveRio/share";
    }

    public static String getSaveTempBitmapName() {
        return "LanveRio Greeting Card";
    }

    public static String getSaveAppBitmapName() {
        return "app_image";
    }

}
