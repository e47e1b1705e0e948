/*
 * Lists three numbered ITU regions plus UNKNOWN for a region that was not determined.
 */
package com.taldera.modules.core.location

enum class ItuRegion {
    UNKNOWN,
    ONE,
    TWO,
    THREE
}
