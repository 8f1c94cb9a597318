/*
 * Holds counts of succeeded and failed type conversions plus unknown classes and properties.
 */
package com.intellij.lang.typescript.tsc

class TypeScriptCompilerServiceResponseStatistics(
  val typeConversionSucceeded: Int,
  val typeConversionFailed: Int,
  val failedTypeFlags: Map<Int, Int>,
  val unknownClasses: Set<String>,
  val unknownClassProperties: Set<String>
)
