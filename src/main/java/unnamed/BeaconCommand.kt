/*
 * Gives the beacon stop and start commands the Byte codes 0 and 1.
 */
package unnamed

enum class BeaconCommand(val code: Byte) {
    GT_BEACON_STOP(0),
    GT_BEACON_START(1)
}
