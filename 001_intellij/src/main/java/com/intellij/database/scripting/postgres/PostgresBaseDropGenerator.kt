/*
 * Builds DROP statements for PostgreSQL-family model elements. createDropProducer picks a producer
 * by element type. Each producer's produce writes one statement inside coding, using the builder,
 * naming and the base generator's ifExists and restrictCascade clauses. Column and constraint
 * drops first call alterTable on the owning table and then append their own clause. pgIfExists
 * adds the IF EXISTS clause only when the task targets the Postgres RDBMS, while table, view and
 * schema drops call ifExists directly.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.postgresbase.PostgresBaseArgument
import com.intellij.database.model.postgresbase.PostgresBaseConstraint
import com.intellij.database.model.postgresbase.PostgresBaseDatabase
import com.intellij.database.model.postgresbase.PostgresBaseRoutine
import com.intellij.database.model.postgresbase.PostgresBaseSchema
import com.intellij.database.model.postgresbase.PostgresBaseTable
import com.intellij.database.model.postgresbase.PostgresBaseTableColumn
import com.intellij.database.model.postgresbase.PostgresBaseView
import com.intellij.database.scripting.BaseDropGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.getRdbms
import org.jetbrains.dekaf.Postgres

open class PostgresBaseDropGenerator(context: ScriptingContext, task: ScriptingTask) : BaseDropGenerator(context, task) {
  @Override
  override fun createDropProducer(element: BasicElement): DropProducer<*> {
    // Branches are tested in order and the first match wins, so an element matching several of
    // these types gets the earliest producer; anything else falls back to the base generator.
    return when (element) {
      is PostgresBaseConstraint -> PostgresBaseDropConstraint(element)
      is PostgresBaseTableColumn -> PostgresBaseDropTableColumn(element)
      is PostgresBaseRoutine -> PostgresBaseDropRoutine(element)
      is PostgresBaseView -> PostgresBaseDropView(element)
      is PostgresBaseTable -> PostgresBaseDropTable(element)
      is PostgresBaseDatabase -> PostgresBaseDropDatabase(element)
      is PostgresBaseSchema -> PostgresBaseDropSchema(element)
      else -> super.createDropProducer(element)
    }
  }

  private inner class PostgresBaseDropTable(element: PostgresBaseTable) : DropTable(element) {
    @Override
    override fun produce() {
      coding {
        // The table is named with currentScopeName, while columns, constraints, databases and
        // schemas use naming.nameToScript on the bare name.
        builder.phrase("drop table", ifExists(), element.currentScopeName(), restrictCascade())
      }
    }
  }

  private inner class PostgresBaseDropView(element: PostgresBaseView) : DropView(element) {
    @Override
    override fun produce() {
      coding {
        builder.phrase("drop view", ifExists(), element.currentScopeName(), restrictCascade())
      }
    }
  }

  private inner class PostgresBaseDropTableColumn(element: PostgresBaseTableColumn) : DropTableColumn(element) {
    @Override
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        // The leading space joins this clause onto what alterTable wrote just above, so the two
        // calls must stay in this order.
        builder.phrase(" drop column", pgIfExists(), naming.nameToScript(element.name), restrictCascade())
      }
    }
  }

  private inner class PostgresBaseDropConstraint(element: PostgresBaseConstraint) : DropProducer<PostgresBaseConstraint>(element) {
    @Override
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        builder.phrase(" drop constraint", pgIfExists(), naming.nameToScript(element.name), restrictCascade())
      }
    }
  }

  private inner class PostgresBaseDropDatabase(element: PostgresBaseDatabase) : DropDatabase(element) {
    @Override
    override fun produce() {
      coding {
        // No restrictCascade here, unlike the other producers.
        builder.phrase("drop database", pgIfExists(), naming.nameToScript(element.name))
      }
    }
  }

  private inner class PostgresBaseDropSchema(element: PostgresBaseSchema) : DropSchema(element) {
    @Override
    override fun produce() {
      coding {
        // Uses the generic ifExists() rather than pgIfExists(), so this clause does not depend on
        // the RDBMS check.
        builder.phrase("drop schema", ifExists(), naming.nameToScript(element.name), restrictCascade())
      }
    }
  }

  private inner class PostgresBaseDropRoutine(element: PostgresBaseRoutine) : DropRoutine(element) {
    @Override
    override fun produce() {
      coding {
        // return/result arguments are not part of the function signature
        val args = (element as PostgresBaseRoutine).getArguments().jbi().filter { !it.getArgumentDirection().isReturnOrResult() }.joinToString { arg -> argDesc(arg) }
        builder.phrase("drop function",
                       pgIfExists(),
                       "${element.currentScopeName()}(${args})",
                       restrictCascade())
      }
    }
  }

  protected fun argDesc(arg: PostgresBaseArgument): String {
    val t = arg.dataType.script()
    val dirStr = arg.dirStr
    // Only out and inout get a prefix; other directions give the bare scripted type.
    return if (dirStr == null) t else "$dirStr $t"
  }

  /**
   * Yields null when the task's RDBMS is not Postgres.
   */
  protected fun pgIfExists(): String? = if (isPg()) ifExists() else null
  private fun isPg() = getRdbms(task) == Postgres.RDBMS
}
