/*
 * Runs ItuRegionLocator.determineItuRegion for one location on an AsyncTask background thread,
 * then passes the region to the listener on the main thread through onPostExecute.
 */
package com.taldera.modules.core.location

import android.os.AsyncTask

class ItuRegionFinderTask(
    private val location: android.location.Location,
    private val ituListener: ItuRegionFinderListener
) : AsyncTask<Void, Void, ItuRegion>() {
    override fun doInBackground(vararg params: Void?): ItuRegion {
        return ItuRegionLocator.determineItuRegion(location)
    }

    override fun onPostExecute(result: ItuRegion?) {
        // The parameter is nullable, so listeners must handle a null region.
        ituListener.onRegionFound(result)
    }

    interface ItuRegionFinderListener {
        fun onRegionFound(ituRegion: ItuRegion?)
    }
}
