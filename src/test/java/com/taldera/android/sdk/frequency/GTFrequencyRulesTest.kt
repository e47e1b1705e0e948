/*
 * Checks GTFrequencyValidator and GTFrequencyChannel against the band limits, the channel spacing
 * for a given bandwidth, and the composition of a channel set. Channels are built with the control
 * and data helpers around a base frequency inside the lower band. isValidFrequencySelectionForPro
 * returns null for an acceptable set, and otherwise a result whose isWarning flag separates soft
 * findings from hard errors; assertHardError checks for the latter. The local assertThrows accepts
 * only GTInvalidFrequencyChannelException.
 */
package com.taldera.android.sdk.frequency

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules a frequency set must pass before it is sent to the device. */
@RunWith(RobolectricTestRunner::class)
class GTFrequencyRulesTest {

    /**
     * 151 MHz lies inside the 142–175 MHz band, so f plus a few tens of kHz stays valid in every
     * case below.
     */
    private val f = 151_000_000

    private fun control(hz: Int) = GTFrequencyChannel(hz, true)
    private fun data(hz: Int) = GTFrequencyChannel(hz, false)

    @Test
    fun onlyTheTwoBandsAreValidFrequencies() {
        // Both band edges are inclusive, so 142, 175, 445 and 480 MHz pass, while one hertz
        // outside either band fails.
        assertTrue(GTFrequencyValidator.isValidFrequency(142_000_000))
        assertTrue(GTFrequencyValidator.isValidFrequency(175_000_000))
        assertTrue(GTFrequencyValidator.isValidFrequency(445_000_000))
        assertTrue(GTFrequencyValidator.isValidFrequency(480_000_000))
        assertFalse(GTFrequencyValidator.isValidFrequency(141_999_999))
        assertFalse(GTFrequencyValidator.isValidFrequency(175_000_001))
        // 300 MHz lies between the two bands and is rejected.
        assertFalse(GTFrequencyValidator.isValidFrequency(300_000_000))
        assertFalse(GTFrequencyValidator.isValidFrequency(480_000_001))

        // The Double constructor takes megahertz, so 151.5 becomes 151_500_000 Hz.
        assertEquals(151_500_000, GTFrequencyChannel(151.5, false).frequencyHz)
        // Validation applies to construction from megahertz, and to assigning frequencyHz after
        // construction.
        assertThrows { GTFrequencyChannel(300.0, false) }
        assertThrows { data(f).frequencyHz = 481_000_000 }
    }

    @Test
    fun spacingFollowsTheBandwidth() {
        val bw = GTBandwidth.BANDWIDTH_7_28 // 12.5 kHz
        // 25 kHz apart is twice the 12.5 kHz bandwidth and is fully valid.
        assertEquals(SpacingValidationStatus.Valid,
                GTFrequencyValidator.validateFrequencyChannelSpacing(listOf(control(f), data(f + 25_000)), bw))
        assertTrue(GTFrequencyValidator.validateFrequencyChannelSpacing(listOf(control(f), data(f + 10_000)), bw)
                is SpacingValidationStatus.TooClose)
        // A 20 kHz gap is not too close, only NotOptimal. The data channel comes first in the list
        // here.
        assertTrue(GTFrequencyValidator.validateFrequencyChannelSpacing(listOf(data(f + 20_000), control(f)), bw)
                is SpacingValidationStatus.NotOptimal)
        // 10 kHz apart is off the 6.25 kHz grid but not too close for it; 12.5 kHz is too close at 25 kHz
        assertTrue(GTFrequencyValidator.validateFrequencyChannelSpacing(listOf(control(f), data(f + 10_000)), GTBandwidth.BANDWIDTH_4_54)
                is SpacingValidationStatus.NotOptimal)
        assertTrue(GTFrequencyValidator.validateFrequencyChannelSpacing(listOf(control(f), data(f + 12_500)), GTBandwidth.BANDWIDTH_11_8)
                is SpacingValidationStatus.TooClose)
    }

    @Test
    fun aSetNeedsOneToThreeControlChannelsAndAtLeastOneDataChannel() {
        val bw = GTBandwidth.BANDWIDTH_7_28
        // One control channel and two data channels, 25 kHz apart, pass with no finding at all.
        assertNull(GTFrequencyValidator.isValidFrequencySelectionForPro(listOf(control(f), data(f + 25_000), data(f + 50_000)), bw))
        // a control and a data channel may share one frequency, but only once
        assertNull(GTFrequencyValidator.isValidFrequencySelectionForPro(listOf(control(f), data(f)), bw))
        // Repeating the shared control and data pair makes the set a hard error.
        assertHardError(listOf(control(f), data(f), control(f), data(f)), bw)

        // No control channel, no data channel, four control channels, and a control channel alone
        // are each a hard error.
        assertHardError(listOf(data(f), data(f + 25_000)), bw)
        assertHardError(listOf(control(f), control(f + 25_000)), bw)
        assertHardError((0..3).map { control(f + it * 25_000) } + data(f + 100_000), bw)
        assertHardError(listOf(control(f)), bw)
        // A spacing of TooClose is a hard error, while NotOptimal spacing only gives a warning.
        assertHardError(listOf(control(f), data(f + 10_000)), bw)

        val warning = GTFrequencyValidator.isValidFrequencySelectionForPro(listOf(control(f), data(f + 20_000)), bw)
        assertTrue(warning!!.isWarning)
    }

    /**
     * Passes only when the validator returns a non-null result that is not a warning.
     */
    private fun assertHardError(channels: List<GTFrequencyChannel>, bandwidth: GTBandwidth) {
        val result = GTFrequencyValidator.isValidFrequencySelectionForPro(channels, bandwidth)
        assertFalse("expected a hard error for $channels", result == null || result.isWarning)
    }

    /**
     * Any other exception type propagates and fails the test. Returning without an exception
     * raises an AssertionError.
     */
    private fun assertThrows(block: () -> Unit) {
        try {
            block()
        } catch (e: GTInvalidFrequencyChannelException) {
            return
        }
        throw AssertionError("no GTInvalidFrequencyChannelException")
    }
}
