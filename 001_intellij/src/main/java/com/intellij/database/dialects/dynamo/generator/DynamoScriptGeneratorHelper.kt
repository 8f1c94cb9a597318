/*
 * Chooses how drop statements are produced for DynamoDB. A table gets its own drop producer, and
 * every other element falls through to the base helper's choice.
 */
package com.intellij.database.dialects.dynamo.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.dialects.dynamo.generator.producers.DynamoDropTable
import com.intellij.database.dialects.dynamo.model.DynamoTable
import com.intellij.database.model.basic.BasicElement

/** The producer that drops DynamoDB tables; the other elements get the base producers. */
object DynamoScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.DYNAMO) {
  /**
   * Matching is by type, so any element implementing DynamoTable gets DynamoDropTable, whatever
   * its concrete class.
   */
  override fun createDropProducerImpl(context: ScriptingContext, element: BasicElement): DropProducer<*> = when (element) {
    is DynamoTable -> DynamoDropTable(context, element)
    else -> super.createDropProducerImpl(context, element)
  }
}
