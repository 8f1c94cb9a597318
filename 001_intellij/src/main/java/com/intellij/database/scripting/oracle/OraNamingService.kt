/*
 * Gives Oracle naming its reserved words and an apt-name pattern: an uppercase letter, then
 * uppercase letters, digits, $, # or _, e.g. EMP_NO#1.
 */
package com.intellij.database.scripting.oracle

import com.intellij.database.scripting.AbstractNamingService
import com.intellij.database.scripting.SqlWords
import java.util.NavigableSet
import java.util.regex.Pattern

/**
 * Oracle命名服务
 */
object OraNamingService : AbstractNamingService() {
    override fun getReservedWords(): NavigableSet<String> =
        SqlWords.ORACLE_RESERVED_WORDS
    private val oracleGoodNamePattern = Pattern.compile("""\p{IsUpper}[\p{IsUpper}\d$#_]*""")
    override fun getAptNamePattern(): Pattern =
        oracleGoodNamePattern
}
