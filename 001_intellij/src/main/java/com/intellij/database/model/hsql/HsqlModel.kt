/*
 * Declares the HSQLDB object kinds as interfaces over the basic model, plus the Mod classes that
 * build them in memory. Each Mod class hands its name and parent to a BasicModElement-derived
 * base. The plain classes fix the ObjectKind themselves: DATABASE, SCHEMA, TABLE, SEQUENCE,
 * SYNONYM or ALIAS_TYPE. The rest take it from specialised bases such as BasicModView, BasicModKey
 * or BasicModTrigger. Unlike in some models, keys, foreign keys and checks share no common
 * constraint interface here.
 */
package com.intellij.database.model.hsql

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.*
import com.intellij.database.util.Case
import com.intellij.database.util.Casing

/** The HSQLDB model and the kinds of its objects; the Mod classes build it in memory. */
interface HsqlModel : BasicModel

interface HsqlDatabase : BasicDatabase
interface HsqlSchema : BasicSchema
interface HsqlTable : BasicTable
interface HsqlView : BasicView
interface HsqlSequence : BasicSequence
interface HsqlSynonym : BasicSchemaObject
/**
 * User-defined types; HsqlModDefType creates them with the ALIAS_TYPE kind rather than a kind of
 * their own.
 */
interface HsqlDefType : BasicSchemaObject
interface HsqlRoutine : BasicRoutine
interface HsqlTableColumn : BasicTableColumn
interface HsqlKey : BasicKey
interface HsqlForeignKey : BasicForeignKey
interface HsqlCheck : BasicCheck
/**
 * Indexes and triggers are also schema objects; keys, foreign keys and checks are not.
 */
interface HsqlIndex : BasicIndex, BasicSchemaObject
interface HsqlTrigger : BasicTrigger, BasicSchemaObject

class HsqlModModel : BasicModModel(Casing(Case.UPPER, Case.EXACT)), HsqlModel

class HsqlModDatabase(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.DATABASE, name, parent), HsqlDatabase
class HsqlModSchema(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SCHEMA, name, parent), HsqlSchema
class HsqlModTable(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.TABLE, name, parent), HsqlTable
class HsqlModView(name: String, parent: BasicModElement?, source: String?) : BasicModView(name, parent, source), HsqlView
class HsqlModSequence(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SEQUENCE, name, parent), HsqlSequence
class HsqlModSynonym(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SYNONYM, name, parent), HsqlSynonym
/**
 * The ALIAS_TYPE kind is what marks these elements as HsqlDefType objects among a schema's
 * children.
 */
class HsqlModDefType(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.ALIAS_TYPE, name, parent), HsqlDefType
/**
 * The source defaults to null, so a routine can be built without its text.
 */
class HsqlModRoutine(name: String, parent: BasicModElement?, routineKind: DasRoutine.Kind, source: String? = null) : BasicModRoutine(name, parent, routineKind, source), HsqlRoutine
class HsqlModTableColumn(name: String, parent: BasicModElement?, dataType: DataType) : BasicModTableColumn(name, parent, dataType), HsqlTableColumn
class HsqlModKey(name: String, parent: BasicModElement?, isPrimary: Boolean, colNames: List<String>) : BasicModKey(name, parent, isPrimary, colNames), HsqlKey
class HsqlModForeignKey(name: String, parent: BasicModElement?, colNames: List<String>, refSchemaName: String?, refTableName: String, refColNames: List<String>) :
  BasicModForeignKey(name, parent, colNames, refSchemaName, refTableName, refColNames), HsqlForeignKey
class HsqlModCheck(name: String, parent: BasicModElement?, predicate: String) : BasicModCheck(name, parent, predicate), HsqlCheck
class HsqlModIndex(name: String, parent: BasicModElement?, colNames: List<String>, isUnique: Boolean) : BasicModIndex(name, parent, colNames, isUnique), HsqlIndex
/**
 * The trigger's source may be null; its kind comes from BasicModTrigger.
 */
class HsqlModTrigger(name: String, parent: BasicModElement?, source: String?) : BasicModTrigger(name, parent, source), HsqlTrigger
