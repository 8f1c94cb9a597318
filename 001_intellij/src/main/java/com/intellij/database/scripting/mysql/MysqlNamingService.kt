package com.intellij.database.scripting.mysql

import com.intellij.database.scripting.AbstractNamingService
import com.intellij.database.scripting.SqlWords
import com.intellij.database.scripting.generic.GenericMixedCaseNamingService
import java.util.NavigableSet
import java.util.regex.Pattern

/**
 * MySQL 命名服务，用反引号`包裹名称
 */
object MysqlNamingService : AbstractNamingService() {
  /**
   * The name is wrapped as given, so a backtick inside it is not doubled and would end the quoted
   * name early.
   */
  override fun enquoteName(name: String) = "`$name`"
  override val reservedWords: NavigableSet<String>
    get() = SqlWords.MYSQL_RESERVED_WORDS
  override val aptNamePattern: Pattern
    get() = GenericMixedCaseNamingService.aptNamePattern
}
