/*
 * Supplies DB2 naming rules on top of AbstractNamingService: the DB2 reserved-word set and the
 * name pattern reused from the generic upper-case naming service.
 */
package com.intellij.database.scripting.db2

import com.intellij.database.scripting.AbstractNamingService
import com.intellij.database.scripting.SqlWords
import com.intellij.database.scripting.generic.GenericUpperCaseNamingService
import java.util.NavigableSet
import java.util.regex.Pattern

object Db2NamingService : AbstractNamingService() {
  override fun getReservedWords(): NavigableSet<String> =
    SqlWords.DB2_RESERVED_WORDS

  override fun getAptNamePattern(): Pattern =
    GenericUpperCaseNamingService.aptNamePattern
}
