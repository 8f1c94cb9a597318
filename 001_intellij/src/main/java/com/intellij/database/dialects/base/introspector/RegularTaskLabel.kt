/*
 * Renders a task on its own tab-indented line as a newline, a tab, then its text.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.introspection.DefiniteIntrospectionTask

private object RegularTaskLabel : (DefiniteIntrospectionTask) -> CharSequence {
  override fun invoke(it: DefiniteIntrospectionTask) = "\n\t$it"
}
