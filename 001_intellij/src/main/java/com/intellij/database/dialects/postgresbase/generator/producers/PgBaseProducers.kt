package com.intellij.database.dialects.postgresbase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterLikeColumnWithType
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicTableOrViewColumn

/** ALTER of a column of the PostgreSQL family: its type changes with `alter column ... type`. */
open class PgBaseAlterTableColumn<T : BasicTableOrViewColumn>(context: ScriptingContext, elements: ElementAlteration<out T>) :
  AlterLikeColumnWithType<T>(context, elements) {
  override fun produceAlterType() {
    // Writes only the new type's specification after alterColumn(); no conversion expression
    // follows it.
    newCoding { alterColumn() + "type" + element.dataType.specification }
  }
}

/** A producer whose statement may name the element's owner. */
interface PgBaseOwnerAwareProducer {
  fun appendOwnerOption()
}

/** CREATE DATABASE of the PostgreSQL family: the name, then the database's options. */
open class PgBaseCreateDatabase<T : BasicDatabase>(context: ScriptingContext, element: T) : CreateProducer<T>(context, element) {
  override fun produceCreate() {
    newCoding {
      +"create" + getObjectType() + nameScr(true)
      // The options follow the name inside the same coding, so an override of appendOptions that
      // drops the super call also drops the owner.
      appendOptions()
    }
  }

  /** The options after the name: the owner, for a producer that writes it. */
  open fun appendOptions() {
    (this as? PgBaseOwnerAwareProducer)?.appendOwnerOption()
  }
}
