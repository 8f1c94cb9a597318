/*
 * Supplies the name pattern that allows an uppercase letter followed by uppercase letters, digits
 * or underscores.
 */
package com.intellij.database.scripting.generic

import com.intellij.database.scripting.AbstractNamingService

import java.util.regex.Pattern

object GenericUpperCaseNamingService : AbstractNamingService() {
    val aptUpperCaseNamePattern =
            Pattern.compile("""\p{IsUpper}[\p{IsUpper}\d_]*""")!!

    override fun getAptNamePattern() = aptUpperCaseNamePattern
}
