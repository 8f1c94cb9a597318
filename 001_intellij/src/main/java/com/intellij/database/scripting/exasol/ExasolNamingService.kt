package com.intellij.database.scripting.exasol

import com.intellij.database.scripting.AbstractNamingService
import com.intellij.database.scripting.generic.GenericUpperCaseNamingService
import java.util.regex.Pattern

/**
 * Exasol folds plain names to upper case, so names that are already upper case need no quotes.
 */
object ExasolNamingService : AbstractNamingService() {
  /**
   * Borrows the generic upper-case pattern, so the same names stay unquoted as there.
   */
  override fun getAptNamePattern(): Pattern = GenericUpperCaseNamingService.getAptNamePattern()
}
