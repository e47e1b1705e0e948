// Stand-in for the host map app: a Cursor-on-Target event.
package com.atakmap.coremap.cot.event;

import com.atakmap.coremap.maps.time.CoordinatedTime;

public class CotEvent {

    private String uid;
    private String type;
    private String how;
    private String version;
    private CoordinatedTime time;
    private CoordinatedTime start;
    private CoordinatedTime stale;
    private CotPoint point;
    private CotDetail detail;

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHow() {
        return how;
    }

    public void setHow(String how) {
        this.how = how;
    }

    /**
     * Version and start are stored but nothing in this stub reads them back, unlike the host map
     * app's event, which also has getters for both.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public CoordinatedTime getTime() {
        return time;
    }

    public void setTime(CoordinatedTime time) {
        this.time = time;
    }

    public void setStart(CoordinatedTime start) {
        this.start = start;
    }

    public CoordinatedTime getStale() {
        return stale;
    }

    public void setStale(CoordinatedTime stale) {
        this.stale = stale;
    }

    public CotPoint getPoint() {
        return point;
    }

    public void setPoint(CotPoint point) {
        this.point = point;
    }

    public CotDetail getDetail() {
        return detail;
    }

    public void setDetail(CotDetail detail) {
        this.detail = detail;
    }
}
