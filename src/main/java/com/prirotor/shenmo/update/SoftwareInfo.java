/*
 * Serializable record for one downloadable file, used both as a task entry with its name, size and
 * mirror URLs and as the progress payload that DownloadDataTask puts into broadcast intents. URL
 * strings hold several addresses separated by '#'.
 */
package com.prirotor.shenmo.update;

import java.io.Serializable;
import java.util.ArrayList;

public class SoftwareInfo implements Serializable {

    private static final long serialVersionUID = -4921155725852764092L;
    private String index;
    private String name;                        //下载地址的名称，用来进行下载上去的文件的命名
    private int progressSize;
    private String info;
    /**
     * -1 marks a size that has not been set; the download task overwrites it with the size the
     * server reports.
     */
    private long size = -1;                        //如果-1就不设置
    private String downloadUrl;            //用来保存当前任务的相应的下载原地址，包含下载地址
    private String downloadUrl_back;
    /**
     * Mirror list that the download task picks from by attempt number modulo its length.
     */
    public ArrayList<String> downloadUrlList = new ArrayList<String>();

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloadUrl(int index) {
        return downloadUrlList.get(index);
    }

    public String getDownloadUrl_back() {
        return downloadUrl_back;
    }

    public String getIndex() {
        return index;
    }

    public String getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }

    public int getProgressSize() {
        return progressSize;
    }

    public long getSize() {
        return size;
    }

    public void setDownloadUrl(String url) {
        // The first '#' piece becomes the main URL and the second the backup, both trimmed: "a #
        // b" gives "a" and "b".
        String[] strs = url.split("#");
        if (strs.length > 0) {
            downloadUrl = strs[0].trim();
        }
        if (strs.length > 1) {
            downloadUrl_back = strs[1].trim();
        }
    }

    public void setDownloadUrlList(String url) {
        // Appends every '#' piece untrimmed without clearing the list, so calling this twice with
        // "a#b" leaves four entries.
        String[] strs = url.split("#");
        for (int i = 0; i < strs.length; i++) {
            downloadUrlList.add(strs[i]);
        }
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgressSize(int progressSize) {
        this.progressSize = progressSize;
    }

    public void setSize(long size) {
        this.size = size;
    }

}
