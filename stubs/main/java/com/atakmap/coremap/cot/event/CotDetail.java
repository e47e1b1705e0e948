// Stand-in for the host map app: an element of a Cursor-on-Target event's detail, with attributes,
// child elements and inner text.
package com.atakmap.coremap.cot.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CotDetail {

    private final String elementName;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<CotDetail> children = new ArrayList<>();
    private String innerText;

    public CotDetail(String elementName) {
        this.elementName = elementName;
    }

    /** Sets the attribute; a null value removes it. */
    public void setAttribute(String name, String value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    public void addChild(CotDetail child) {
        children.add(child);
    }

    /** The first child element of this name, or null. */
    public CotDetail getFirstChildByName(String name) {
        for (CotDetail child : children) {
            if (child.elementName.equals(name)) {
                return child;
            }
        }
        return null;
    }

    public String getInnerText() {
        return innerText;
    }

    public void setInnerText(String innerText) {
        this.innerText = innerText;
    }
}
