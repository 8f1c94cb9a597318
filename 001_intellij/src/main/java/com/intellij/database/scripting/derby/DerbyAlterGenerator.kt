/*
 * Builds Derby SQL ALTER statements for model changes. It picks a Derby-specific producer for
 * tables, columns, indexes and schemas, and hands any other element kind to the base generator.
 * Each producer writes into a shared builder inside coding blocks. Renames emit a rename ... to
 * statement, and column changes go through alterColumn. Changes Derby cannot express become error
 * comments in the script instead of SQL. Creating and dropping use the creator and dropper passed
 * to the constructor.
 */
package com.intellij.database.scripting.derby

import com.intellij.database.model.DataType
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.model.derby.DerbyIndex
import com.intellij.database.model.derby.DerbySchema
import com.intellij.database.model.derby.DerbyTable
import com.intellij.database.model.derby.DerbyTableColumn
import com.intellij.database.scripting.BaseAlterGenerator
import com.intellij.database.scripting.ScriptingCapabilities
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.UNSUPPORTED
import com.intellij.database.util.BasicPaths

class DerbyAlterGenerator(
  context: ScriptingContext,
  task: ScriptingTask,
  creator: DerbyCreatingGenerator,
  dropper: DerbyDropGenerator
) : BaseAlterGenerator(context, task) {
  inner class DerbyAlterTable(elements: ElementAlteration<out DerbyTable>) : BaseAlterGenerator.AlterTable<DerbyTable>(elements) {
    override fun produceRename() {
      coding {
        builder.words("rename table", currentScopeName(element, fromName()), "to ")
        val name = toName()?.let { naming.nameToScript(it) }
        // If no target name can be scripted, "???" is written with an error. The statement stays
        // visibly incomplete instead of losing its target.
        if (name == null) builder.append("???", eoln = true, error = "unknown table name") else builder.append(name, eoln = true)
      }
    }
  }

  inner class DerbyAlterTableColumn(elements: ElementAlteration<out DerbyTableColumn>) : BaseAlterGenerator.AlterTableColumn<DerbyTableColumn>(elements) {
    override fun produceRename() {
      coding {
        builder.words("rename column", currentScopeName(element, fromName()), "to ")
        val name = toName()?.let { naming.nameToScript(it) }
        if (name == null) builder.append("???", eoln = true, error = "unknown column name") else builder.append(name, eoln = true)
      }
    }

    // Only a VARCHAR column can change its type, and only to a VARCHAR that is not shorter
    override fun produceAlterType() {
      // Example: VARCHAR(20) to VARCHAR(50) emits set data type. VARCHAR(50) to VARCHAR(20) gives
      // the length error. INTEGER to BIGINT gives the type error.
      if (element.dataType.isVarchar() && to.dataType.isVarchar()) {
        if (to.dataType.length < element.dataType.length) {
          coding { builder.appendErrorComment("Derby allows only increasing VARCHAR length") }
        }
        else {
          coding {
            alterColumn(element, toName())
            builder.phrase(" set data type", script(to.dataType))
          }
        }
      }
      else {
        coding { builder.appendErrorComment("Derby allows only VARCHAR type to be altered") }
      }
    }

    /**
     * The type name is compared without regard to case, so both VARCHAR and varchar match.
     */
    private fun DataType.isVarchar() = typeName.equals("varchar", ignoreCase = true)

    override fun produceAlterNullable() {
      coding {
        alterColumn(element, toName())
        // The clause depends only on the target column's isNotNull flag, whatever the source
        // column's nullability was.
        builder.append(if (to.isNotNull) " not null" else " null")
      }
    }

    override fun produceAlterDefault() {
      coding {
        alterColumn(element, toName())
        // A null target default becomes drop default. Any non-null expression is passed unchanged
        // to set default.
        if (to.defaultExpression == null) builder.append(" drop default") else builder.phrase(" set default", to.defaultExpression)
      }
    }
  }

  inner class DerbyAlterIndex(elements: ElementAlteration<out DerbyIndex>) : BaseAlterGenerator.AlterIndex<DerbyIndex>(elements) {
    /**
     * Returns true unconditionally, so every index alteration reports a rename.
     */
    override fun hasRename(): Boolean {
      return true
    }

    override fun produceRename() {
      coding {
        builder.words("rename index", currentScopeName(element, fromName()), "to ")
        val name = toName()?.let { naming.nameToScript(it) }
        if (name == null) builder.append("???", eoln = true, error = "unknown index name") else builder.append(name, eoln = true)
      }
    }
  }

  inner class DerbyAlterSchema(elements: ElementAlteration<out DerbySchema>) : BaseAlterGenerator.AlterSchema<DerbySchema>(elements) {
    override fun produceRename() {
      // The schema's display path is included so the unsupported rename can be found in the
      // script.
      coding { builder.appendErrorComment("Derby doesn't support schema rename ${BasicPaths.of(element).displayName} :(") }
    }

    override fun canRename(): ScriptingCapabilities.VersionedCapability<Boolean> {
      // Marks schema rename as unsupported, matching the error comment that produceRename writes.
      return UNSUPPORTED
    }
  }

  override fun createAlterProducer(elements: ElementAlteration<*>): AlterProducer<*> {
    // Dispatches on the runtime type of the source element. cast narrows the alteration to the
    // matched element type before the producer is built.
    return when (val element = elements.sourceElement) {
      is DerbyTable -> DerbyAlterTable(elements.cast(element))
      is DerbyTableColumn -> DerbyAlterTableColumn(elements.cast(element))
      is DerbyIndex -> DerbyAlterIndex(elements.cast(element))
      is DerbySchema -> DerbyAlterSchema(elements.cast(element))
      else -> super.createAlterProducer(elements)
    }
  }

  /**
   * Every comment alteration, for any element kind, becomes only an error comment.
   */
  override fun <T : BasicElement> AlterProducer<T>.genericAlterComment() {
    coding { builder.appendErrorComment("Derby doesn't support comments :(") }
  }

  /**
   * Overrides the base properties with the constructor's Derby-typed generators.
   */
  override val creator: DerbyCreatingGenerator = creator

  override val dropper: DerbyDropGenerator = dropper
}
