package com.intellij.database.introspection

import com.intellij.database.model.properties.Level

/** The time spent reading schemas at one level of detail. */
internal class IntrospectionLevelMetricKey private constructor(@JvmField val level: Level) : IntrospectionMetricKey("SCHEMA_" + level.name) {
  companion object {
    /**
     * One key per Level, made once, so get() always returns the same instance; keys compare by
     * identity. A level named X has code "SCHEMA_X".
     */
    private val keys = Level.entries.associateWith { IntrospectionLevelMetricKey(it) }

    @JvmStatic
    fun get(level: Level): IntrospectionLevelMetricKey = keys.getValue(level)
  }
}

/** The time spent reading the server's own objects (users, roles, settings). */
internal object IntrospectionServerMetricKey : IntrospectionMetricKey("AUX_SERVER")
