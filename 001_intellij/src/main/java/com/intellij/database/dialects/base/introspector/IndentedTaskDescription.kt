/*
 * Renders a definite task as the stored number, a tab, "* " and the task's text, so n = 3 gives
 * "3", tab, "* " and then the task.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.introspection.DefiniteIntrospectionTask

private class IndentedTaskDescription(private val n: Int) : (DefiniteIntrospectionTask) -> CharSequence {
  override fun invoke(it: DefiniteIntrospectionTask) = "$n\t* $it"
}
