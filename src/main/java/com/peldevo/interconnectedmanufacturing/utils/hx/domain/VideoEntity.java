package com.peldevo.interconnectedmanufacturing.utils.hx.domain;

/**
 * Plain holder for one local video; size and duration are ints and keep no unit of their own.
 */
public class VideoEntity {
    //视频的唯一id
    public int ID;
    //视频名称
    public String title;
    //视频文件全路径
    public String filePath;
    //视频时长
    public int duration;
    //视频文件大小
    public int size;

}
