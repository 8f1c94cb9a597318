/*
 * Supplies the name pattern that allows a letter of either case followed by letters, digits or
 * underscores.
 */
package com.intellij.database.scripting.generic

import com.intellij.database.scripting.AbstractNamingService

import java.util.regex.Pattern

object GenericMixedCaseNamingService : AbstractNamingService() {
    val aptMixedCaseNamePattern =
            Pattern.compile("""\p{IsAlphabetic}[\p{IsAlphabetic}\d_]*""")!!

    override fun getAptNamePattern() = aptMixedCaseNamePattern
}
