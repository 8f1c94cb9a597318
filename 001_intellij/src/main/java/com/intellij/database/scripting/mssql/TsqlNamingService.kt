/*
 * Quotes T-SQL names, leaving names that match the mixed-case apt pattern bare and bracketing the
 * others.
 */
package com.intellij.database.scripting.mssql

import com.intellij.database.scripting.AbstractNamingService
import com.intellij.database.scripting.generic.GenericMixedCaseNamingService
import com.intellij.database.scripting.matches
import java.util.regex.Pattern

class TsqlNamingService(val caseSensitive: Boolean) : AbstractNamingService() {

  override fun nameToScript(name: String): String {
    // Bracket quoting is used only when the name has no ']', which would end the bracket early;
    // otherwise the base quoting applies.
    return when {
      name matches aptNamePattern -> name
      !name.contains(']') -> "[$name]"
      else -> super.nameToScript(name)
    }
  }

  override fun getAptNamePattern(): Pattern = GenericMixedCaseNamingService.aptMixedCaseNamePattern
}
