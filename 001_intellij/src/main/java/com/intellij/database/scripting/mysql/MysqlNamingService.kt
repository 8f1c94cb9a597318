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
   * The name is wrapped in backticks; a backtick inside it is doubled.
   */
  override fun enquoteName(name: String) = "`" + name.replace("`", "``") + "`"
  override fun getReservedWords(): NavigableSet<String> =
    SqlWords.MYSQL_RESERVED_WORDS
  override fun getAptNamePattern(): Pattern =
    GenericMixedCaseNamingService.aptNamePattern
}
