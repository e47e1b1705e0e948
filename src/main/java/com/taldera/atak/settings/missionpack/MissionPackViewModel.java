/*
 * Mutable per-row state for one mission pack: id and name are fixed at construction, while
 * download state and progress change and are read by the adapter when it binds a row.
 */
package com.taldera.atak.settings.missionpack;

import java.util.Locale;

class MissionPackViewModel {

    public enum DownloadState {
        NONE, DOWNLOADING, DOWNLOADED
    }

    private int id;
    private String name;
    private DownloadState downloadState;
    private int downloadProgress;

    MissionPackViewModel(int id, String name, DownloadState downloadState) {
        this.id = id;
        this.name = name;
        this.downloadState = downloadState;
    }

    int getId() {
        return id;
    }

    String getName() {
        return name;
    }

    DownloadState getDownloadState() {
        return downloadState;
    }

    void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    int getDownloadProgress() {
        return downloadProgress;
    }

    void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    String getDownloadProgressText() {
        // Uses the US locale, so 42 always becomes 42% with ASCII digits; the doubled percent sign
        // prints a literal one.
        return String.format(Locale.US, "%d%%", downloadProgress);
    }
}
