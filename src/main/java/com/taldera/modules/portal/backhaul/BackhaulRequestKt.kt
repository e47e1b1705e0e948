/*
 * Declares private shape type names: circle, line and polygon.
 */
@file:JvmName("BackhaulRequestKt")

package com.taldera.modules.portal.backhaul

private const val TYPE_CIRCLE = "circle"

private const val TYPE_LINE = "line"

private const val TYPE_POLYGON = "polygon"
