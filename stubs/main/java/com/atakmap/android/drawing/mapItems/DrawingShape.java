// Stand-in for the host map app: what its drawn shapes share: style and line style flags, fill and
// stroke colours, stroke weight.
package com.atakmap.android.drawing.mapItems;

import com.atakmap.android.maps.ak;

public abstract class DrawingShape extends ak {

    private volatile int style;
    private volatile int lineStyle;
    private volatile int fillColor;
    private volatile int strokeColor;
    private volatile double strokeWeight = 1;

    protected DrawingShape(String uid, String type) {
        super(uid, type);
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWeight(double strokeWeight) {
        this.strokeWeight = strokeWeight;
    }
}
