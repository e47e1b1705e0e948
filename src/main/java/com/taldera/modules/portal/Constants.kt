/*
 * Declares the HTTP Authorization header name as a shared compile-time constant.
 */
package com.taldera.modules.portal

const val KEY_AUTHORIZATION = "Authorization"
