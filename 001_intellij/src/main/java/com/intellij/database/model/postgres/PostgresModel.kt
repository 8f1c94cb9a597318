/*
 * Declares the PostgreSQL object kinds over the shared PostgreSQL-base and basic interfaces, and
 * the Mod classes that build a model in memory. A model starts from a fresh PostgresModRoot with
 * Casing(LOWER, EXACT). The root holds databases in a naming, identifying family, and each
 * database holds its schemas the same way plus a family of procedural languages. Each schema lists
 * its tables, views, materialized views, foreign tables, routines and defined types as families.
 * Table-like classes share one positional column family, and routines keep their arguments in a
 * positioning, naming family. The database, language, schema, table-like, routine and defined-type
 * classes each store an object id through getObjectId and setObjectId.
 */
package com.intellij.database.model.postgres

import com.intellij.database.dialects.postgresbase.model.PgBaseArgument
import com.intellij.database.dialects.postgresbase.model.PgBaseDatabase
import com.intellij.database.dialects.postgresbase.model.PgBaseDefType
import com.intellij.database.dialects.postgresbase.model.PgBaseLanguage
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectAttribute
import com.intellij.database.dialects.postgresbase.model.PgBaseRoot
import com.intellij.database.dialects.postgresbase.model.PgBaseRoutine
import com.intellij.database.dialects.postgresbase.model.PgBaseSchema
import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind
import com.intellij.database.dialects.postgresbase.model.properties.PgVolatilityKind
import com.intellij.database.model.DasArgument
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.*
import com.intellij.database.model.families.Family
import com.intellij.database.model.families.ListFamily
import com.intellij.database.model.families.ModFamily
import com.intellij.database.model.families.ModIdentifyingFamily
import com.intellij.database.model.families.ModNamingIdentifyingFamily
import com.intellij.database.model.families.ModPositioningFamily
import com.intellij.database.model.families.ModPositioningNamingFamily
import com.intellij.database.model.properties.references.BasicNameReference
import com.intellij.database.model.postgresbase.*
import com.intellij.database.util.Case
import com.intellij.database.util.Casing
import com.intellij.database.types.DasType
import com.intellij.database.types.DasUnresolvedTypeReference

/** The procedural languages of a database. */
private val LANGUAGE: ObjectKind = ObjectKind.create("language")

/** The PostgreSQL model and the kinds of its objects; the Mod classes build it in memory. */
interface PostgresModel : BasicModel

interface PostgresDatabase : PostgresBaseDatabase
interface PostgresSchema : PgBaseSchema
/**
 * A table that can list the tables it inherits from.
 */
interface PostgresTable : PostgresBaseTable {
  /** The tables it inherits from. */
  val ancestors: List<PostgresTable>
}
interface PostgresView : PostgresBaseView
interface PostgresMatView : BasicMatView, BasicSourceAware
interface PostgresForeignTable : BasicTable
interface PostgresSequence : BasicSequence
interface PostgresRoutine : PgBaseRoutine {
  /** "immutable", "stable" or "volatile". */
  val volatility: String?
}
interface PostgresArgument : PgBaseArgument
interface PostgresTableColumn : PostgresBaseTableColumn
interface PostgresKey : BasicKey, PostgresBaseConstraint
interface PostgresForeignKey : BasicForeignKey, PostgresBaseConstraint
interface PostgresCheck : BasicCheck, PostgresBaseConstraint
interface PostgresIndex : BasicIndex, BasicSchemaObject
interface PostgresTrigger : BasicTrigger
interface PostgresRule : BasicMinorObject
interface PostgresCollation : BasicSchemaObject {
  /** The locales of the sort order (lc_collate) and of the character classes (lc_ctype). */
  val lcCollate: String
  /**
   * Kept apart from lcCollate, although PostgresModCollation copies lcCollate into it by default.
   */
  val lcCType: String
}

/** What a type defined in a schema is, as pg_type.typtype tells. */
enum class PostgresTypeSubKind {
  /**
   * Only the composite, domain, enum and range values of pg_type.typtype (c, d, e, r) have an
   * entry; base and pseudo types have none.
   */
  COMPOSITE, DOMAIN, ENUM, RANGE;

