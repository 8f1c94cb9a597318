/*
 * Supplies the H2-specific rules to the shared naming logic of AbstractNamingService as a single
 * object. Reserved-word checks use the H2 word set, while the apt-name pattern is taken from
 * GenericUpperCaseNamingService instead of being defined separately.
 */
package com.intellij.database.scripting.h2

import com.intellij.database.scripting.AbstractNamingService
import com.intellij.database.scripting.SqlWords
import com.intellij.database.scripting.generic.GenericUpperCaseNamingService
import java.util.NavigableSet
import java.util.regex.Pattern

/**
 * Naming service provides scripting language-specific logic on identifier names and element references.
 */
object H2NamingService : AbstractNamingService() {

  override fun getReservedWords(): NavigableSet<String> {
    return SqlWords.H2_RESERVED_WORDS
  }

  override fun getAptNamePattern(): Pattern {
    return GenericUpperCaseNamingService.getAptNamePattern()
  }
  
}
