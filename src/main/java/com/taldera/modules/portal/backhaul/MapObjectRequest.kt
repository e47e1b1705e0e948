/*
 * Sealed base; only classes in this package and module, such as PinReq, may extend it.
 */
package com.taldera.modules.portal.backhaul

sealed class MapObjectRequest
