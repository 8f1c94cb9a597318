package com.intellij.database.dialects.base.introspector

import com.intellij.database.Dbms
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicSchema

/**
 * An introspector of a server with one database, which is the model's root: the tasks come down to
 * listing its schemas and running a schema retriever over each one.
 */
abstract class BaseSingleDatabaseIntrospector<R, S : BasicSchema> protected constructor(
  context: DBIntrospectionContext,
  nature: Nature,
  dbms: Dbms,
  modelFactory: ModelFactory,
) : BaseNativeIntrospector<R, R, S>(context, nature, dbms, modelFactory) where R : BasicModRoot, R : BasicDatabase {

  /** Lists the schemas in a transaction of its own and applies them to the model. */
  protected abstract fun retrieveAndApplySchemas()

  /**
   * Lists the schemas without a shared transaction, since retrieveAndApplySchemas opens its own.
   */
  override fun introspectNamespaces() {
    retrieveAndApplySchemas()
  }

  /** The retriever of the native definitions (the sources the server gives) of the database's objects; none by default. */
  protected open fun createNativeRetriever(transaction: DBTransaction, database: R): BaseNativeRetriever<R>? = null

  /** The elements' definitions by kind, with the nested elements' when asked; an element the server gives none for is left out. */
  override fun introspectNativeDefinitions(elements: Iterable<BasicElement>, withNestedElements: Boolean): Map<BasicElement, Array<String>> {
    // Depth-first, with each element before its children.
    fun withNested(e: BasicElement): Sequence<BasicElement> = sequenceOf(e) + e.children.asSequence().flatMap(::withNested)
    // A nested element can appear twice when its parent is also given; distinct below removes the
    // duplicates.
    val all = if (withNestedElements) elements.flatMap { withNested(it).toList() } else elements.toList()
    val result = LinkedHashMap<BasicElement, Array<String?>>()
    inTransactionUnit { tran ->
      val retriever = createNativeRetriever(tran, root) ?: return@inTransactionUnit
      // One call per kind, with each element passed once.
      for ((kind, ofKind) in all.distinct().groupBy { it.kind }) retriever.retrieveNativeDefinitionsFor(kind, ofKind, result)
    }
    // Any element with a null chunk is dropped, so the cast to non-null arrays holds.
    @Suppress("UNCHECKED_CAST")
    return result.filterValues { chunks -> chunks.all { it != null } } as Map<BasicElement, Array<String>>
  }

  /** The retriever of the root, the one database. */
  abstract inner class BaseDatabaseRetriever<DD : R>(transaction: DBTransaction) :
    AbstractDatabaseRetriever<DD>(transaction, @Suppress("UNCHECKED_CAST") (root as DD))

  abstract inner class BaseNativeRetriever<DD : R>(@JvmField val transaction: DBTransaction) {
    /** Puts into result the definition chunks of each of the elements of the kind. */
    abstract fun retrieveNativeDefinitionsFor(kind: ObjectKind, elements: Iterable<BasicElement>, result: MutableMap<BasicElement, Array<String?>>)
  }
}
