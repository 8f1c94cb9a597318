/*
 * Drops a DynamoDB table by emitting the text "drop table" followed by the table's name.
 */
package com.intellij.database.dialects.dynamo.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.DropTable
import com.intellij.database.dialects.dynamo.model.DynamoTable

class DynamoDropTable(context: ScriptingContext, element: DynamoTable) : DropTable<DynamoTable>(context, element) {
  override fun produceDrop() {
    // The name is appended as element.name, without going through an identifier-quoting call.
    newCoding { +"drop table" plus element.name }

  }
}
