/*
 * Gives the direction keyword written before an argument's type in routine signatures.
 */
@file:JvmName("PostgresBaseDropGeneratorKt")

package com.intellij.database.scripting.postgres

import com.intellij.database.model.DasArgument
import com.intellij.database.model.postgresbase.PostgresBaseArgument

val PostgresBaseArgument.dirStr
  get() = when (argumentDirection) {
    DasArgument.Direction.OUT -> "out"
    DasArgument.Direction.INOUT -> "inout"
    else -> null
  }
