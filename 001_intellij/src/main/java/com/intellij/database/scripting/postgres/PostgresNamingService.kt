package com.intellij.database.scripting.postgres

import com.intellij.database.scripting.AbstractNamingService
import com.intellij.database.scripting.SqlWords
import com.intellij.database.scripting.generic.GenericLowerCaseNamingService

import java.util.NavigableSet
import java.util.regex.Pattern

/**
 * Reserved words come from the Postgres list, while apt-name matching reuses the generic
 * lower-case pattern.
 */
object PostgresNamingService: AbstractNamingService() {
  override val reservedWords: NavigableSet<String>
    get() = SqlWords.POSTGRES_RESERVED_WORDS
  override val aptNamePattern: Pattern
    get() = GenericLowerCaseNamingService.aptNamePattern
}
