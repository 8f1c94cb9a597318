/*
 * Picks, for each altered element, the producer that scripts its change. Redshift external tables
 * and users get producers that only override renaming, passing alterRename the object keyword
 * "table" or "user". Every other element kind goes to the inherited Postgres handling.
 */
package com.intellij.database.scripting.redshift

import com.intellij.database.model.redshift.RedshiftExternalTable
import com.intellij.database.model.redshift.RedshiftUser
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.postgres.PostgresBaseAlterGenerator

open class RedshiftAlterGenerator(
  context: ScriptingContext, task: ScriptingTask,
  override val creator: RedshiftCreatingGenerator, override val dropper: RedshiftDropGenerator
) : PostgresBaseAlterGenerator(context, task, creator, dropper) {

  /**
   * Dispatch looks at the alteration's source element. The type check is on that element, not on
   * elements, so elements has to be cast to the matching generic type by hand.
   */
  override fun createAlterProducer(elements: ElementAlteration<*>): AlterProducer<*> {
    @Suppress("unchecked_cast")
    val element = elements.sourceElement
    return when (element) {
      is RedshiftExternalTable -> RedshiftAlterExternalTable(elements as ElementAlteration<out RedshiftExternalTable>)
      is RedshiftUser -> RedshiftAlterUser(elements as ElementAlteration<out RedshiftUser>)
      else -> super.createAlterProducer(elements)
    }
  }


  /**
   * Only renaming differs here; for an external table the rename goes through alterRename with the
   * keyword "table".
   */
  private inner class RedshiftAlterExternalTable(elements: ElementAlteration<out RedshiftExternalTable>) :
          AlterProducer<RedshiftExternalTable>(elements) {
    override fun produceRename() {
      alterRename(this, "table")
    }
  }

  /**
   * Works like the external table producer, but passes the keyword "user" to alterRename.
   */
  private inner class RedshiftAlterUser(elements: ElementAlteration<out RedshiftUser>) : AlterProducer<RedshiftUser>(elements) {
    override fun produceRename() {
      alterRename(this, "user")
    }
  }

}
