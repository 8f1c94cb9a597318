/*
 * Binds a BaseNativeIntrospector so that its checkTaskCanBeIntrospectedWithThisConnection can be
 * passed as a task predicate, returning that method's result unchanged.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.introspection.IntrospectionTask

private class TaskConnectionCheck(private val receiver: BaseNativeIntrospector<*, *, *>) : (IntrospectionTask) -> Boolean {
  override fun invoke(p0: IntrospectionTask) = receiver.checkTaskCanBeIntrospectedWithThisConnection(p0)
}
