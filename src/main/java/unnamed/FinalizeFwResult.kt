/*
 * Gives firmware finalize outcomes the Byte codes 0 to 3, plus -1, which reads unsigned as 255.
 */
package unnamed

enum class FinalizeFwResult(val code: Byte) {
    GT_FINALIZE_FW_FAILURE(0),
    GT_FINALIZE_FW_VERIFY_NOT_RESET(1),
    GT_FINALIZE_FW_RESET_DEVICE(2),
    GT_FINALIZE_FW_USER_PROMPT_RESET(3),
    GT_FINALIZE_FW_VERIFY_RESET(-1)
}
