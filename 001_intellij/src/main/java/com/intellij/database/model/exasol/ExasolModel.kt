package com.intellij.database.model.exasol

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.NameValue
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.*
import com.intellij.database.model.families.Family
import com.intellij.database.model.families.ListFamily
import com.intellij.database.model.properties.ExasolScriptType
import com.intellij.database.model.properties.SequenceIdentity
import com.intellij.database.util.Case
import com.intellij.database.util.Casing

/** The Exasol model and the kinds of its objects; the Mod classes build it in memory. */
interface ExasolModel : BasicModel

interface ExasolSchema : BasicSchema
/** A schema whose tables an adapter script reads from outside the database. */
interface ExasolVirtualSchema : ExasolSchema {
  /**
   * The schema and name of the adapter script, and the properties it is given; both names may be
   * null.
   */
  val adapterSchema: String?
  val adapterName: String?
  val properties: List<NameValue>
}
interface ExasolTable : BasicTable {
  /**
   * The table's columns in their order; the Mod table reads them anew from its children on each
   * access.
   */
  val columns: Family<out ExasolTableColumn>
}
interface ExasolForeignTable : ExasolTable
interface ExasolView : BasicView
interface ExasolTableColumn : BasicTableColumn {
  /** The column is one of the table's distribution keys. */
  val isDistKey: Boolean
}
interface ExasolKey : BasicKey
interface ExasolForeignKey : BasicForeignKey
interface ExasolRoutine : BasicRoutine {
  /** The statement as the server keeps it. */
  val originalSourceText: CharSequence? get() = sourceText?.text
}
/** A Lua, UDF or adapter script, kept as its source text. */
interface ExasolScript : BasicSchemaObject, BasicSourceAware {
  /**
   * Lua, UDF or adapter, as ExasolScriptType tells them apart.
   */
  val scriptType: ExasolScriptType
  val originalSourceText: CharSequence? get() = sourceText?.text
}
interface ExasolUser : BasicAuxiliaryObject
interface ExasolRole : BasicAuxiliaryObject
/** The address and user of an outside system. */
interface ExasolConnection : BasicAuxiliaryObject {
  /**
   * Either may be null when the server gives none.
   */
  val connectionString: String?
  val user: String?
}

/**
 * Unquoted names are folded as Casing(UPPER, EXACT) gives.
 */
class ExasolModModel : BasicModModel(Casing(Case.UPPER, Case.EXACT)), ExasolModel

class ExasolModSchema(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SCHEMA, name, parent), ExasolSchema
class ExasolModTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE, name, parent), ExasolTable {
  /**
   * A new family on each read, so columns added or dropped since show at once.
   */
  override val columns: Family<ExasolModTableColumn> get() = ListFamily(children.filterIsInstance<ExasolModTableColumn>())
}
class ExasolModView(name: String, parent: BasicModElement?, source: String?) : BasicModView(name, parent, source), ExasolView
class ExasolModTableColumn(name: String, parent: BasicModElement?, dataType: DataType) : BasicModTableColumn(name, parent, dataType), ExasolTableColumn {
  /**
   * False until introspection or an editor sets it.
   */
  override var isDistKey: Boolean = false
  /**
   * Null until set: the column draws from no sequence identity.
   */
  override var sequenceIdentity: SequenceIdentity? = null
}
class ExasolModKey(name: String, parent: BasicModElement?, isPrimary: Boolean, colNames: List<String>) : BasicModKey(name, parent, isPrimary, colNames), ExasolKey
/**
 * Every routine here is of the FUNCTION kind.
 */
class ExasolModRoutine(name: String, parent: BasicModElement?, source: String?) : BasicModRoutine(name, parent, DasRoutine.Kind.FUNCTION, source), ExasolRoutine
