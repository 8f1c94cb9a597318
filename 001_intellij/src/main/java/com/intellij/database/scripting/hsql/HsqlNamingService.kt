/*
 * Gives HSQL its own reserved-word set while borrowing the apt-name pattern of the generic
 * upper-case naming service.
 */
package com.intellij.database.scripting.hsql

import com.intellij.database.scripting.AbstractNamingService
import com.intellij.database.scripting.SqlWords
import com.intellij.database.scripting.generic.GenericUpperCaseNamingService
import java.util.NavigableSet
import java.util.regex.Pattern

object HsqlNamingService : AbstractNamingService() {
  /**
   * Reserved words come from the shared HSQL list.
   */
  override fun getReservedWords(): NavigableSet<String> =
    SqlWords.HSQL_RESERVED_WORDS

  override fun getAptNamePattern(): Pattern =
    GenericUpperCaseNamingService.aptNamePattern
}
