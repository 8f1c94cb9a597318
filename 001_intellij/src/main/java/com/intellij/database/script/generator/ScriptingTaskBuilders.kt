/*
 * Two builders gather what a scripting task needs through their mutable fields, and build() then
 * turns that into a task. The single-model builder drops repeated elements; the alter builder
 * snapshots its deltas, so changes made to either builder after build() do not reach a task
 * already built.
 */
package com.intellij.database.script.generator

import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.delta.ElementDelta
import com.intellij.database.scripting.ScriptingAlterTask
import com.intellij.database.scripting.ScriptingSingleModelTask

/** Collects the elements of a script of one model, then makes its task. */
class ScriptingSingleModelTaskBuilder(val model: BasicModel, val category: ScriptCategory) {
  val elements: MutableList<BasicElement> = ArrayList()
  var options: ScriptingOptions = ScriptingOptions()
  var currentDatabase: BasicDatabase? = null
  var currentSchema: BasicSchema? = null

  /**
   * distinct() keeps the first occurrence of each element, so an element added twice is scripted
   * once, at its first place in the order.
   */
  fun build(): ScriptingTask = ScriptingSingleModelTask(model, elements.distinct(), category, options, currentDatabase, currentSchema)
}

/** Collects the deltas between two models, then makes the ALTER task. */
class ScriptingAlterTaskBuilder(val sourceModel: BasicModel, val targetModel: BasicModel) {
  val correspondence: MutableList<ElementDelta<*>> = ArrayList()
  var options: ScriptingOptions = ScriptingOptions()

  /**
   * toList() copies the deltas, so deltas added after build() stay out of this task.
   */
  fun build(): ScriptingTask = ScriptingAlterTask(sourceModel, targetModel, correspondence.toList(), options)
}
