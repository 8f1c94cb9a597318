/*
 * Gives the shared naming logic SQLite's reserved-word set and reuses the generic mixed-case name
 * pattern.
 */
package com.intellij.database.scripting.sqlite

import com.intellij.database.scripting.AbstractNamingService
import com.intellij.database.scripting.SqlWords
import com.intellij.database.scripting.generic.GenericMixedCaseNamingService
import java.util.NavigableSet
import java.util.regex.Pattern

internal object SqliteNamingService : AbstractNamingService() {
  override fun getReservedWords(): NavigableSet<String> = SqlWords.SQLITE_RESERVED_WORDS
  override fun getAptNamePattern(): Pattern = GenericMixedCaseNamingService.aptNamePattern
}
