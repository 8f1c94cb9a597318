/*
 * Declares the interfaces of the generic model, with no classes of their own. Schemas, tables and
 * constraints get generic base types. Each GenericMod interface pairs one of these, or a basic
 * type, with BasicModNamedElement, whose setName lets the object's name be changed.
 */
package com.intellij.database.model.generic

import com.intellij.database.model.basic.BasicArgument
import com.intellij.database.model.basic.BasicCheck
import com.intellij.database.model.basic.BasicConstraint
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicSchemaObject
import com.intellij.database.model.basic.BasicSequence
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.basic.BasicTableOrViewColumn
import com.intellij.database.model.basic.BasicTrigger
import com.intellij.database.model.basic.BasicView

/**
 * The generic model: the objects of a database the tools know only through JDBC metadata. The `GenericMod*` interfaces are
 * its objects as an editor changes them, named by `GenericMetaModel`; nothing builds a generic model here.
 */
interface GenericSchema : BasicSchema
interface GenericTable : BasicTable {
  /**
   * Looks only at the direct parent. A table right under a GenericSchema gets that schema. A table
   * under any other parent, or under none, gets null, and no ancestor further up is searched.
   */
  override fun getSchema(): GenericSchema? = parent as? GenericSchema
}
interface GenericConstraint : BasicConstraint

/**
 * Every GenericMod interface adds BasicModNamedElement, the type that
 * ModPositioningNamingFamily.renewAt renames members through.
 */
interface GenericModDatabase : BasicDatabase, BasicModNamedElement
interface GenericModSchema : GenericSchema, BasicModNamedElement
interface GenericModSequence : BasicSequence, BasicModNamedElement
interface GenericModTable : GenericTable, BasicModNamedElement
interface GenericModView : BasicView, BasicModNamedElement
interface GenericModRoutine : GenericRoutine, BasicModNamedElement
interface GenericModPackage : BasicSchemaObject, BasicModNamedElement
/**
 * A routine inside a package still counts as a GenericRoutine, while the package itself is only a
 * schema object.
 */
interface GenericModPackageRoutine : GenericRoutine, BasicModNamedElement
interface GenericModTableColumn : BasicTableColumn, BasicModNamedElement
interface GenericModIndex : GenericIndex, BasicModNamedElement
interface GenericModKey : GenericKey, BasicModNamedElement
interface GenericModForeignKey : GenericForeignKey, BasicModNamedElement
/**
 * A check that also counts as a GenericConstraint, so code handling generic constraints takes it
 * too.
 */
interface GenericModCheck : BasicCheck, GenericConstraint, BasicModNamedElement
interface GenericModTrigger : BasicTrigger, BasicModNamedElement
interface GenericModViewColumn : BasicTableOrViewColumn, BasicModNamedElement
interface GenericModArgument : BasicArgument, BasicModNamedElement
