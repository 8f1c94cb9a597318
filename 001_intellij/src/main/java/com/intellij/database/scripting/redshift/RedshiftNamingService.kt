/*
 * Naming rules for Redshift scripts: names are checked against the Redshift reserved word set, and
 * the name pattern is taken from GenericLowerCaseNamingService.
 */
package com.intellij.database.scripting.redshift

import com.intellij.database.scripting.AbstractNamingService
import com.intellij.database.scripting.SqlWords
import com.intellij.database.scripting.generic.GenericLowerCaseNamingService
import java.util.NavigableSet
import java.util.regex.Pattern

object RedshiftNamingService : AbstractNamingService() {
  override fun getReservedWords(): NavigableSet<String> = SqlWords.REDSHIFT_RESERVED_WORDS
  override fun getAptNamePattern(): Pattern = GenericLowerCaseNamingService.getAptNamePattern()
}
