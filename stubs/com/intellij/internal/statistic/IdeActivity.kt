// Stand-in for the platform's structured usage activities: start, stages and finish are printed with their duration.
package com.intellij.internal.statistic

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.internal.statistic.eventLog.events.VarargEventId
import com.intellij.openapi.project.Project

class IdeActivityDefinition(val group: EventLogGroup, val parentActivity: IdeActivityDefinition?, activityName: String?) {
  val id: String = activityName ?: "activity"

  fun started(project: Project?): StructuredIdeActivity = StructuredIdeActivity(project, this, null).started()

  fun startedWithParent(project: Project?, parent: StructuredIdeActivity): StructuredIdeActivity =
    StructuredIdeActivity(project, this, parent).started()

  fun registerStage(stageName: String, additionalFields: Array<EventField<*>> = emptyArray()): VarargEventId =
    VarargEventId(group, "$id.$stageName", additionalFields.toList())
}

class StructuredIdeActivity(val project: Project?, val definition: IdeActivityDefinition, val parent: StructuredIdeActivity?) {
  private var startedAt = 0L

  internal fun started(): StructuredIdeActivity = apply {
    startedAt = System.nanoTime()
    println("[fus] ${definition.group.id}.${definition.id}.started")
  }

  fun stageStarted(stage: VarargEventId, dataSupplier: () -> List<EventPair<*>> = { emptyList() }): StructuredIdeActivity = apply {
    stage.log(project, dataSupplier())
  }

  /**
   * Unlike the platform's activity, which asserts it was started and finishes only once, this one
   * can finish any number of times. Each call prints the time elapsed since the single start.
   */
  fun finished(dataSupplier: () -> List<EventPair<*>> = { emptyList() }): StructuredIdeActivity = apply {
    val data = FeatureUsageData()
    dataSupplier().forEach { it.addData(data) }
    data.addData("duration_ms", (System.nanoTime() - startedAt) / 1_000_000)
    println("[fus] ${definition.group.id}.${definition.id}.finished $data")
  }
}
