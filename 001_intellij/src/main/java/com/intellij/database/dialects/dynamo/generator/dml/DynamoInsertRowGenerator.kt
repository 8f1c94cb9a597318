/*
 * Writes an INSERT for a DynamoDB table in PartiQL form: it emits INSERT INTO, then the table name
 * and VALUE, then a braced list of 'column':value pairs. The base insert generator supplies the
 * columns and value writers, and the pairs are paired up by position.
 */
package com.intellij.database.dialects.dynamo.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.dml.BaseInsertRowsGenerator
import com.intellij.database.dialects.base.generator.dml.braces
import com.intellij.database.dialects.base.generator.dml.singleQuoted
import com.intellij.database.model.DasObject
import com.intellij.database.script.generator.dml.InsertRowsTask
import com.intellij.database.util.DdlBuilder
import com.intellij.util.Consumer

class DynamoInsertRowGenerator(task: InsertRowsTask, dbms: Dbms) : BaseInsertRowsGenerator(task, dbms) {
  override fun sqlInsertInto(builder:DdlBuilder, table:DasObject, columns:List<String>, values:List<Consumer<DdlBuilder>>) {
    with(builder) {
      keyword("INSERT").space()
      keyword("INTO").space()
      identifier(table.name).space()
      keyword("VALUE").space()
      braces {
        var first = true
        // zip stops at the shorter list, so any extra columns or values are dropped.
        for ((column, value) in columns.zip(values)) {
          if (!first) {
            plain(", ")
          }
          else {
            first = false
          }
          // For example, columns [id, name] with values 1 and 'x' produce {'id':1, 'name':'x'}.
          singleQuoted(column)
          symbol(":")
          value.consume(this)
        }
      }
    }
  }

}
