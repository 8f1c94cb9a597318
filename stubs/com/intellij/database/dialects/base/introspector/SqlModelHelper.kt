// Stands in for the introspection's SQL model builder, which fills model elements from the CREATE statements a dialect's parser gives.
package com.intellij.database.dialects.base.introspector

import com.intellij.database.model.basic.BasicElement
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.psi.SqlCreateStatement

/** The dialect the server's source texts are parsed in, and the builder of model elements from its statements. */
class SqlModelHelper(val dialect: SqlLanguageDialect) {
  val builder: SqlModelBuilder = SqlModelBuilder()
  val builderContext: SqlModelBuilder.Context = SqlModelBuilder.Context()
}

class SqlModelBuilder {
  class Context

  /** No dialect parser of the build gives the statements of a server's source texts: there is nothing to build from. */
  fun build(element: BasicElement, statement: SqlCreateStatement, context: Context) {
  }
}
