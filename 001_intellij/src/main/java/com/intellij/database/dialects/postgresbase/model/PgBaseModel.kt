package com.intellij.database.dialects.postgresbase.model

import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind
import com.intellij.database.dialects.postgresbase.model.properties.PgVolatilityKind
import com.intellij.database.model.families.ModPositioningNamingFamily
import com.intellij.database.model.postgresbase.PostgresBaseArgument
import com.intellij.database.model.postgresbase.PostgresBaseRoutine
import com.intellij.database.model.postgresbase.PostgresBaseSchema
import com.intellij.database.model.properties.references.BasicNameReference

/** What introspection sets on the objects of PostgreSQL and the products built on it. */
interface PgBaseSchema : PostgresBaseSchema

interface PgBaseArgument : PostgresBaseArgument {
  var defaultExpression: String?
}

interface PgBaseRoutine : PostgresBaseRoutine {
  override fun getArguments(): ModPositioningNamingFamily<out PgBaseArgument>
  var languageRef: BasicNameReference?
  /** Changes with each change of the routine (the transaction id of its catalog row). */
  var stateNumber: Long
  var returnsSet: Boolean
  var volatilityKind: PgVolatilityKind
  var pgRoutineKind: PgRoutineKind
}
