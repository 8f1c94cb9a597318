/*
 * Declares the MySQL object kinds over the shared MySQL-base and basic interfaces, and the Mod
 * classes that build a model in memory. A model is made with a fresh MysqlModRoot whose casing is
 * EXACT for both cases. The root keeps schemas in a naming family and collects collations from its
 * children. Tables list their columns from their children too. Keys, indexes and triggers find
 * their table by casting their parent, and a column derives isComputed from columnKind. Schema
 * collations and routine arguments go through a name reference and a family instead of plain
 * fields.
 */
package com.intellij.database.model.mysql

import com.intellij.database.dialects.mysqlbase.model.*
import com.intellij.database.model.DasArgument
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.NameValue
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.TrigEvent
import com.intellij.database.model.TrigTurn
import com.intellij.database.model.basic.*
import com.intellij.database.model.families.Family
import com.intellij.database.model.families.ListFamily
import com.intellij.database.model.families.ModNamingFamily
import com.intellij.database.model.families.ModPositioningNamingFamily
import com.intellij.database.model.properties.RoutineSqlAccess
import com.intellij.database.model.properties.references.BasicNameReference
import com.intellij.database.model.properties.MysqlColumnKind
import com.intellij.database.model.properties.MysqlEventStatus
import com.intellij.database.util.Case
import com.intellij.database.util.Casing

/** The MySQL model and the kinds of its objects; the Mod classes build it in memory. */
interface MysqlModel : BasicModel

interface MysqlRoot : MysqlBaseRoot {
  /**
   * The collations of the server; each one records its charset and whether it is the default for
   * that charset.
   */
  val collations: Family<out MysqlCollation>
}
interface MysqlCollation : BasicNamedElement {
  val charset: String?
  val defaultForCharset: Boolean?
}
interface MysqlSchema : MysqlBaseSchema {
  val collation: String?
}
interface MysqlTable : BasicTable {
  val engine: String?
  val collation: String?
  val columns: Family<out MysqlTableColumn>
  /**
   * Only a MysqlSchema parent counts, so a table under any other element, or under none, has no
   * schema.
   */
  override fun getSchema(): MysqlSchema? = parent as? MysqlSchema
}
interface MysqlView : BasicView
interface MysqlRoutine : MysqlBaseRoutine
interface MysqlEvent : BasicSchemaObject, BasicSourceAware {
  val definer: String?
  val interval: String?
  val starts: String?
  val ends: String?
  val preserve: Boolean?
  val status: MysqlEventStatus?
}
interface MysqlTableColumn : MysqlBaseTableColumn {
  val collation: String?
  val isAutoInc: Boolean
  val onUpdate: String?
  val columnKind: MysqlColumnKind
  /**
   * columnKind alone decides this: any kind other than NORMAL is computed, and there is no
   * separate flag to set.
   */
  override val isComputed: Boolean get() = columnKind != MysqlColumnKind.NORMAL
  /**
   * Returns defaultExpression unchanged, so the two can never disagree.
   */
  fun getDefault(): String? = defaultExpression
}
interface MysqlKey : BasicKey, MysqlBaseConstraint {
  /**
   * As with the table's schema, the parent is taken only when it is a MysqlTable; otherwise the
   * result is null.
   */
  override val table: MysqlTable? get() = parent as? MysqlTable
}
interface MysqlForeignKey : MysqlBaseForeignKey
interface MysqlCheck : MysqlBaseCheck
interface MysqlIndex : MysqlBaseIndex {
  val type: String?
  override val table: MysqlTable? get() = parent as? MysqlTable
}
interface MysqlTrigger : MysqlBaseTrigger, BasicSchemaObject {
  /**
   * Same parent cast as for keys and indexes.
   */
  override val table: MysqlTable? get() = parent as? MysqlTable
}

/**
 * Each model constructs its own MysqlModRoot, so no two models share a root.
 */
class MysqlModModel : BasicModModel(MysqlModRoot()), MysqlModel

/**
 * Both cases of the root's casing are EXACT. The other dialects here use MIXED/MIXED, UPPER/EXACT
 * and LOWER/EXACT.
 */
class MysqlModRoot : BasicModRoot(Casing(Case.EXACT, Case.EXACT)), MysqlRoot {
  /**
   * The family is given a function that builds a MysqlModSchema of a given name with this root as
   * parent.
   */
  private val schemas: ModNamingFamily<MysqlModSchema> = ModNamingFamily(this, ObjectKind.SCHEMA) { MysqlModSchema(it, this) }
  override fun getSchemas(): ModNamingFamily<MysqlModSchema> = schemas
  /**
   * Built anew on each read from the current children that are MysqlModCollation. A held result is
   * a snapshot and misses later additions.
   */
  override val collations: Family<MysqlModCollation> get() = ListFamily(children.filter(MysqlModCollation::class.java).toList())
}
class MysqlModCollation(name: String, parent: BasicModElement?, override var charset: String?, override var defaultForCharset: Boolean?) :
  BasicModElement(ObjectKind.COLLATION, name, parent), MysqlCollation
