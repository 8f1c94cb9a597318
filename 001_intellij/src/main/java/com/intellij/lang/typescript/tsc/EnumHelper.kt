/*
 * Turns a flag bitmask into readable names by reflectively calling every parameterless Int getter
 * on the class's static INSTANCE. It keeps only single-bit values that are set in flags, sorted
 * ascending.
 */
package com.intellij.lang.typescript.tsc

import kotlin.reflect.KClass

fun getFlagNames(flags: Int, flagValueKClass: KClass<*>): List<String> {
  val flagValueClass = flagValueKClass.java
  val instanceField = flagValueClass.getDeclaredField("INSTANCE")
  val instance = instanceField.get(flagValueClass)
  return flagValueClass.declaredMethods
    .asSequence() 
    .filter { it.parameterCount == 0 }
    .filter { it.returnType == Int::class.javaPrimitiveType }
    .filter { it.name.startsWith("get") }
    .map { (it.invoke(instance) as Int) to it.name.removePrefix("get") }
    .filter { (value, _) -> Integer.bitCount(value) == 1 }
    .filter { (value, _) -> value and flags != 0 }
    .sortedWith { a, b -> compareValues(a.first, b.first) }
    .map { (value, name) ->
      // show single-bit values as shifts of 1
      var c = value
      var pow2 = 0
      // Counts trailing zero bits, so 8 gives c=1 and pow2=3 and prints Name(1 shl 3);
      // Int.MIN_VALUE is negative, skips the loop and prints its raw value.
      while (c > 0 && c % 2 == 0) {
        c = c shr 1
        pow2++
      }
      val valueString = if (c == 1) "1 shl $pow2" else value
      "$name($valueString)"
    }
    .toList()
}
