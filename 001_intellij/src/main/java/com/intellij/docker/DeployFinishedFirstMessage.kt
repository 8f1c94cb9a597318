/*
 * Returns the same constant log text on every call, numbered 1 to tell it apart from
 * DeployFinishedSecondMessage.
 */
package com.intellij.docker

internal object DeployFinishedFirstMessage : () -> String by {
  "refresh on deploy finished 1"
}
