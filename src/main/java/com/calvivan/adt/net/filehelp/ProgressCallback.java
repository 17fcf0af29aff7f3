package com.calvivan.adt.net.filehelp;

/**
 * 下载进度回调
 *
 */
interface ProgressCallback {


    /**
     * 下载进度改变
     *
     * @param progress 进度
     * @param total    文件总大小
     * @param percent  进度百分比
     */
    void onProgressChanged(long progress, long total, float percent);
}
