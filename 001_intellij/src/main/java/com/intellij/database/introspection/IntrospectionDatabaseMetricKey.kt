/*
 * Provides one metric key per introspection mode, named "AUX_DB_" plus the mode code. The private
 * constructor limits instances to the three constants, and get maps each mode to its shared
 * constant.
 */
package com.intellij.database.introspection

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
@ApiStatus.Internal
internal class IntrospectionDatabaseMetricKey private constructor(@JvmField val mode: IntrospectionMode) : IntrospectionMetricKey("AUX_DB_" + mode.code) {
  companion object {
    @JvmStatic
    val AUX_DB_FULL: IntrospectionDatabaseMetricKey = IntrospectionDatabaseMetricKey(IntrospectionMode.FULL)
    @JvmStatic
    val AUX_DB_INC: IntrospectionDatabaseMetricKey = IntrospectionDatabaseMetricKey(IntrospectionMode.INCREMENT)
    @JvmStatic
    val AUX_DB_FRAG: IntrospectionDatabaseMetricKey = IntrospectionDatabaseMetricKey(IntrospectionMode.FRAGMENT)

    /**
     * The when has no else branch, so adding a mode breaks compilation here until it is mapped.
     */
    @JvmStatic
    fun get(mode: IntrospectionMode): IntrospectionDatabaseMetricKey = when (mode) {
      IntrospectionMode.FULL -> AUX_DB_FULL
      IntrospectionMode.INCREMENT -> AUX_DB_INC
      IntrospectionMode.FRAGMENT -> AUX_DB_FRAG
    }
  }
}
