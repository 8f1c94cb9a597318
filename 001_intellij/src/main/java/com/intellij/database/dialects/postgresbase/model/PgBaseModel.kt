package com.intellij.database.dialects.postgresbase.model

import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind
import com.intellij.database.dialects.postgresbase.model.properties.PgVolatilityKind
import com.intellij.database.model.DataType
import com.intellij.database.model.basic.BasicIdentifiedElement
import com.intellij.database.model.basic.BasicRoot
import com.intellij.database.model.basic.BasicModIdentifiedElement
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.basic.BasicSchemaObject
import com.intellij.database.model.families.ModFamily
import com.intellij.database.model.families.ModIdentifyingFamily
import com.intellij.database.model.families.ModPositioningFamily
import com.intellij.database.model.families.ModPositioningNamingFamily
import com.intellij.database.model.postgresbase.PostgresBaseDatabase
import com.intellij.database.model.postgresbase.PostgresBaseArgument
import com.intellij.database.model.postgresbase.PostgresBaseRoutine
import com.intellij.database.model.postgresbase.PostgresBaseSchema
import com.intellij.database.model.properties.references.BasicNameReference
import com.intellij.database.types.DasType

/** What introspection sets on the objects of PostgreSQL and the products built on it. */
interface PgBaseRoot : BasicRoot

/**
 * A database of PostgreSQL or a product built on it. Its languages are kept per database, not per
 * schema.
 */
interface PgBaseDatabase : PostgresBaseDatabase {
  val languages: ModFamily<out PgBaseLanguage>
}

/** A procedural language of a database (pg_language). */
interface PgBaseLanguage : BasicModIdentifiedElement

interface PgBaseSchema : PostgresBaseSchema, BasicIdentifiedElement {
  /** The families of the schema's objects. */
  val families: List<ModFamily<*>>
  val defTypes: ModIdentifyingFamily<out PgBaseDefType>
}

/** A type defined in a schema; a composite type has attributes. */
interface PgBaseDefType : BasicSchemaObject, BasicModIdentifiedElement {
  /**
   * The attributes are kept in a positioning family, so they keep the order of the composite
   * type's fields.
   */
  val attributes: ModPositioningFamily<out PgBaseObjectAttribute>
}

interface PgBaseObjectAttribute : BasicModNamedElement {
  var storedType: DasType
  val dataType: DataType
}

interface PgBaseArgument : PostgresBaseArgument {
  /**
   * Redeclared as var so introspection can set it. Null when the argument has no default.
   */
  override var defaultExpression: String?
}

interface PgBaseRoutine : PostgresBaseRoutine {
  /**
   * Narrowed to PgBaseArgument, so the arguments' default expressions can be set.
   */
  override fun getArguments(): ModPositioningNamingFamily<out PgBaseArgument>
  /**
   * Names the language by name only. Null when not set.
   */
  var languageRef: BasicNameReference?
  /** Changes with each change of the routine (the transaction id of its catalog row). */
  var stateNumber: Long
  /**
   * True for a function that returns a set of rows.
   */
  var returnsSet: Boolean
  override var volatilityKind: PgVolatilityKind
  /**
   * Never null: every routine has one of the four kinds.
   */
  var pgRoutineKind: PgRoutineKind
}
