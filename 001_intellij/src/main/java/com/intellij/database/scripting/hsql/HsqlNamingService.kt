package com.intellij.database.scripting.hsql

import com.intellij.database.scripting.AbstractNamingService
import com.intellij.database.scripting.SqlWords
import com.intellij.database.scripting.generic.GenericUpperCaseNamingService
import java.util.NavigableSet
import java.util.regex.Pattern

object HsqlNamingService : AbstractNamingService() {
  override val reservedWords: NavigableSet<String>
    get() = SqlWords.HSQL_RESERVED_WORDS

  /**
   * Reuses the generic upper-case rule, so only names matching that pattern are written without
   * quoting.
   */
  override val aptNamePattern: Pattern
    get() = GenericUpperCaseNamingService.aptNamePattern
}
