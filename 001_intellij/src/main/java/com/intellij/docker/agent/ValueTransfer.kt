package com.intellij.docker.agent

/**
 * Carries one setting from a source object to a target object.
 */
interface ValueTransfer<S, T> {
  /**
   * Writes the setting read from source into target; the target is changed in place and nothing is
   * returned.
   */
  fun transferFromTo(source: S, target: T)
}
