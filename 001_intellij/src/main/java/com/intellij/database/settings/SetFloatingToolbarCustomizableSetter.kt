/*
 * Wraps a write of the toolbar-customizable flag as a lambda.
 */
package com.intellij.database.settings

internal fun DatabaseSettings.setFloatingToolbarCustomizableSetter(): (Boolean) -> Unit =
  { isFloatingToolbarCustomizable = it }
