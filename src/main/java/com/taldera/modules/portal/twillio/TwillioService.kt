package com.taldera.modules.portal.twillio

/**
 * Retrofit interface for the scripts server at ApiServiceFactory's TWILLIO base URL. Nothing
 * requests anything from it yet, so it declares no endpoints.
 */
internal interface TwillioService
