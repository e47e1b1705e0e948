// Stand-in for the host map app: a moment in UTC, in milliseconds; its text is the ISO 8601 form
// Cursor-on-Target uses.
package com.atakmap.coremap.maps.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CoordinatedTime {

    private final long milliseconds;

    public CoordinatedTime() {
        this(System.currentTimeMillis());
    }

    public CoordinatedTime(long milliseconds) {
        this.milliseconds = milliseconds;
    }

    public long getMilliseconds() {
        return milliseconds;
    }

    public CoordinatedTime addSeconds(int seconds) {
        return new CoordinatedTime(milliseconds + seconds * 1000L);
    }

    public CoordinatedTime addDays(int days) {
        return new CoordinatedTime(milliseconds + days * 86_400_000L);
    }

    @Override
    public String toString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(milliseconds));
    }
}
