/*
 * Holds Byte constants, plus one Int, with no logic of their own. Many names share a value, so a
 * byte alone cannot show which constant was meant, and the surrounding code has to supply that.
 * Several runs count up by one from 0 or 1. The negative entries are the signed Kotlin form of
 * bytes above 0x7F.
 */
package unnamed

object CommandConstants {
    /**
     * CMD_A and CMD_C are both 2, so if both appear as branches of one Kotlin when, only the first
     * can ever match.
     */
    const val CMD_A: Byte = 2

    const val CMD_B: Byte = 1

    const val CMD_C: Byte = 2

    const val CMD_D: Byte = 3

    const val CMD_E: Byte = 4

    const val CMD_F: Byte = 5

    const val CMD_G: Byte = 6

    const val CMD_H: Byte = 1

    const val CMD_I: Byte = 12

    const val CMD_J: Byte = 10

    /**
     * CMD_K through CMD_R run 0 to 7 with no gaps.
     */
    const val CMD_K: Byte = 0

    const val CMD_L: Byte = 1

    const val CMD_M: Byte = 2

    const val CMD_N: Byte = 3

    const val CMD_O: Byte = 4

    const val CMD_P: Byte = 5

    const val CMD_Q: Byte = 6

    const val CMD_R: Byte = 7

    const val CMD_S: Byte = 1

    const val CMD_T: Byte = 2

    const val CMD_U: Byte = 4

    const val CMD_V: Byte = 6

    /**
     * Kotlin bytes are signed, so -1 is the all-ones byte 0xFF. To match an Int read as 0 to 255,
     * compare with CMD_W.toInt() and 0xFF, which gives 255, because toInt() alone gives -1.
     */
    const val CMD_W: Byte = -1

    const val CMD_X: Byte = 1

    const val CMD_Y: Byte = 2

    const val CMD_Z: Byte = 3

    const val OPT_A: Byte = 0

    const val CMD_AA: Byte = 3

    const val CMD_AB: Byte = 1

    const val CMD_AC: Byte = 1

    /**
     * CMD_AD through CMD_AI run 0 to 5, and CMD_AK through CMD_AQ below run 0 to 6.
     */
    const val CMD_AD: Byte = 0

    const val CMD_AE: Byte = 1

    const val CMD_AF: Byte = 2

    const val CMD_AG: Byte = 3

    const val CMD_AH: Byte = 4

    const val CMD_AI: Byte = 5

    const val CMD_AJ: Byte = 1

    const val CMD_AK: Byte = 0

    const val CMD_AL: Byte = 1

    const val CMD_AM: Byte = 2

    const val CMD_AN: Byte = 3

    const val CMD_AO: Byte = 4

    const val CMD_AP: Byte = 5

    const val CMD_AQ: Byte = 6

    const val CMD_AR: Byte = 1

    const val CMD_AS: Byte = 64

    const val CMD_AT: Byte = 2

    const val CMD_AU: Byte = 3

    const val CMD_AV: Byte = 16

    const val CMD_AW: Byte = 4

    const val CMD_AX: Byte = 16

    const val CMD_AY: Byte = 5

    const val CMD_AZ: Byte = 6

    const val OPT_AA: Byte = 1

    const val OPT_AB: Byte = 2

    const val OPT_AC: Byte = 1

    const val OPT_AD: Byte = 2

    const val OPT_AE: Byte = 1

    const val OPT_AF: Byte = 2

    /**
     * -6 is the Byte form of 0xFA, which is 250 unsigned, and OPT_BS holds the same value.
     */
    const val OPT_AG: Byte = -6

    const val OPT_AH: Byte = 1

    const val OPT_AI: Byte = 1

    const val OPT_AJ: Byte = 2

    /**
     * OPT_AK through OPT_AQ run 1 to 7, and OPT_AR then restarts at 10.
     */
    const val OPT_AK: Byte = 1

    const val OPT_AL: Byte = 2

    const val OPT_AM: Byte = 3

    const val OPT_AN: Byte = 4

    const val OPT_AO: Byte = 5

    const val OPT_AP: Byte = 6

    const val OPT_AQ: Byte = 7

    const val OPT_AR: Byte = 10

    const val OPT_AS: Byte = 11

    const val OPT_AT: Byte = 12

    const val OPT_AU: Byte = 13

    const val OPT_AV: Byte = 20

    const val OPT_AW: Byte = 1

    const val OPT_AX: Byte = 2

    const val OPT_AY: Byte = 1

    const val OPT_AZ: Byte = 2

    const val OPT_B: Byte = 0

    const val OPT_BA: Byte = 1

    const val OPT_BB: Byte = 2

    const val OPT_BC: Byte = 1

    const val OPT_BD: Byte = 2

    const val OPT_BE: Byte = 1

    const val OPT_BF: Byte = 2

    const val OPT_BG: Byte = 1

    /**
     * Declared Int because 256 exceeds Byte's maximum of 127; it is one past 255, the largest
     * unsigned byte.
     */
    const val FRAME_LIMIT: Int = 256

    const val OPT_BI: Byte = 1

    const val OPT_BJ: Byte = 2

    const val OPT_BK: Byte = 3

    const val OPT_BL: Byte = 4

    const val OPT_BM: Byte = 5

    const val OPT_BN: Byte = 6

    const val OPT_BO: Byte = 1

    const val OPT_BP: Byte = 2

    const val OPT_BQ: Byte = 3

    const val OPT_BR: Byte = 4

    const val OPT_BS: Byte = -6

    const val OPT_BT: Byte = 1

    const val OPT_BU: Byte = 2

    const val OPT_BV: Byte = 3

    const val OPT_BW: Byte = 4

    /**
     * OPT_C through OPT_Q run 1 to 15, then the run skips 16 and 17 and resumes at 18 with OPT_R.
     */
    const val OPT_C: Byte = 1

    const val OPT_D: Byte = 2

    const val OPT_E: Byte = 3

    const val OPT_F: Byte = 4

    const val OPT_G: Byte = 5

    const val OPT_H: Byte = 6

    const val OPT_I: Byte = 7

    const val OPT_J: Byte = 8

    const val OPT_K: Byte = 9

    const val OPT_L: Byte = 10

    const val OPT_M: Byte = 11

    const val OPT_N: Byte = 12

    const val OPT_O: Byte = 13

    const val OPT_P: Byte = 14

    const val OPT_Q: Byte = 15

    const val OPT_R: Byte = 18

    const val OPT_S: Byte = 19

    const val OPT_T: Byte = 20

    const val OPT_U: Byte = 21

    const val OPT_V: Byte = 30

    const val OPT_W: Byte = 32

    const val OPT_X: Byte = 34

    const val OPT_Y: Byte = 35

    const val OPT_Z: Byte = 1
}
