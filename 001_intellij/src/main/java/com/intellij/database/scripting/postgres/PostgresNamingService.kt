/*
 * Postgres naming rules for scripts, which take reserved words from the shared Postgres word list
 * and reuse the apt name pattern of the generic lower-case naming service.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.scripting.AbstractNamingService
import com.intellij.database.scripting.SqlWords
import com.intellij.database.scripting.generic.GenericLowerCaseNamingService

import java.util.NavigableSet
import java.util.regex.Pattern

object PostgresNamingService: AbstractNamingService() {
  override fun getReservedWords(): NavigableSet<String> =
    SqlWords.POSTGRES_RESERVED_WORDS
  override fun getAptNamePattern(): Pattern =
    GenericLowerCaseNamingService.aptNamePattern
}
