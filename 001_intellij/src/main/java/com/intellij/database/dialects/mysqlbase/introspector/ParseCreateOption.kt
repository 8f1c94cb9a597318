/*
 * Splits a create option into a name and a value at the first '='.
 */
package com.intellij.database.dialects.mysqlbase.introspector

import com.intellij.database.model.NameValue

internal object ParseCreateOption : (String) -> NameValue {
  override fun invoke(option: String): NameValue {
    // Subsequent "=" are in value, are allowed
    val sep = option.indexOf('=')
    // For example " k = v=1" gives name "k" and value "v=1". Without any '=', the untrimmed string
    // becomes the name and the value is empty.
    return if (sep == -1) NameValue(option, "") else NameValue(option.substring(0, sep).trim(), option.substring(sep + 1).trim())
  }
}
