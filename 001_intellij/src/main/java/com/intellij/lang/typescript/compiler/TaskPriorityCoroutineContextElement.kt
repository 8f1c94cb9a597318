package com.intellij.lang.typescript.compiler

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** The priority of the service requests made in this coroutine: a lower value runs first, 0 when absent. */
class TaskPriorityCoroutineContextElement(val priority: Int) : AbstractCoroutineContextElement(TaskPriorityCoroutineContextElement) {
  /**
   * The companion is the key, so context[TaskPriorityCoroutineContextElement] finds the element.
   */
  companion object : CoroutineContext.Key<TaskPriorityCoroutineContextElement>
}
