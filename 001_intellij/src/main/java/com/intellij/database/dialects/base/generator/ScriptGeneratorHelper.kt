package com.intellij.database.dialects.base.generator

import com.intellij.database.Dbms
import com.intellij.database.DbmsExtension
import com.intellij.database.dialects.base.generator.producers.AlterLikeColumnWithType
import com.intellij.database.dialects.base.generator.producers.AlterNotSupportedException
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.AlterViewColumn
import com.intellij.database.dialects.base.generator.producers.CreateForeignKey
import com.intellij.database.dialects.base.generator.producers.CreateIndex
import com.intellij.database.dialects.base.generator.producers.CreateKey
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.base.generator.producers.CreateTable
import com.intellij.database.dialects.base.generator.producers.CreateTableColumn
import com.intellij.database.dialects.base.generator.producers.CreateTrigger
import com.intellij.database.dialects.base.generator.producers.CreateView
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.dialects.base.generator.producers.DropTable
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicForeignKey
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicKey
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTableOrViewColumn
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.basic.BasicTrigger
import com.intellij.database.model.basic.BasicView

/**
 * What the current generator knows of one product: the producer of each element and the clauses
 * the product accepts. The base answers for the standard SQL objects.
 */
open class ScriptGeneratorHelper(val dbms: Dbms) {
  /** Kinds whose CREATE statements may say OR REPLACE. */
  open val supportsCreateOrReplace: Set<ObjectKind>
    get() = emptySet()

  /** Kinds whose CREATE statements may say IF NOT EXISTS. */
  open val supportsCreateIfNotExists: Set<ObjectKind>
    get() = emptySet()

  /** What ends a statement in a script. */
  open val statementDelimiter: String
    get() = ";"

  /**
   * Not open: a product changes the choice by overriding createProducerImpl, and likewise for the
   * two below.
   */
  fun createProducer(context: ScriptingContext, element: BasicElement): CreateProducer<*> = createProducerImpl(context, element)

  fun createDropProducer(context: ScriptingContext, element: BasicElement): DropProducer<*> = createDropProducerImpl(context, element)

  fun createAlterProducer(context: ScriptingContext, alteration: ElementAlteration<*>): AlterProducer<*>? = createAlterProducerImpl(context, alteration)

  /** A column of a view or a table gets the column producers; other elements are not altered by this generator. */
  @Suppress("UNCHECKED_CAST")
  open fun createAlterProducerImpl(context: ScriptingContext, alteration: ElementAlteration<*>): AlterProducer<*>? = when {
    // Must precede the general column case: a view's column is a BasicTableOrViewColumn too and
    // would otherwise get the table column statements.
    alteration.targetElement is BasicTableOrViewColumn && alteration.targetElement.parent is BasicView ->
      AlterViewColumn(context, alteration as ElementAlteration<out BasicTableOrViewColumn>)
    alteration.targetElement is BasicTableOrViewColumn -> AlterLikeColumnWithType(context, alteration as ElementAlteration<out BasicTableOrViewColumn>)
    else -> null
  }

  /** Tells that the product cannot alter [property] of the element: an error comment takes the statement's place. */
  fun produceAlterNotSupported(alteration: ElementAlteration<*>, property: BasicMetaId): Nothing =
    throw AlterNotSupportedException("${dbms.displayName} cannot alter the ${property.name} of ${alteration.targetElement.kind.code()} ${alteration.targetElement.name}")

  /**
   * An element of no listed kind throws UnsupportedOperationException naming its kind and name; a
   * product helper adds its own kinds by overriding.
   */
  open fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is BasicTable -> CreateTable(context, element)
    is BasicLikeColumn -> CreateTableColumn(context, element)
    is BasicKey -> CreateKey(context, element)
    is BasicForeignKey -> CreateForeignKey(context, element)
    is BasicIndex -> CreateIndex(context, element)
    is BasicView -> CreateView(context, element)
    is BasicTrigger -> CreateTrigger(context, element)
    else -> throw UnsupportedOperationException("${element.kind.code()} ${element.name}: no producer to create it")
  }

  /**
   * Tables get DropTable, which may add temporary, if exists and cascade; every other element gets
   * the generic DropProducer.
   */
  open fun createDropProducerImpl(context: ScriptingContext, element: BasicElement): DropProducer<*> = when (element) {
    is BasicTable -> DropTable(context, element)
    else -> DropProducer(context, element)
  }

  /** Whether the element, created with its table, is written inside the table's statement. */
  open fun isInline(element: BasicElement): Boolean = element is BasicLikeColumn || element is BasicKey || element is BasicForeignKey

  /**
   * The first registered extension whose dbms equals the product's name wins; a product without
   * one gets a new base helper on every call.
   */
  companion object {
    /** Helpers are looked up per product through this extension point. */
    val EP: DbmsExtension<ScriptGeneratorHelper> = DbmsExtension("com.intellij.database.scriptGeneratorHelper")

    /** The product's helper; a product without one of its own gets the base helper. */
    @JvmStatic
    fun forDbms(dbms: Dbms): ScriptGeneratorHelper =
      EP.allExtensions().firstOrNull { it.dbms == dbms.name }?.instance ?: ScriptGeneratorHelper(dbms)
  }
}
