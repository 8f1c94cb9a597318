/*
 * Holds the in-memory model of a ClickHouse server as a tree. The root is also the one database
 * and owns the families of schemas, routines, users and roles, and each schema owns families of
 * tables, views and materialized views. Each family builds its elements with the lambda it is
 * given and passes the owner as parent, so renewing a name in a family creates a child in the
 * right place. Tables, views and materialized views share one base that keeps the UUID, the
 * temporary flag and a column family ordered by position.
 */
package com.intellij.database.dialects.clickhouse.model

import com.intellij.database.model.DasObject
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicArrangedElement
import com.intellij.database.model.basic.BasicAuxiliaryObject
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicMatView
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicModRoutine
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicSourceAware
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.basic.BasicTableOrViewColumn
import com.intellij.database.model.basic.BasicView
import com.intellij.database.model.families.ModNamingFamily
import com.intellij.database.model.families.ModPositioningNamingFamily
import com.intellij.database.model.properties.ColumnKind
import com.intellij.database.scripting.CompositeText
import com.intellij.database.types.DasType
import com.intellij.database.types.DasUnresolvedTypeReference
import com.intellij.database.util.Case
import com.intellij.database.util.Casing

/** The ClickHouse model: one server whose databases are the schemas of the root, with the functions, users and roles of the server. */
class CHouseModModel : BasicModModel(CHouseRoot())

/**
 * getCasing ignores the kind and the context and returns defaultCasing for every element.
 */
class CHouseRoot : BasicModRoot(Casing(Case.EXACT, Case.EXACT)), BasicDatabase {
  /**
   * The family is private and reached through getSchemas, which overrides the database accessor
   * with the narrower CHouseSchema family type.
   */
  private val schemas: ModNamingFamily<CHouseSchema> = ModNamingFamily(this, ObjectKind.SCHEMA) { CHouseSchema(it, this) }
  override fun getSchemas(): ModNamingFamily<CHouseSchema> = schemas
  /** The functions the users defined. */
  val routines: ModNamingFamily<CHouseRoutine> = ModNamingFamily(this, ObjectKind.ROUTINE) { CHouseRoutine(it, this) }
  /**
   * Users take the USER kind made with ObjectKind.create at the end of the file, while roles use
   * the predefined ObjectKind.ROLE.
   */
  val users: ModNamingFamily<CHouseUser> = ModNamingFamily(this, USER) { CHouseUser(it, this) }
  val roles: ModNamingFamily<CHouseRole> = ModNamingFamily(this, ObjectKind.ROLE) { CHouseRole(it, this) }

  override fun getCasing(kind: ObjectKind, context: DasObject): Casing = defaultCasing
}

class CHouseSchema(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SCHEMA, name, parent), BasicSchema {
  /** The database the connection works in. */
  var current: Boolean = false
  /**
   * isCurrent only mirrors current, which stays false until something outside the class sets it.
   */
  override val isCurrent: Boolean get() = current

  val tables: ModNamingFamily<CHouseTable> = ModNamingFamily(this, ObjectKind.TABLE) { CHouseTable(it, this) }
  val views: ModNamingFamily<CHouseView> = ModNamingFamily(this, ObjectKind.VIEW) { CHouseView(it, this) }
  val matViews: ModNamingFamily<CHouseMatView> = ModNamingFamily(this, ObjectKind.MAT_VIEW) { CHouseMatView(it, this) }
}

/**
 * column builds a column from its name and the owning element; the subclasses pass a column
 * constructor such as ::CHouseTableColumn.
 */
abstract class CHouseModLikeTable<C : CHouseLikeColumn>(kind: ObjectKind, name: String, parent: BasicModElement?, column: (String, BasicModElement) -> C) :
  BasicModElement(kind, name, parent), CHouseLikeTable {
  private var uuid: String? = null
  private var temporary: Boolean = false
  /**
   * The lambda passes this as parent, so every column the family creates belongs to this table or
   * view.
   */
  private val columnFamily = CHouseColumns(this) { column(it, this) }

  override fun getUuid(): String? = uuid
  override fun setUuid(uuid: String?) {
    this.uuid = uuid
  }

  override fun isTemporary(): Boolean = temporary
  override fun setTemporary(temporary: Boolean) {
    this.temporary = temporary
  }

  override fun getColumns(): ModPositioningNamingFamily<C> = columnFamily
}

