// Stand-in for the platform's ReflectionUtil: the fields of a class and its superclasses.
package com.intellij.util

import java.lang.reflect.Field

object ReflectionUtil {
  @JvmStatic
  fun collectFields(clazz: Class<*>): List<Field> =
    generateSequence(clazz) { it.superclass }.flatMap { it.declaredFields.asSequence() }.toList()
}
