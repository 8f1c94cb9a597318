/*
 * Declares the Oracle object kinds, many of which only rename a basic interface, and the Mod
 * classes that build a model in memory. The model's casing is Casing(UPPER, EXACT). A package
 * collects its routines from its children, standalone and package routines collect their arguments
 * the same way, and a package routine finds its package through its parent. Each of these lookups
 * is recomputed on every read, so it reflects the children at that moment.
 */
package com.intellij.database.model.oracle

import com.intellij.database.model.DasArgument
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.*
import com.intellij.database.model.families.Family
import com.intellij.database.model.families.ListFamily
import com.intellij.database.util.Case
import com.intellij.database.util.Casing

/** The Oracle model and the kinds of its objects; the Mod classes build it in memory. */
interface OraModel : BasicModel

interface OraSchema : BasicSchema
interface OraTable : BasicTable
interface OraView : BasicView
interface OraMatView : BasicMatView
/** The log of a table's changes that its materialized views are refreshed from. */
interface OraMatLog : BasicSchemaObject {
  val table: OraTable?
}
interface OraCluster : BasicSchemaObject
interface OraTableColumn : BasicTableColumn
/** A foreign key or check: dropped by its constraint name. */
interface OraConstraint : BasicConstraint
interface OraKey : BasicKey
interface OraForeignKey : BasicForeignKey, OraConstraint
interface OraCheck : BasicCheck, OraConstraint
/** Indexes live in the schema's namespace. */
interface OraIndex : BasicIndex, BasicSchemaObject
/** A domain index's own storage objects. */
interface OraInfraIndex : BasicSchemaObject
interface OraTrigger : BasicTrigger, BasicSchemaObject
interface OraSequence : BasicSequence
interface OraSynonym : BasicSynonym
interface OraObjectType : BasicUserDefinedType
interface OraObjectTypeBody : BasicSchemaObject
interface OraPackage : BasicSchemaObject {
  val routines: List<OraPackageRoutine>
}
interface OraPackageBody : BasicSchemaObject
interface OraTablespace : BasicAuxiliaryObject
interface OraDataFile : BasicAuxiliaryDetail, BasicNamedElement {
  val tablespace: OraTablespace?
}
interface OraArgument : BasicArgument
interface OraRoutine : BasicRoutine, BasicArgumentsOwner {
  /**
   * Narrows the argument family, so every Oracle routine yields Oracle arguments.
   */
  override fun getArguments(): Family<out OraArgument>
}
/** A routine of its own in a schema. */
interface OraSingleRoutine : OraRoutine
/** A routine declared in a package. */
interface OraPackageRoutine : OraRoutine {
  /**
   * Only an OraPackage parent counts; any other parent, or none, gives null.
   */
  val `package`: OraPackage? get() = parent as? OraPackage
}
/** A routine declared inside another routine's body. */
interface OraInnerRoutine : OraRoutine

/**
 * The casing UPPER and EXACT is passed straight to BasicModModel.
 */
class OraModModel : BasicModModel(Casing(Case.UPPER, Case.EXACT)), OraModel

class OraModSchema(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SCHEMA, name, parent), OraSchema
class OraModTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE, name, parent), OraTable
class OraModView(name: String, parent: BasicModElement?, source: String?) : BasicModView(name, parent, source), OraView
class OraModTableColumn(name: String, parent: BasicModElement?, dataType: DataType) : BasicModTableColumn(name, parent, dataType), OraTableColumn
class OraModKey(name: String, parent: BasicModElement?, isPrimary: Boolean, colNames: List<String>) : BasicModKey(name, parent, isPrimary, colNames), OraKey
/**
 * The referenced table is named by schema and table name, and refColNames matches colNames by
 * position.
 */
class OraModForeignKey(name: String, parent: BasicModElement?, colNames: List<String>, refSchemaName: String?, refTableName: String, refColNames: List<String>) :
  BasicModForeignKey(name, parent, colNames, refSchemaName, refTableName, refColNames), OraForeignKey
/**
 * OraIndex is also a schema object, so this class has both roles while building on BasicModIndex.
 */
class OraModIndex(name: String, parent: BasicModElement?, colNames: List<String>, isUnique: Boolean) : BasicModIndex(name, parent, colNames, isUnique), OraIndex
class OraModSequence(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SEQUENCE, name, parent), OraSequence
class OraModPackage(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.PACKAGE, name, parent), OraPackage {
  /**
   * Rebuilt on each read from the children that are OraPackageRoutine, in child order; routines
   * added later appear on the next read.
   */
  override val routines: List<OraPackageRoutine> get() = children.filterIsInstance<OraPackageRoutine>().toList()
}
class OraModSingleRoutine(name: String, parent: BasicModElement?, routineKind: DasRoutine.Kind, source: String? = null) :
  BasicModRoutine(name, parent, routineKind, source), OraSingleRoutine {
  /**
   * Collects the OraModArgument children anew on each call into a ListFamily. The result is a
   * snapshot in child order.
   */
  override fun getArguments(): Family<OraModArgument> = ListFamily(children.filterIsInstance<OraModArgument>())
}
/**
 * Unlike OraModSingleRoutine it takes no source, so BasicModRoutine's default for source applies.
 */
class OraModPackageRoutine(name: String, parent: BasicModElement?, routineKind: DasRoutine.Kind) :
  BasicModRoutine(name, parent, routineKind), OraPackageRoutine {
  /**
   * Same child-based argument snapshot as for standalone routines.
   */
  override fun getArguments(): Family<OraModArgument> = ListFamily(children.filterIsInstance<OraModArgument>())
}
/**
 * The direction defaults to IN.
 */
class OraModArgument(name: String, parent: BasicModElement?, dataType: DataType, direction: DasArgument.Direction = DasArgument.Direction.IN) :
  BasicModArgument(name, parent, dataType, direction), OraArgument