  /**
   * Lowercases the constant's name, so DOMAIN gives "domain".
   */
  fun human_readable_name(): String = name.lowercase()
}

/** A composite type has attributes, a domain a base type, a default and checks, an enum its labels. */
interface PostgresDefType : PgBaseDefType {
  /**
   * PostgresModDefType uses COMPOSITE unless another sub-kind is given.
   */
  val subKind: PostgresTypeSubKind
  val dataType: DataType
  val defaultExpression: String?
  val labels: List<String>
}
interface PostgresOperator : BasicSchemaObject {
  /**
   * PostgresModOperator derives this from its parent rather than storing it.
   */
  val schemaName: String?
  val leftType: DataType
  val rightType: DataType
  /** The function that computes the operator. */
  val function: String?
}
interface PostgresRole : BasicNamedElement {
  val isCanLogin: Boolean
  val isSuperRole: Boolean
  val isCreateDb: Boolean
  val isCreateRole: Boolean
  val isInherit: Boolean
  val isReplication: Boolean
  val isBypassRls: Boolean
  /** -1 for no limit. */
  val connectionLimit: Int
  /**
   * Null when no expiry is recorded.
   */
  val validUntil: String?
}
/** Options are kept as "name=value". */
interface PostgresForeignDataWrapper : BasicNamedElement {
  val handler: String?
  val handlerSchema: String?
  val validator: String?
  val validatorSchema: String?
  val options: List<String>?
}
/** A foreign server lies under its foreign data wrapper. */
interface PostgresForeignServer : BasicNamedElement {
  val type: String?
  val version: String?
  val options: List<String>?
}
interface PostgresUserMapping : BasicNamedElement {
  val user: String?
  val foreignServer: PostgresForeignServer?
  /** Options as "name=value". */
  val options: List<String>?
}

/**
 * Every model constructs its own root.
 */
class PostgresModModel : BasicModModel(PostgresModRoot()), PostgresModel

/** A PostgreSQL server holds several databases. */
open class PostgresModRoot : BasicModRoot(Casing(Case.LOWER, Case.EXACT)), BasicModMultiDatabaseRoot, PgBaseRoot {
  /**
   * The factory goes through newDatabase, so a root subclass that overrides it decides which
   * database class the family gets.
   */
  override val databases: ModNamingIdentifyingFamily<PostgresModDatabase> = ModNamingIdentifyingFamily(this, ObjectKind.DATABASE) { newDatabase(it) }

  /** The database of the name, as the model of the product makes it. */
  protected open fun newDatabase(name: String): PostgresModDatabase = PostgresModDatabase(name, this)
}

open class PostgresModDatabase(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.DATABASE, name, parent), PostgresDatabase, PgBaseDatabase,
  BasicModDatabase {
  /**
   * Both flags start false and change only through setCurrent and setVisible.
   */
  private var current: Boolean = false
  private var visible: Boolean = false
  /**
   * Zero until setObjectId is called; every other objectId field in this file works the same way.
   */
  private var objectId: Long = 0
  override fun getObjectId(): Long = objectId
  override fun setObjectId(objectId: Long) { this.objectId = objectId }
  override val isCurrent: Boolean get() = current
  override val isVisible: Boolean get() = visible
  /**
   * The factory builds a PostgresModSchema of a given name with this database as parent.
   */
  private val schemas: ModNamingIdentifyingFamily<PostgresModSchema> = ModNamingIdentifyingFamily(this, ObjectKind.SCHEMA) { PostgresModSchema(it, this) }
  override fun getSchemas(): ModNamingIdentifyingFamily<PostgresModSchema> = schemas

  override fun setCurrent(current: Boolean) {
    this.current = current
  }

  override fun setVisible(visible: Boolean) {
    this.visible = visible
  }

  /**
   * Languages sit in a plain ModFamily under the file's own LANGUAGE kind, made with
   * ObjectKind.create instead of a predefined constant.
   */
  override val languages: ModFamily<PostgresModLanguage> = ModFamily(this, LANGUAGE)
}
/**
 * A procedural language; it records only its name and object id.
 */