class MysqlModSchema(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SCHEMA, name, parent), MysqlSchema {
  override var collationRef: BasicNameReference? = null
  /**
   * Stored only as collationRef. Reading returns the reference's name. Writing null clears the
   * reference, and any other text is wrapped by BasicNameReference.create.
   */
  override var collation: String?
    get() = collationRef?.name
    set(value) {
      collationRef = value?.let(BasicNameReference::create)
    }
  /**
   * False until a builder marks this schema as the current one.
   */
  override var isCurrent: Boolean = false
}
class MysqlModTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE, name, parent), MysqlTable {
  /**
   * Backs isTemporary(); false until it is set.
   */
  var temporary: Boolean = false
  /** The options the table was created with, such as row_format=DYNAMIC. */
  var createOptions: List<NameValue> = emptyList()
  override var engine: String? = null
  override var collation: String? = null
  /**
   * Like collations on the root, this is a snapshot of the MysqlModTableColumn children taken at
   * each read.
   */
  override val columns: Family<MysqlModTableColumn> get() = ListFamily(children.filter(MysqlModTableColumn::class.java).toList())

  override fun isTemporary(): Boolean = temporary
}
class MysqlModView(name: String, parent: BasicModElement?, source: String?) : BasicModView(name, parent, source), MysqlView
class MysqlModRoutine(name: String, parent: BasicModElement?, routineKind: DasRoutine.Kind, source: String? = null) :
  BasicModRoutine(name, parent, routineKind, source), MysqlRoutine {
  /**
   * The family is given a test that holds only for arguments whose direction is neither return nor
   * result. Its factory makes an argument of a given name with UNKNOWN type under this routine.
   */
  private val argumentFamily = ModPositioningNamingFamily<BasicModArgument>(this, ObjectKind.ARGUMENT, { !it.argumentDirection.isReturnOrResult }) {
    BasicModArgument(it, this, DataType.UNKNOWN)
  }
  override var definer: String? = null
  override var isDeterministic: Boolean = false
  override var isSecurityDefiner: Boolean = false
  /**
   * A new routine starts as CONTAINS_SQL until the builder sets its real SQL access.
   */
  override var sqlAccess: RoutineSqlAccess = RoutineSqlAccess.CONTAINS_SQL

  override fun getArguments(): ModPositioningNamingFamily<BasicModArgument> = argumentFamily

  /**
   * Returns the existing return argument when there is one. Otherwise it makes a nameless argument
   * with UNKNOWN type and RETURN direction, with this routine as parent.
   */
  override fun createOrGetReturnArgument(): BasicModArgument =
    returnArgument as BasicModArgument? ?: BasicModArgument("", this, DataType.UNKNOWN, DasArgument.Direction.RETURN)
}
/**
 * An event keeps its body as source, with kind EVENT. Its schedule fields, status and definer stay
 * null until set.
 */
class MysqlModEvent(name: String, parent: BasicModElement?, source: String?) : BasicModSourceAware(ObjectKind.EVENT, name, parent, source), MysqlEvent {
  override var definer: String? = null
  override var interval: String? = null
  override var starts: String? = null
  override var ends: String? = null
  override var preserve: Boolean? = null
  override var status: MysqlEventStatus? = null
}
class MysqlModTableColumn(name: String, parent: BasicModElement?, dataType: DataType) : BasicModTableColumn(name, parent, dataType), MysqlTableColumn {
  override var collation: String? = null
  override var isAutoInc: Boolean = false
  override var onUpdate: String? = null
  /**
   * NORMAL by default, so a new column is not computed.
   */
  override var columnKind: MysqlColumnKind = MysqlColumnKind.NORMAL
}
class MysqlModKey(name: String, parent: BasicModElement?, isPrimary: Boolean, colNames: List<String>) : BasicModKey(name, parent, isPrimary, colNames), MysqlKey {
  /**
   * The index behind the key, or null while none is recorded.
   */
  override var underlyingIndex: BasicIndex? = null
}
class MysqlModForeignKey(name: String, parent: BasicModElement?, colNames: List<String>, refSchemaName: String?, refTableName: String, refColNames: List<String>) :
  BasicModForeignKey(name, parent, colNames, refSchemaName, refTableName, refColNames), MysqlForeignKey
class MysqlModCheck(name: String, parent: BasicModElement?, predicate: String) : BasicModCheck(name, parent, predicate), MysqlCheck
/**
 * The index type is optional and defaults to null.
 */
class MysqlModIndex(name: String, parent: BasicModElement?, colNames: List<String>, isUnique: Boolean, override var type: String? = null) :
  BasicModIndex(name, parent, colNames, isUnique), MysqlIndex {
  /**
   * Empty until set.
   */
  override var prefixLengths: List<Int> = emptyList()
}
/**
 * Timing (turn) and the set of events must be given at construction; definer starts null.
 */
class MysqlModTrigger(name: String, parent: BasicModElement?, source: String?, override var turn: TrigTurn, override var events: Set<TrigEvent>) :
  BasicModTrigger(name, parent, source), MysqlTrigger {
  override var definer: String? = null
}
