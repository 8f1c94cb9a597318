/*
 * Exposes the decimal separator setting as a bound mutable property reference.
 */
package com.intellij.database.settings

import kotlin.reflect.KMutableProperty0

internal fun DatabaseSettings.decimalSeparatorReference(): KMutableProperty0<String> =
    ::decimalSeparator
