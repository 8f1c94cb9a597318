// Stand-in for the platform's data of one usage event: the fields' values in the order they were added.
package com.intellij.internal.statistic.eventLog

class FeatureUsageData {
  private val data = LinkedHashMap<String, Any?>()

  fun addData(key: String, value: Any?): FeatureUsageData = apply { data[key] = value }

  override fun toString(): String = data.entries.joinToString(", ", "{", "}") { "${it.key}=${it.value}" }
}
