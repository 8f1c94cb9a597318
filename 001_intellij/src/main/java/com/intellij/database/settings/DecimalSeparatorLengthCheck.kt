/*
 * Error predicate for separator text: true unless exactly one character long.
 */
package com.intellij.database.settings

internal object DecimalSeparatorLengthCheck : (String) -> Boolean {
  override fun invoke(text: String) = text.length != 1
}