class CHouseTable(name: String, parent: BasicModElement?) : CHouseModLikeTable<CHouseTableColumn>(ObjectKind.TABLE, name, parent, ::CHouseTableColumn), BasicTable {
  var engine: String? = null
  /** The parameters of the engine, as the table's statement gives them. */
  var engineParams: String? = null

  /**
   * The qualified super call makes isTemporary return the flag kept by CHouseModLikeTable and set
   * through setTemporary.
   */
  override fun isTemporary(): Boolean = super<CHouseModLikeTable>.isTemporary()
}

class CHouseView(name: String, parent: BasicModElement?) : CHouseModLikeTable<CHouseLikeColumn>(ObjectKind.VIEW, name, parent, ::CHouseLikeColumn), BasicView {
  override var sourceText: CompositeText? = null
}

class CHouseMatView(name: String, parent: BasicModElement?) :
  CHouseModLikeTable<CHouseLikeColumn>(ObjectKind.MAT_VIEW, name, parent, ::CHouseLikeColumn), BasicMatView, BasicSourceAware {
  /** The engine of the table the view stores its rows in. */
  var engine: String? = null
  override var sourceText: CompositeText? = null
}

/** The columns of a table or view, kept in the order of their positions. */
private class CHouseColumns<C : CHouseLikeColumn>(owner: BasicModElement, creator: (String) -> C) :
  ModPositioningNamingFamily<C>(owner, ObjectKind.COLUMN, { true }, creator) {
  // Children are reordered by position. For example, columns at positions 3, 1 and 2 end up as 1,
  // 2, 3, and because sortedBy is stable, equal positions keep their current order.
  override fun sort() {
    owner.reorder(sortedBy { it.position })
  }
}

/** A column of a view; its type is what the server gives. */
open class CHouseLikeColumn(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.COLUMN, name, parent), BasicTableOrViewColumn, BasicArrangedElement {
  override var position: Short = 0
  /**
   * dataType is worked out from storedType on each read, so setting storedType changes dataType. A
   * new column reads as UNKNOWN at position 0.
   */
  var storedType: DasType = DasUnresolvedTypeReference.of(DataType.UNKNOWN)
  override val dataType: DataType get() = storedType.toDataType()
  var notNull: Boolean = false
  /**
   * isNotNull is read-only and reflects notNull, which is false until set.
   */
  override val isNotNull: Boolean get() = notNull
}

class CHouseTableColumn(name: String, parent: BasicModElement?) : CHouseLikeColumn(name, parent), BasicTableColumn {
  override var defaultExpression: String? = null
  /** A column the server computes: on reading (ALIAS) or on writing (MATERIALIZED). */
  var columnKind: ColumnKind = ColumnKind.NORMAL
  /**
   * isComputed is derived from columnKind alone: every kind except NORMAL counts as computed,
   * whether or not defaultExpression is set.
   */
  override val isComputed: Boolean get() = columnKind != ColumnKind.NORMAL
}

class CHouseRoutine(name: String, parent: BasicModElement?) : BasicModRoutine(name, parent, DasRoutine.Kind.FUNCTION) {
  override var sourceText: CompositeText? = null
}

class CHouseUser(name: String, parent: BasicModElement?) : BasicModElement(USER, name, parent), BasicAuxiliaryObject

class CHouseRole(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.ROLE, name, parent), BasicAuxiliaryObject

/**
 * Private to this file and created once, this kind is shared by the root's user family and by
 * every CHouseUser.
 */
private val USER: ObjectKind = ObjectKind.create("user")
