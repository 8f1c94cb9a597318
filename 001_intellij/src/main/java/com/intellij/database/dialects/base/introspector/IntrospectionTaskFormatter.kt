/*
 * Renders a task as a new tab-indented "* " bullet line, adding a tab after every inner line break
 * so continuation lines stay indented.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.introspection.IntrospectionTask

private object IntrospectionTaskFormatter : (IntrospectionTask) -> CharSequence {
  override fun invoke(it: IntrospectionTask) = "\n\t* " + it.toString().replace("\n", "\n\t")
}
