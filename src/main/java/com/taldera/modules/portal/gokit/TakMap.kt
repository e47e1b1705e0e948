/*
 * Plain value holding an id, a name and a file name.
 */
package com.taldera.modules.portal.gokit

data class TakMap(
    val id: Int,
    val name: String,
    val filename: String
)