class PostgresModLanguage(name: String, parent: BasicModElement?) : BasicModElement(LANGUAGE, name, parent), PgBaseLanguage {
  private var objectId: Long = 0
  override fun getObjectId(): Long = objectId
  override fun setObjectId(objectId: Long) { this.objectId = objectId }
}
class PostgresModSchema(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SCHEMA, name, parent), PostgresSchema, BasicModIdentifiedSchema {
  /**
   * Current and visible flags for the schema, set the same way as the database's.
   */
  private var current: Boolean = false
  private var visible: Boolean = false
  override val isCurrent: Boolean get() = current
  override val isVisible: Boolean get() = visible

  override fun setCurrent(current: Boolean) {
    this.current = current
  }

  override fun setVisible(visible: Boolean) {
    this.visible = visible
  }

  private var objectId: Long = 0
  override fun getObjectId(): Long = objectId
  override fun setObjectId(objectId: Long) { this.objectId = objectId }
  /**
   * Composites, domains, enums and ranges all share this one family under OBJECT_TYPE; subKind on
   * each type tells them apart.
   */
  override val defTypes: ModIdentifyingFamily<PostgresModDefType> = ModIdentifyingFamily(this, ObjectKind.OBJECT_TYPE, PostgresModDefType::class.java)
  /**
   * Lists each content family of the schema once; defTypes is reused as the last entry instead of
   * a second family of the same kind. Sequences, indexes, operators and collations have no family
   * in this list.
   */
  override val families: List<ModFamily<*>> = listOf(
    ModFamily<PostgresModTable>(this, ObjectKind.TABLE, PostgresModTable::class.java),
    ModFamily<PostgresModView>(this, ObjectKind.VIEW, PostgresModView::class.java),
    ModFamily<PostgresModMatView>(this, ObjectKind.MAT_VIEW, PostgresModMatView::class.java),
    ModFamily<PostgresModForeignTable>(this, ObjectKind.FOREIGN_TABLE, PostgresModForeignTable::class.java),
    ModFamily<PostgresModRoutine>(this, ObjectKind.ROUTINE, PostgresModRoutine::class.java),
    defTypes)
}
/** The columns of a table or view, at the positions the server numbers them by. */
private fun BasicModElement.columnFamily() = ModPositioningFamily(this, ObjectKind.COLUMN) { PostgresModTableColumn("", this, DataType.UNKNOWN) }
/**
 * ancestors defaults to empty, which is a table that inherits from none.
 */
