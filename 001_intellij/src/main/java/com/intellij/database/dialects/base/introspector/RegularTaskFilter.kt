/*
 * Predicate that accepts only definite tasks that are RegularIntrospectionTask instances, so a
 * task list can be narrowed to regular tasks.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.introspection.DefiniteIntrospectionTask
import com.intellij.database.introspection.RegularIntrospectionTask

private object RegularTaskFilter : (DefiniteIntrospectionTask) -> Boolean {
  override fun invoke(it: DefiniteIntrospectionTask) = it is RegularIntrospectionTask
}
