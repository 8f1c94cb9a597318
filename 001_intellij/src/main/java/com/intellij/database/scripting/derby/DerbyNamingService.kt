/*
 * Derby naming rules: reserved words come from the Derby list in SqlWords, and the pattern for apt
 * names is taken from GenericUpperCaseNamingService.
 */
package com.intellij.database.scripting.derby

import com.intellij.database.scripting.AbstractNamingService
import com.intellij.database.scripting.SqlWords
import com.intellij.database.scripting.generic.GenericUpperCaseNamingService

import java.util.NavigableSet
import java.util.regex.Pattern

object DerbyNamingService : AbstractNamingService() {
  override fun getReservedWords(): NavigableSet<String> = SqlWords.DERBY_RESERVED_WORDS

  override fun getAptNamePattern(): Pattern = GenericUpperCaseNamingService.getAptNamePattern()
}
