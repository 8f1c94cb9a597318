/*
 * Supplies the name pattern that allows a lowercase letter followed by lowercase letters, digits
 * or underscores.
 */
package com.intellij.database.scripting.generic

import com.intellij.database.scripting.AbstractNamingService

import java.util.regex.Pattern

object GenericLowerCaseNamingService : AbstractNamingService() {
    val aptLowerCaseNamePattern =
            Pattern.compile("""\p{IsLower}[\p{IsLower}\d_]*""")!!

    override fun getAptNamePattern() = aptLowerCaseNamePattern
}
