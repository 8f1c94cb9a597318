/*
 * Builds Postgres DROP statements for database model elements. createDropProducer picks a producer
 * class from the element's runtime type and hands any other type to the base generator. Each
 * producer's produce writes one statement into the enclosing generator's builder inside a coding
 * block. The statement is the drop keyword, then the optional ifExists part, the scripted name,
 * and usually the optional restrictCascade part. The producers are inner classes so they can use
 * the generator's members, such as builder, naming and currentScopeName.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.model.DataType
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.postgres.PostgresCollation
import com.intellij.database.model.postgres.PostgresDefType
import com.intellij.database.model.postgres.PostgresForeignDataWrapper
import com.intellij.database.model.postgres.PostgresForeignServer
import com.intellij.database.model.postgres.PostgresForeignTable
import com.intellij.database.model.postgres.PostgresIndex
import com.intellij.database.model.postgres.PostgresMatView
import com.intellij.database.model.postgres.PostgresOperator
import com.intellij.database.model.postgres.PostgresRole
import com.intellij.database.model.postgres.PostgresRule
import com.intellij.database.model.postgres.PostgresSequence
import com.intellij.database.model.postgres.PostgresTrigger
import com.intellij.database.model.postgres.PostgresUserMapping
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

class PostgresDropGenerator(
  context: ScriptingContext,
  task: ScriptingTask,
) : PostgresBaseDropGenerator(context, task) {
  /**
   * Branches are tried from top to bottom, so if an element matched more than one type, the
   * earlier branch would win.
   */
  override fun createDropProducer(element: BasicElement): DropProducer<*> = when (element) {
    is PostgresRole -> PostgresDropRole(element)
    is PostgresCollation -> PostgresDropCollation(element)
    is PostgresForeignTable -> PostgresDropForeignTable(element)
    is PostgresForeignDataWrapper -> PostgresDropForeignDataWrapper(element)
    is PostgresOperator -> PostgresDropOperator(element)
    is PostgresRule -> PostgresDropRule(element)
    is PostgresForeignServer -> PostgresDropForeignServer(element)
    is PostgresDefType -> PostgresDropType(element)
    is PostgresUserMapping -> PostgresDropUserMapping(element)
    is PostgresMatView -> PostgresDropMatView(element)
    is PostgresIndex -> PostgresDropIndex(element)
    is PostgresTrigger -> PostgresDropTrigger(element)
    is PostgresSequence -> PostgresDropSequence(element)
    else -> super.createDropProducer(element)
  }

  inner class PostgresDropRole(element: PostgresRole) : DropProducer<PostgresRole>(element) {
    /**
     * Unlike most producers here, this one passes no restrictCascade part, so a role drop never
     * ends with restrict or cascade.
     */
    override fun produce() = coding {
      builder.phrase("drop role", ifExists(), currentScopeName(element))
    }
  }

  inner class PostgresDropCollation(element: PostgresCollation) : DropProducer<PostgresCollation>(element) {
    override fun produce() = coding {
      builder.phrase("drop collation", ifExists(),
                     currentScopeName(element), restrictCascade())
    }
  }

  inner class PostgresDropForeignTable(element: PostgresForeignTable) : DropProducer<PostgresForeignTable>(element) {
    override fun produce() = coding {
      builder.phrase("drop foreign table", ifExists(),
                     currentScopeName(element), restrictCascade())
    }
  }

  inner class PostgresDropForeignDataWrapper(element: PostgresForeignDataWrapper) : DropProducer<PostgresForeignDataWrapper>(element) {
    override fun produce() = coding {
      builder.phrase("drop foreign data wrapper", ifExists(),
                     currentScopeName(element), restrictCascade())
    }
  }

  inner class PostgresDropOperator(element: PostgresOperator) : DropProducer<PostgresOperator>(element) {
    override fun produce() = coding {
      // The schema prefix is added only when the operator has a schema name and useSchemaName
      // accepts it; otherwise the operator stays unqualified. For schema s, the prefix is the
      // scripted name of s followed by a dot.
      val schemaName = element.schemaName.let { if (it != null && useSchemaName(it)) naming.nameToScript(it) + "." else "" }
      // An operator is identified by its name plus both operand types. realName is written as it
      // stands, not passed through naming. For example, this gives s.+(<left type>, <right type>),
      // where each type falls back to none as defined below.
      builder.phrase("drop operator", ifExists(), schemaName +
                                                  "${element.realName}(${element.leftType.opType()}, ${element.rightType.opType()})", restrictCascade())
    }

    // An unknown operand type is written as "none" (unary operators)
    fun DataType.opType() = if (this == DataType.UNKNOWN) "none" else script(this)
  }

  inner class PostgresDropRule(element: PostgresRule) : DropProducer<PostgresRule>(element) {
    override fun produce() = coding {
      // The name is scripted without a schema scope, and "on " ends with a space so the table name
      // can be appended directly after it.
      builder.words(
        "drop rule", ifExists(),
        naming.nameToScript(element.name),
        "on "
      )
      // If the rule has no likeTable, appendOrErr is given null together with the "table is
      // unknown" message instead of a table name.
      builder.appendOrErr(element.likeTable?.let { currentScopeName(it) }, false) { "table is unknown" }
      // restrictCascade can be null, and then nothing is appended. The leading space is added here
      // because append, unlike words and phrase, puts nothing between parts.
      builder.append(restrictCascade()?.let { " $it" } ?: "")
    }
  }

  inner class PostgresDropForeignServer(element: PostgresForeignServer) : DropProducer<PostgresForeignServer>(element) {
    override fun produce() = coding {
      builder.phrase("drop server", ifExists(),
                     currentScopeName(element), restrictCascade())
    }
  }

  inner class PostgresDropType(element: PostgresDefType) : DropProducer<PostgresDefType>(element) {
    override fun produce() = coding {
      builder.phrase("drop type", ifExists(),
                     currentScopeName(element), restrictCascade())
    }
  }

  inner class PostgresDropUserMapping(element: PostgresUserMapping) : DropProducer<PostgresUserMapping>(element) {
    override fun produce() = coding {
      // A user mapping drop has no restrictCascade part. The statement ends after the foreign
      // server name.
      builder.words("drop user mapping", ifExists(), "for ")
      // The user is scripted with naming.nameToScript rather than currentScopeName, so it gets no
      // scope prefix. The foreign server below does go through currentScopeName.
      builder.appendOrErr(element.user?.let { naming.nameToScript(it) }, false) { "user is unknown" }
      builder.words(" on ")
      builder.appendOrErr(element.foreignServer?.let { currentScopeName(it) }, true) { "foreign server is unknown" }
    }
  }

  inner class PostgresDropMatView(element: PostgresMatView) : DropProducer<PostgresMatView>(element) {
    override fun produce() = coding {
      builder.phrase("drop materialized view", ifExists(),
                     currentScopeName(element), restrictCascade())
    }
  }

  /**
   * Extends the base DropIndex producer and only replaces produce, so the statement uses the
   * Postgres drop index form.
   */
  inner class PostgresDropIndex(element: PostgresIndex) : DropIndex(element) {
    override fun produce() = coding {
      builder.phrase("drop index", ifExists(), currentScopeName(element), restrictCascade())
    }
  }

  inner class PostgresDropTrigger(element: PostgresTrigger) : DropTrigger(element) {
    /**
     * Builds the statement the same way as PostgresDropRule: the unscoped trigger name, then "on "
     * and the table, with a null likeTable going to appendOrErr.
     */
    override fun produce() = coding {
      builder.words(
        "drop trigger", ifExists(),
        naming.nameToScript(element.name),
        "on "
      )
      builder.appendOrErr(element.likeTable?.let { currentScopeName(it) }, false) { "table is unknown" }
      builder.append(restrictCascade()?.let { " $it" } ?: "")
    }
  }

  /**
   * Extends DropSequence and, like the index producer, overrides only produce.
   */
  inner class PostgresDropSequence(element: PostgresSequence) : DropSequence(element) {
    override fun produce() = coding {
      builder.phrase("drop sequence", ifExists(), currentScopeName(element), restrictCascade())
    }
  }
}
