package com.intellij.database.dialects.base.generator

import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.scripting.ScriptingAlterTask

/** Writes the ALTER script of an alter task: each altered element gets the alter producer its product's helper picks. */
open class BaseAlterGenerator(val context: ScriptingContext) {
  fun produce() {
    // For any other task nothing is written.
    val task = context.task as? ScriptingAlterTask ?: return
    for (alteration in task.correspondence.filterIsInstance<ElementAlteration<*>>()) {
      val producer = context.helper.createAlterProducer(context, alteration)
      // The error is posted and the other alterations are still written.
      if (producer == null) context.postError("${alteration.targetElement.kind.code()} ${alteration.targetElement.name}: no producer to alter it")
      else producer.produceAlter()
    }
  }
}
