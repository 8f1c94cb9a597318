/*
 * Integer statistics field that clamps each value into the given range before adding it, while its
 * validation rule accepts any integer.
 */
package com.intellij.database.statistic

import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.internal.statistic.eventLog.events.PrimitiveEventField
import kotlin.ranges.IntRange

@Deprecated("Please, use `com.intellij.internal.statistic.eventLog.events.EventFields.LimitedInt` instead", ReplaceWith("EventFields.LimitedInt"))
class LimitedIntEventField(override val name: String, val range: IntRange) : PrimitiveEventField<Int>() {
  override val validationRule: List<String>
    get() = listOf("{regexp#integer}")

  override fun addData(fuData: FeatureUsageData, value: Int) {
    // With range 0..10, a value of 15 is logged as 10 and -3 as 0; an empty range makes coerceIn
    // throw.
    val boundedValue = value.coerceIn(range.first, range.last)
    fuData.addData(name, boundedValue)
  }
}
