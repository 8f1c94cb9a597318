package com.intellij.database.dialects.base.introspector

import com.intellij.database.Dbms
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.basic.BasicModDatabase
import com.intellij.database.model.basic.BasicModMultiDatabaseRoot
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicSchema

/**
 * An introspector of a server with several databases under the model's root, each with its schemas; the databases and schemas
 * are told apart by their object ids.
 */
abstract class BaseMultiDatabaseIntrospector<R, D : BasicModDatabase, S : BasicSchema> protected constructor(
  context: DBIntrospectionContext,
  nature: Nature,
  dbms: Dbms,
  modelFactory: ModelFactory,
) : BaseNativeIntrospector<R, D, S>(context, nature, dbms, modelFactory) where R : BasicModRoot, R : BasicModMultiDatabaseRoot {

  /**
   * Narrows the return type, so each database gets a retriever of this inner class, bound to this
   * introspector.
   */
  abstract override fun createDatabaseRetriever(transaction: DBTransaction, database: D): BaseDatabaseRetriever

  /** The retriever of one database: its schemas are applied to the database it retrieves. */
  abstract inner class BaseDatabaseRetriever(transaction: DBTransaction, database: D) : AbstractDatabaseRetriever<D>(transaction, database)
}
