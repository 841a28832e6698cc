/*
 * Describes one playable video: its id, its length in milliseconds and two addresses, a main one
 * and a backup.
 */
package com.zalvidex.fingertv.model;

/**
 * <p>
 * 训练视频资源
 */
public class TrainingResource {

    /**
     * 资源ID
     */
    private Long id;

    /**
     * 视频地址
     */
    private String remoteLocation;

    /**
     * 备用视频地址
     */
    private String remoteBackupLocation;

    /**
     * 时长（毫秒）
     */
    private Long time;


    public Long getId() {
        return id;
    }


    public void setId(Long id) {
        this.id = id;
    }


    public String getRemoteLocation() {
        return remoteLocation;
    }


    public void setRemoteLocation(String remoteLocation) {
        this.remoteLocation = remoteLocation;
    }


    /**
     * Kept apart from remoteLocation; either one is null when the JSON omits it.
     */
    public String getRemoteBackupLocation() {
        return remoteBackupLocation;
    }


    public void setRemoteBackupLocation(String remoteBackupLocation) {
        this.remoteBackupLocation = remoteBackupLocation;
    }


    /**
     * Milliseconds as a boxed Long, null when absent.
     */
    public Long getTime() {
        return time;
    }


    public void setTime(Long time) {
        this.time = time;
    }

}
