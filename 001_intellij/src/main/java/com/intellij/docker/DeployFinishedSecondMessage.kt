/*
 * Returns the same constant log text on every call, numbered 2 to tell it apart from
 * DeployFinishedFirstMessage.
 */
package com.intellij.docker

internal object DeployFinishedSecondMessage : () -> String by {
  "refresh on deploy finished 2"
}