class PostgresModTable(name: String, parent: BasicModElement?, override var ancestors: List<PostgresTable> = emptyList()) :
  BasicModElement(ObjectKind.TABLE, name, parent), PostgresTable, BasicModLikeTable {
  private var objectId: Long = 0
  override fun getObjectId(): Long = objectId
  override fun setObjectId(objectId: Long) { this.objectId = objectId }
  /**
   * Each table-like class calls columnFamily() for a family of its own. New columns made by it are
   * nameless, with UNKNOWN type, under that element.
   */
  override val columns = columnFamily()
}
class PostgresModView(name: String, parent: BasicModElement?, source: String?) : BasicModView(name, parent, source), PostgresView, BasicModLikeTable {
  private var objectId: Long = 0
  override fun getObjectId(): Long = objectId
  override fun setObjectId(objectId: Long) { this.objectId = objectId }
  /**
   * Views get the same positional column family as tables.
   */
  override val columns = columnFamily()
}
class PostgresModMatView(name: String, parent: BasicModElement?, source: String?) :
  BasicModSourceAware(ObjectKind.MAT_VIEW, name, parent, source), PostgresMatView, BasicModLikeTable {
  private var objectId: Long = 0
  override fun getObjectId(): Long = objectId
  override fun setObjectId(objectId: Long) { this.objectId = objectId }
  /**
   * Materialized views keep their query as source, like views, and get the same column family.
   */
  override val columns = columnFamily()
}
class PostgresModForeignTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.FOREIGN_TABLE, name, parent), PostgresForeignTable, BasicModLikeTable {
  private var objectId: Long = 0
  override fun getObjectId(): Long = objectId
  override fun setObjectId(objectId: Long) { this.objectId = objectId }
  /**
   * Foreign tables have no source but get the same column family.
   */
  override val columns = columnFamily()
}
class PostgresModSequence(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SEQUENCE, name, parent), PostgresSequence
class PostgresModRoutine(name: String, parent: BasicModElement?, routineKind: DasRoutine.Kind, source: String? = null) :
  BasicModRoutine(name, parent, routineKind, source), PostgresRoutine, BasicModIdentifiedElement {
  /**
   * The family is given a test that holds only for arguments that are not return or result. Its
   * factory makes an IN argument of a given name with UNKNOWN type under this routine.
   */
  private val argumentFamily = ModPositioningNamingFamily<PostgresModArgument>(this, ObjectKind.ARGUMENT, { !it.argumentDirection.isReturnOrResult }) {
    PostgresModArgument(it, this, DataType.UNKNOWN)
  }
  private var objectId: Long = 0
  override fun getObjectId(): Long = objectId
  override fun setObjectId(objectId: Long) { this.objectId = objectId }
  override var resultsDefinition: String? = null
  override var languageRef: BasicNameReference? = null
  /**
   * Derived from languageRef. Reading gives the reference's name; writing null clears it, and
   * other text is wrapped by BasicNameReference.create.
   */
  override var languageName: String?
    get() = languageRef?.name
    set(value) {
      languageRef = value?.let(BasicNameReference::create)
    }
  /**
   * VOLATILE by default, which is also PostgreSQL's default when a function states no volatility.
   */
  override var volatilityKind: PgVolatilityKind = PgVolatilityKind.VOLATILE
  /**
   * Reads the enum's name lowercased, so VOLATILE gives "volatile". Writing picks the entry whose
   * name matches in any case and falls back to VOLATILE otherwise: "VoLaTiLe" gives VOLATILE, and
   * so do null and "fast".
   */
  override var volatility: String?
    get() = volatilityKind.name.lowercase()
    set(value) {
      volatilityKind = PgVolatilityKind.entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: PgVolatilityKind.VOLATILE
    }
  override var stateNumber: Long = 0
  override var returnsSet: Boolean = false
  /**
   * Chosen once at construction: PROCEDURE gives PG_PROCEDURE and every other kind gives
   * PG_FUNCTION. It stays settable and is not recomputed afterwards.
   */
  override var pgRoutineKind: PgRoutineKind = if (routineKind == DasRoutine.Kind.PROCEDURE) PgRoutineKind.PG_PROCEDURE else PgRoutineKind.PG_FUNCTION
  /**
   * The text of sourceText, or null when the routine has no source.
   */
  override val originalSourceText: CharSequence? get() = sourceText?.text

  override fun getArguments(): ModPositioningNamingFamily<PostgresModArgument> = argumentFamily
}
class PostgresModArgument(name: String, parent: BasicModElement?, dataType: DataType, direction: DasArgument.Direction = DasArgument.Direction.IN) :
  BasicModArgument(name, parent, dataType, direction), PostgresArgument {
  /**
   * Null when the argument has no default.
   */
  override var defaultExpression: String? = null
}
class PostgresModTableColumn(name: String, parent: BasicModElement?, dataType: DataType) : BasicModTableColumn(name, parent, dataType), PostgresTableColumn
class PostgresModKey(name: String, parent: BasicModElement?, isPrimary: Boolean, colNames: List<String>) : BasicModKey(name, parent, isPrimary, colNames), PostgresKey
class PostgresModForeignKey(name: String, parent: BasicModElement?, colNames: List<String>, refSchemaName: String?, refTableName: String, refColNames: List<String>) :
  BasicModForeignKey(name, parent, colNames, refSchemaName, refTableName, refColNames), PostgresForeignKey
class PostgresModCheck(name: String, parent: BasicModElement?, predicate: String) : BasicModCheck(name, parent, predicate), PostgresCheck
class PostgresModIndex(name: String, parent: BasicModElement?, colNames: List<String>, isUnique: Boolean) : BasicModIndex(name, parent, colNames, isUnique), PostgresIndex
class PostgresModTrigger(name: String, parent: BasicModElement?, source: String?) : BasicModTrigger(name, parent, source), PostgresTrigger
class PostgresModRule(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.RULE, name, parent), PostgresRule
/**
 * lcCType takes lcCollate's value at construction, so PostgresModCollation("x", p, "C") has both
 * set to "C". Setting one later leaves the other as it is.
 */
