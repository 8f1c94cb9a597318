/*
 * Builds DROP statements for HSQLDB model elements. createDropProducer picks a producer by the
 * element's runtime type, and anything it does not match goes to the base generator. Each inner
 * producer writes one statement inside coding, using the builder and naming helpers. Producers for
 * columns, keys, foreign keys and checks first write an alter-table head for the owning table,
 * then append a drop clause. The other producers drop the object by its current-scope name.
 * Because the producers are inner classes, they can reach the enclosing generator's members.
 */
package com.intellij.database.scripting.hsql

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.hsql.HsqlCheck
import com.intellij.database.model.hsql.HsqlDefType
import com.intellij.database.model.hsql.HsqlForeignKey
import com.intellij.database.model.hsql.HsqlIndex
import com.intellij.database.model.hsql.HsqlKey
import com.intellij.database.model.hsql.HsqlRoutine
import com.intellij.database.model.hsql.HsqlSchema
import com.intellij.database.model.hsql.HsqlSequence
import com.intellij.database.model.hsql.HsqlSynonym
import com.intellij.database.model.hsql.HsqlTable
import com.intellij.database.model.hsql.HsqlTableColumn
import com.intellij.database.model.hsql.HsqlTrigger
import com.intellij.database.model.hsql.HsqlView
import com.intellij.database.scripting.BaseDropGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

class HsqlDropGenerator(context: ScriptingContext, task: ScriptingTask) : BaseDropGenerator(context, task) {
  /**
   * The branches are tested in order, so an element that matches several listed types gets the
   * first matching producer. Unmatched elements fall through to the base implementation.
   */
  override fun createDropProducer(element: BasicElement): DropProducer<*> {
    return when (element) {
      is HsqlSchema -> HsqlDropSchema(element)
      is HsqlTable -> HsqlDropTable(element)
      is HsqlTableColumn -> HsqlDropTableColumn(element)
      is HsqlKey -> HsqlDropKey(element)
      is HsqlForeignKey -> HsqlDropForeignKey(element)
      is HsqlCheck -> HsqlDropCheck(element)
      is HsqlIndex -> HsqlDropIndex(element)
      is HsqlSequence -> HsqlDropSequence(element)
      is HsqlTrigger -> HsqlDropTrigger(element)
      is HsqlView -> HsqlDropView(element)
      is HsqlRoutine -> HsqlDropRoutine(element)
      is HsqlSynonym -> HsqlDropSynonym(element)
      is HsqlDefType -> HsqlDropDefType(element)
      else -> super.createDropProducer(element)
    }
  }

  inner class HsqlDropSchema(element: HsqlSchema) : DropProducer<HsqlSchema>(element) {
    override fun produce() {
      coding {
        // The schema is dropped by its current-scope name, and the ifExists and restrictCascade
        // helpers supply the optional parts of the phrase. The same pattern is used for tables,
        // sequences and views.
        builder.phrase("drop schema", ifExists(), currentScopeName(element), restrictCascade())
      }
    }
  }

  inner class HsqlDropTable(element: HsqlTable) : DropProducer<HsqlTable>(element) {
    override fun produce() {
      coding {
        builder.phrase("drop table", ifExists(), currentScopeName(element), restrictCascade())
      }
    }
  }

  inner class HsqlDropTableColumn(element: HsqlTableColumn) : DropProducer<HsqlTableColumn>(element) {
    override fun produce() {
      coding {
        // alterTable on the column's owning table writes the start of the statement. The phrase
        // below begins with a space so it joins that start, giving a shape like alter table T drop
        // column C followed by the restrictCascade part.
        element.likeTable.alterTable()
        builder.phrase(" drop column", naming.nameToScript(element.name), restrictCascade())
      }
    }
  }

  inner class HsqlDropKey(element: HsqlKey) : DropProducer<HsqlKey>(element) {
    override fun produce() {
      coding {
        element.likeTable.alterTable()
        // A primary key is dropped without its name and without a restrictCascade part. Any other
        // key is dropped as a named constraint, in the same form used for foreign keys and checks.
        if (element.isPrimary) {
          builder.phrase(" drop primary key")
        }
        else {
          builder.phrase(" drop constraint", naming.nameToScript(element.name), restrictCascade())
        }
      }
    }
  }

  inner class HsqlDropForeignKey(element: HsqlForeignKey) : DropProducer<HsqlForeignKey>(element) {
    override fun produce() {
      coding {
        element.likeTable.alterTable()
        builder.phrase(" drop constraint", naming.nameToScript(element.name), restrictCascade())
      }
    }
  }

  inner class HsqlDropCheck(element: HsqlCheck) : DropProducer<HsqlCheck>(element) {
    override fun produce() {
      coding {
        element.likeTable.alterTable()
        builder.phrase(" drop constraint", naming.nameToScript(element.name), restrictCascade())
      }
    }
  }

  inner class HsqlDropIndex(element: HsqlIndex) : DropProducer<HsqlIndex>(element) {
    override fun produce() {
      coding {
        // Unlike the table, schema, sequence and view phrases, the index phrase has no
        // restrictCascade part.
        builder.phrase("drop index", ifExists(), currentScopeName(element))
      }
    }
  }

  inner class HsqlDropSequence(element: HsqlSequence) : DropProducer<HsqlSequence>(element) {
    override fun produce() {
      coding {
        builder.phrase("drop sequence", ifExists(), currentScopeName(element), restrictCascade())
      }
    }
  }

  inner class HsqlDropTrigger(element: HsqlTrigger) : DropProducer<HsqlTrigger>(element) {
    override fun produce() {
      coding {
        // Triggers and synonyms are dropped by scoped name alone, with neither an ifExists nor a
        // restrictCascade part.
        builder.phrase("drop trigger", currentScopeName(element))
      }
    }
  }

  inner class HsqlDropView(element: HsqlView) : DropProducer<HsqlView>(element) {
    override fun produce() {
      coding {
        builder.phrase("drop view", ifExists(), currentScopeName(element), restrictCascade())
      }
    }
  }

  inner class HsqlDropRoutine(element: HsqlRoutine) : DropProducer<HsqlRoutine>(element) {
    override fun produce() {
      coding {
        val routineKind = element.routineKind
        // The routine kind picks the keyword, and any kind other than function or procedure falls
        // back to routine. For example, a FUNCTION element yields drop function, then its scoped
        // name, then the restrictCascade part.
        val tp = when (routineKind) {
          DasRoutine.Kind.FUNCTION -> "function"
          DasRoutine.Kind.PROCEDURE -> "procedure"
          else -> "routine"
        }
        builder.phrase("drop", tp, currentScopeName(element), restrictCascade())
      }
    }
  }

  inner class HsqlDropSynonym(element: HsqlSynonym) : DropProducer<HsqlSynonym>(element) {
    override fun produce() {
      coding {
        builder.phrase("drop synonym", currentScopeName(element))
      }
    }
  }

  inner class HsqlDropDefType(element: HsqlDefType) : DropProducer<HsqlDefType>(element) {
    override fun produce() {
      coding {
        // Types call cascade() in place of restrictCascade(), after the ifExists part and the
        // scoped name.
        builder.phrase("drop type", ifExists(), currentScopeName(element), cascade())
      }
    }
  }
}
