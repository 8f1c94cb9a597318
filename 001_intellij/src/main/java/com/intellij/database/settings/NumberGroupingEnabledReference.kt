/*
 * Exposes the number grouping flag as a bound mutable property reference.
 */
package com.intellij.database.settings

import kotlin.reflect.KMutableProperty0

internal fun DatabaseSettings.numberGroupingEnabledReference(): KMutableProperty0<Boolean> =
    ::numberGroupingEnabled
