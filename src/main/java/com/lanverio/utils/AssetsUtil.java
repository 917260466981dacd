/*
 * Copies a bundled asset to a file path, writing a .bak file first and renaming it into place so
 * the target name appears only after a complete write. copyFileFromApk also accepts the asset
 * stored as name.zip: it copies the archive out, extracts its first entry and deletes the archive,
 * while copyFromAssert copies the plain asset only. Both read through the MuslimApplication asset
 * manager and report success only through the returned boolean, swallowing exceptions.
 */
package com.lanverio.utils;

import android.content.res.AssetManager;

import com.lanverio.MuslimApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Description：AssetsUtil<br>
 */
public class AssetsUtil {
    public static final String FILE_NAME_QURAN = "quran_v2";
    public static final String FILE_NAME_GEOGRAPHY = "geography";

    private static final String SUFFIX_BAK = ".bak";
    private static final String SUFFIX_ZIP = ".zip";

    /** 从assets中拷贝文件减压到指定目录 */
    public static boolean copyFileFromApk(String fileName, String absPath) {
        boolean result = false;
        InputStream is = null;
        FileOutputStream os = null;
        boolean isZip = false;
        try {
            AssetManager am = MuslimApplication.getInstance().getAssets();
            is = null;
            try {
                is = am.open(fileName);
            } catch (IOException e) {
            }
            os = null;
            if (is != null) {
                try {
                    // The temp file is opened only when the plain asset exists, so a missing asset
                    // leaves no empty .bak behind.
                    os = new FileOutputStream(absPath + SUFFIX_BAK);
                } catch (IOException e) {
                }
            }
            // If the plain asset or its temp file is unavailable, the .zip asset is copied instead
            // to absPath.zip.bak, and isZip routes it through extraction below.
            if (is == null || os == null) {
                //文件不存在，尝试解压zip包
                try {
                    is = am.open(fileName + SUFFIX_ZIP);
                    os = new FileOutputStream(absPath + SUFFIX_ZIP + SUFFIX_BAK);
                    isZip = true;
                } catch (IOException e) {
                }
            }
            result = false;
            byte[] data = new byte[4096];
            int len;
            // If neither asset could be opened, is or os is still null and this loop throws; the
            // outer catch then leaves result false.
            while ((len = is.read(data)) > 0) {
                os.write(data, 0, len);
            }
            os.flush();
            os.close();
            if (isZip) {
                try {
                    // Worked path for fileName quran_v2 and absPath /dir/quran_v2: asset
                    // quran_v2.zip is written to /dir/quran_v2.zip.bak, renamed to
                    // /dir/quran_v2.zip, its first entry extracted to /dir/quran_v2.bak, the
                    // archive deleted, and the .bak renamed to /dir/quran_v2. This rename's result
                    // is overwritten by the final one.
                    result = new File(absPath + SUFFIX_ZIP + SUFFIX_BAK).renameTo(new File(absPath + SUFFIX_ZIP));
                    //解压缩文件
                    ZipFile zipFile = new ZipFile(absPath + SUFFIX_ZIP);
                    Enumeration<?> enumeration = zipFile.entries();
                    // Only the first entry is extracted; an empty archive produces no new
                    // absPath.bak for the final rename.
                    if (enumeration.hasMoreElements()) {
                        ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
                        //没必要判断是否文件夹，因为就是一个文件
                        BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                        File file = new File(absPath + SUFFIX_BAK);
                        FileOutputStream fos = new FileOutputStream(file);
                        BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
                        int readCount;
                        byte[] zipData = new byte[4096];
                        while ((readCount = bis.read(zipData, 0, 4096)) != -1) {
                            bos.write(zipData, 0, readCount);
                        }
                        bos.flush();
                        bos.close();
                        bis.close();
                        fos.close();
                    }
                    zipFile.close();
                    //删除zip文件
                    File zipDele = new File(absPath + SUFFIX_ZIP);
                    zipDele.delete();
                } catch (Exception e) {
                    // Any failure while renaming or extracting returns false at once; the finally
                    // block still closes the asset stream.
                    return false;
                }
            }
            // Moves the finished temp file onto the target path, and that rename's success is the
            // method's result.
            result = new File(absPath + SUFFIX_BAK).renameTo(new File(absPath));
        } catch (Exception e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /** 从assets中拷贝文件到指定目录 */
    public static boolean copyFromAssert(String fileName, String absPath) {
        boolean result = false;
        InputStream is = null;
        FileOutputStream os = null;
        try {
            AssetManager am = MuslimApplication.getInstance().getAssets();
            is = null;
            try {
                is = am.open(fileName);
            } catch (IOException e) {
            }
            os = null;
            if (is != null) {
                try {
                    os = new FileOutputStream(absPath + SUFFIX_BAK);
                } catch (IOException e) {
                }
            }
            result = false;
            byte[] data = new byte[4096];
            int len;
            // A missing asset leaves is and os null, so this read throws and the method returns
            // false.
            while ((len = is.read(data)) > 0) {
                os.write(data, 0, len);
            }
            os.flush();
            os.close();
            // After the copy is renamed into place, any absPath.zip beside it is removed; delete
            // just returns false if there is none.
            result = new File(absPath + SUFFIX_BAK).renameTo(new File(absPath));
            File zipDele = new File(absPath + SUFFIX_ZIP);
            zipDele.delete();
        } catch (Exception e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }
}
