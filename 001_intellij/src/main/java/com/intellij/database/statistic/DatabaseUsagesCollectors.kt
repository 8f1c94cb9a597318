package com.intellij.database.statistic

import com.intellij.database.Dbms
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.internal.statistic.eventLog.events.PrimitiveEventField

/** The usage group of the data import: the import dialog and the import runs it starts. */
internal val GROUP = EventLogGroup("database.import", 1)

/** How an import run ended. */
enum class Result { SUCCESS, FAILED, CANCELLED }

object DatabaseUsagesCollectors {
  /** A DBMS, logged by its name. */
  class DbmsEventField(override val name: String) : PrimitiveEventField<Dbms>() {
    override fun addData(fuData: FeatureUsageData, value: Dbms) {
      // The value is recorded under this field's name as Dbms.name.
      fuData.addData(name, value.name)
    }
  }
}
