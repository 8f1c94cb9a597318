package com.intellij.cloudConfig

/**
 * Where the settings sync with the user's account stands: whether an account is there and this instance is connected to it,
 * whether an exchange runs or failed, or whether the sync is off.
 */
enum class StatusInfo {
  JBA_NOT_FOUND, JBA_NOT_ACCEPTED, JBA_NOT_CONNECTED, JBA_THIS_NOT_CONNECTED, JBA_CONNECTED, JBA_IO_OPERATION, JBA_IO_ERROR, OFFLINE, DISABLED;

  /**
   * Backticks are needed because `in` is a Kotlin keyword. The result is true when this status is
   * any of [statuses], and false when none are passed.
   */
  fun `in`(vararg statuses: StatusInfo): Boolean = this in statuses

  fun notDisabled(): Boolean = this != DISABLED
}
