/*
 * Suspend-based store for Location records, with separate calls to write them to internal storage
 * and read them back.
 */
package com.taldera.modules.core.location

interface LocationRepository {

    suspend fun save(location: Location)
    suspend fun saveAll(locations: List<Location>)
    suspend fun getAll(): List<Location>

    suspend fun saveToInternalStorage()
    suspend fun getFromInternalStorage(): List<Location>
}
