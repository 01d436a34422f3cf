/*
 * Static helpers for storage: checking whether external storage is mounted, measuring free and
 * total bytes on the external and data partitions, formatting byte counts as text, and showing a
 * toast that matches the storage state. The external size methods call externalMemoryAvailable
 * first and return -1 when storage is not mounted, while the internal ones always query the data
 * directory. The capacity checks turn a size in megabytes into bytes and compare it with the free
 * space.
 */
package com.prirotor.shenmo.update;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.prirotor.shenmo.util.LogUtil;

import java.io.File;
import java.text.DecimalFormat;

public class MemoryStatusUtil {

    private static final String TAB = "MemoryStatusUtil";
    static final int ERROR = -1;

    /**
     * 外部储存是否可用
     */
    public static boolean externalMemoryAvailable() {
        // Any exception from reading the state counts as unavailable, so callers see only true or
        // false.
        boolean storageAvailable = true;
        try {
            storageAvailable = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            storageAvailable = false;
            LogUtil.LogDebug("Exception when execute externalMemoryAvailable function");
        }
        return storageAvailable;
    }

    /**
     * Switches units at 0.8 of the next unit and keeps up to two decimals: 900 bytes gives
     * "0.88K", 1,000,000 bytes gives "0.95M", 0 gives "0Byte" and 500 gives "500Bytes".
     */
    private static String formatFileSize(long paramLong) {
        double d1 = 1024.0D;
        double d2 = paramLong;
        double d3;
        String s;
        if (d2 >= 838860.8D) {
            d3 = d1 * d1;
        } else {
            if (d2 >= 819.2D) {
                d3 = d1;
            } else if (paramLong == 0) {
                DecimalFormat decimalformat = new DecimalFormat("#.##");
                s = decimalformat.format(paramLong) + "Byte";
                return s;
            } else {
                DecimalFormat decimalformat1 = new DecimalFormat("#.##");
                return decimalformat1.format(paramLong) + "Bytes";
            }
        }
        d2 /= d3;
        DecimalFormat decimalformat2 = new DecimalFormat("#.##");
        if (d3 == d1) {
            s = "K";
        } else {
            s = "M";
        }
        return decimalformat2.format(d2) + s;
    }

    /**
     * Divides by shifting 10 bits, which truncates, then adds a comma every three digits from the
     * right: 2,000,000,000 becomes 1,953,125 KiB, then 1907, shown as "1,907MiB"; values under
     * 1024 get no unit.
     */
    public static String formatSize(long paramLong) {
        Object localObject = null;
        if (paramLong >= 1024L) {
            localObject = "KiB";
            paramLong >>= 10;
            if (paramLong >= 1024L) {
                localObject = "MiB";
                paramLong >>= 10;
            }
        }
        StringBuilder localStringBuilder1 = new StringBuilder(Long.toString(paramLong));
        for (int i = localStringBuilder1.length() - 3; i > 0; i -= 3)
            localStringBuilder1.insert(i, ',');
        if (localObject != null)
            localStringBuilder1.append(localObject);
        return localStringBuilder1.toString();
    }

    /**
     * Free bytes are available blocks times block size, taken from StatFs on the external storage
     * root; the result stays -1 when storage is not mounted.
     */
    public static long getAvailableExternalMemorySize() {
        long result = ERROR;
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            LogUtil.LogVerbose("MemoryStatusUtil" + "getAvailableExternalMemorySize=" + (availableBlocks * blockSize));
            result = availableBlocks * blockSize;
        }
        return result;
    }

    /**
     * Same count as the external version but for the data partition, with no mount check and no -1
     * result.
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        LogUtil.LogVerbose("MemoryStatusUtil" + "getAvailableInternalMemorySize=" + (availableBlocks * blockSize));
        return availableBlocks * blockSize;
    }

    public static long getTotalExternalMemorySize() {
        long result = ERROR;
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            LogUtil.LogVerbose("MemoryStatusUtil" + "getTotalExternalMemorySize=" + (totalBlocks * blockSize));
            result = totalBlocks * blockSize;
        }
        return result;
    }

    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        LogUtil.LogVerbose("MemoryStatusUtil" + "getTotalInternalMemorySize=" + (totalBlocks * blockSize));
        return totalBlocks * blockSize;
    }

    /**
     * needSize is in megabytes; when storage is unavailable the free size is -1, so the check is
     * false for any non-negative need.
     */
    public static boolean isExternalMemorySizeEnough(
            int needSize) {
        long totalSize = getAvailableExternalMemorySize();
        boolean canSave = false;
        canSave = totalSize >= (needSize * 1024L * 1024);
        return canSave;
    }

    public static boolean isInternalSizeEnough(int needSize) {
        long totalSize = getAvailableInternalMemorySize();
        boolean canSave = false;
        canSave = totalSize >= (needSize * 1024L * 1024);
        return canSave;
    }

    /**
     * Shows a long toast only when the state is not mounted, with a message chosen by the exact
     * state; a mounted card shows nothing, and exceptions are printed and ignored.
     */
    public static void checkSDcard(Activity activity) {
        try {
            String flag = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(flag)) {
                if (Environment.MEDIA_SHARED.equals(flag)) {
                    Toast.makeText(activity, "请关闭USB存储再进行游戏", Toast.LENGTH_LONG).show();
                } else if (Environment.MEDIA_REMOVED.equals(flag)) {
                    Toast.makeText(activity, "请检查SD卡是否正常再进行游戏", Toast.LENGTH_LONG).show();
                } else if (Environment.MEDIA_UNMOUNTED.equals(flag)) {
                    Toast.makeText(activity, "请检查SD卡是否已安装再进行游戏", Toast.LENGTH_LONG).show();
                } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(flag)) {
                    Toast.makeText(activity, "请检查SD卡是否可读写再进行游戏", Toast.LENGTH_LONG).show();
                } else if (Environment.MEDIA_UNMOUNTABLE.equals(flag)) {
                    Toast.makeText(activity, "请检查SD卡正常再进行游戏", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "请检查SD卡是否正常可读写状态", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
