/*
 * Builds a Postgres routine's argument list, using its stored definition when present and
 * otherwise joining each non-return argument's direction, scripted name and type with commas.
 */
@file:JvmName("PostgresBaseCreatingGeneratorKt")

package com.intellij.database.scripting.postgres

import com.intellij.database.model.postgresbase.PostgresBaseRoutine
import com.intellij.database.scripting.AbstractCodeGenerator
import com.intellij.database.scripting.phrase

fun AbstractCodeGenerator.argumentsDefinitionSafe(foo: PostgresBaseRoutine) : String =
  foo.argumentsDefinition ?: foo.arguments.jbi().filter { !(it.argumentDirection.isReturnOrResult) }.joinToString {
    phrase(it.dirStr, it.realName?.let{ naming.nameToScript(it) }, script(it.dataType))!!
  }
