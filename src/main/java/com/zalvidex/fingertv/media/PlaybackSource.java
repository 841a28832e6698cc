/*
 * Mutable holder for one video's id, primary URL, backup URL and context, filled in by the
 * controllers and passed to the shared player.
 */
package com.zalvidex.fingertv.media;

import android.content.Context;

public class PlaybackSource {

    private Context context;
    private long id;
    private String remoteUrl;
    /**
     * Second URL kept alongside the remote one for the same video.
     */
    private String backupUrl;

    public void setContext(Context context) {
        this.context = context;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }
}