class PostgresModCollation(name: String, parent: BasicModElement?, override var lcCollate: String = "", override var lcCType: String = lcCollate) :
  BasicModElement(ObjectKind.COLLATION, name, parent), PostgresCollation
/**
 * A new defined type is COMPOSITE unless another sub-kind is passed; dataType, default and labels
 * start empty or UNKNOWN.
 */
class PostgresModDefType(name: String, parent: BasicModElement?, override var subKind: PostgresTypeSubKind = PostgresTypeSubKind.COMPOSITE) :
  BasicModElement(ObjectKind.OBJECT_TYPE, name, parent), PostgresDefType {
  private var objectId: Long = 0
  override fun getObjectId(): Long = objectId
  override fun setObjectId(objectId: Long) { this.objectId = objectId }
  override var dataType: DataType = DataType.UNKNOWN
  override var defaultExpression: String? = null
  override var labels: List<String> = emptyList()
  /**
   * Attributes are kept by position; new ones made by the family are nameless, with UNKNOWN type,
   * under this type.
   */
  override val attributes: ModPositioningFamily<PostgresModObjectAttribute> =
    ModPositioningFamily(this, ObjectKind.OBJECT_ATTRIBUTE) { PostgresModObjectAttribute("", this, DataType.UNKNOWN) }
}
class PostgresModObjectAttribute(name: String, parent: BasicModElement?, override var dataType: DataType) :
  BasicModElement(ObjectKind.OBJECT_ATTRIBUTE, name, parent), PgBaseObjectAttribute {
  /**
   * Not stored. Reading wraps dataType in an unresolved type reference, and writing stores the
   * given type's toDataType() result.
   */
  override var storedType: DasType
    get() = DasUnresolvedTypeReference.of(dataType)
    set(value) {
      dataType = value.toDataType()
    }
}
class PostgresModOperator(name: String, parent: BasicModElement?, override val leftType: DataType, override val rightType: DataType) :
  BasicModElement(ObjectKind.OPERATOR, name, parent), PostgresOperator {
  /**
   * The parent's name when the parent is a BasicSchema, else null; it is not stored.
   */
  override val schemaName: String? get() = (parent as? BasicSchema)?.name
  override var function: String? = null
}
class PostgresModRole(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.ROLE, name, parent), PostgresRole {
  override var isCanLogin: Boolean = false
  override var isSuperRole: Boolean = false
  override var isCreateDb: Boolean = false
  override var isCreateRole: Boolean = false
  /**
   * The only flag that starts true, matching CREATE ROLE's default of INHERIT.
   */
  override var isInherit: Boolean = true
  override var isReplication: Boolean = false
  override var isBypassRls: Boolean = false
  /**
   * -1 means no limit, as the interface states.
   */
  override var connectionLimit: Int = -1
  override var validUntil: String? = null
}
/**
 * Wrappers, servers and user mappings all use UNKNOWN_OBJECT as their kind, so only their classes
 * tell them apart.
 */
class PostgresModForeignDataWrapper(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.UNKNOWN_OBJECT, name, parent), PostgresForeignDataWrapper {
  override var handler: String? = null
  override var handlerSchema: String? = null
  override var validator: String? = null
  override var validatorSchema: String? = null
  override var options: List<String>? = null
}
/**
 * A server keeps its type, version and options as mutable fields that start null.
 */
class PostgresModForeignServer(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.UNKNOWN_OBJECT, name, parent), PostgresForeignServer {
  override var type: String? = null
  override var version: String? = null
  override var options: List<String>? = null
}
/**
 * User, server and options are fixed at construction as vals, unlike the vars of the wrapper and
 * server classes.
 */
class PostgresModUserMapping(name: String, parent: BasicModElement?, override val user: String?, override val foreignServer: PostgresForeignServer?,
                             override val options: List<String>? = null) :
  BasicModElement(ObjectKind.UNKNOWN_OBJECT, name, parent), PostgresUserMapping
