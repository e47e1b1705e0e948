/*
 * Applies a frequency-sets file. It parses the JSON, loads the slots into FrequencySlotCache, then
 * picks a default slot from them and marks it selected. If the app connection manager reports a
 * connection, that slot is sent to TaldeRa through SetFrequencySlotInfoInteractor. The
 * interactor's listener logs each step and shows a toast on a frequency error or on overall
 * success. Without a connection, a not-connected toast is shown instead. Any exception raised
 * while parsing or caching is caught and reported with a toast.
 */
package com.taldera.atak.settings.deploy.model

import android.util.Log

import com.google.gson.JsonParser
import com.taldera.android.sdk.frequency.SetFrequencySlotInfoInteractor
import com.taldera.android.sdk.logs.Logger
import com.taldera.atak.cache.FrequencySlotCache
import com.taldera.atak.components.TaldeRaMapComponent
import com.taldera.atak.helper.GTUtils

import java.io.FileReader
import java.net.URI

import org.json.JSONArray

class FrequencySetsFile (uri: URI) : DeploymentPackFile(uri) {
    override fun activate() {
        Log.i("Json", FileReader(this).use { JsonParser.parseReader(it) }.toString())
        try {
            // Gson parses the file, and the result is turned back into a string so that org.json's
            // JSONArray can read it. The top-level JSON must therefore be an array, or JSONArray
            // throws into the catch.
            val listNetworkInfoSlotsFromWebDecoded = FileReader(this).use { JsonParser.parseReader(it) }.toString()

            val listFrequencySlotsFromWebDecoded =
                JSONArray(listNetworkInfoSlotsFromWebDecoded)

            // Add the slots read from this file
            FrequencySlotCache.addSlotsFromGoKit(listFrequencySlotsFromWebDecoded)
            // The default slot is taken from the array that was just cached. Its id becomes the
            // selected slot, and the slot object itself is what gets sent below.
            val frequencySlotSelected = FrequencySlotCache.getGokitDefaultFrequencySlotList(listFrequencySlotsFromWebDecoded)
            FrequencySlotCache.setSelectedSlotId(frequencySlotSelected.id)

            // setting taldeRa with defaults
            if(TaldeRaMapComponent.getAppConnectionManager().isConnected){
                val appConnectionManager = TaldeRaMapComponent.getAppConnectionManager()
                // Results come back through the listener rather than as a return value. It
                // receives separate success or error states for power level, for bandwidth and
                // bitrate, and for frequencies, plus an overall success.
                SetFrequencySlotInfoInteractor(
                        appConnectionManager).setFrequencySlotInfoOnTaldera(
                        frequencySlotSelected,
                        object : SetFrequencySlotInfoInteractor.SetFrequencySlotInfoListener {
                            override fun onInfoStateChanged(setInfoState: SetFrequencySlotInfoInteractor.SetInfoState) {
                                when (setInfoState) {
                                    // Power level and bandwidth states are only logged, so the
                                    // user sees no message for them.
                                    SetFrequencySlotInfoInteractor.SetInfoState.SET_POWER_LEVEL_SUCCESS -> {
                                        Logger.d("Successfully set initial taldeRa PowerLevel")
                                    }
                                    SetFrequencySlotInfoInteractor.SetInfoState.SET_POWER_LEVEL_ERROR -> {
                                        Logger.d("Failed to set initial taldeRa Power level")
                                    }
                                    SetFrequencySlotInfoInteractor.SetInfoState.SET_BANDWIDTH_BITRATE_SUCCESS -> {
                                        Logger.d("Successfully set initial taldeRa Bandwidth and Bitrate")
                                    }
                                    SetFrequencySlotInfoInteractor.SetInfoState.SET_BANDWIDTH_BITRATE_ERROR -> {
                                        Logger.d("Failed to set initial taldeRa Bandwidth and Bitrate")
                                    }
                                    SetFrequencySlotInfoInteractor.SetInfoState.SET_FREQUENCIES_SUCCESS -> {
                                        Logger.d("Successfully set initial taldeRa Frequencies")
                                    }
                                    // Among the failure states, only the frequency error also
                                    // shows a toast.
                                    SetFrequencySlotInfoInteractor.SetInfoState.SET_FREQUENCIES_ERROR -> {
                                        Logger.d("Failed to set initial taldeRa Frequencies")
                                        GTUtils.showToast("Error setting in the frequency!")
                                    }
                                    SetFrequencySlotInfoInteractor.SetInfoState.SET_ALL_SUCCESS -> {
                                        Logger.d("Successfully set initial taldeRa Frequencies")
                                        GTUtils.showToast("Successfully Set Frequencies!")
                                    }
                                    else -> {}
                                }
                            }
                        })
            }else{
                // Without a connection, the slots stay cached and selected, but nothing is sent.
                GTUtils.showToast("TaldeRa is not connected.")
            }
        } catch(e: Exception){
            // Any parse or cache failure is logged and shown as a toast; the caller is not
            // told.
            Logger.d("Error in parsing JSON: ${e.message}")
            GTUtils.showToast("Error applying the frequency sets!")
        }
    }


}
