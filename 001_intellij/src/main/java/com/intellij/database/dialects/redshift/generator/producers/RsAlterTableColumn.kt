/*
 * Generates alteration scripts for ordinary table columns on top of the Postgres-family column
 * producer. Default, nullability and stored type are declared unalterable, and their produce hooks
 * emit a not-supported notice through the context helper instead of SQL. Encoding is the one flag
 * handled here and becomes an alter-column encode statement. All other flags go to the parent.
 */
package com.intellij.database.dialects.redshift.generator.producers

import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.postgresbase.generator.producers.PgBaseAlterTableColumn
import com.intellij.database.dialects.redshift.model.RsTableColumn
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities

class RsAlterTableColumn(context: ScriptingContext, elements: ElementAlteration<out RsTableColumn>) :
  PgBaseAlterTableColumn<RsTableColumn>(context, elements) {
  override fun canAlter(prop: BasicMetaId): ScriptingCapabilities.VersionedCapability<Boolean?> = when (prop) {
    RsTableColumn.DEFAULT_EXPRESSION -> UNSUPPORTED
    RsTableColumn.NOT_NULL -> UNSUPPORTED
    RsTableColumn.STORED_TYPE -> UNSUPPORTED
    else -> super<PgBaseAlterTableColumn>.canAlter(prop)
  }

  /**
   * ENCODING is intercepted before the parent sees it, and the produced set reaches the parent
   * only in the fallback branch.
   */
  override fun produceFlag(id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    when (id) {
      RsTableColumn.ENCODING -> produceAlterEncoding()
      else -> super<PgBaseAlterTableColumn>.produceFlag(id, produced)
    }
  }

  override fun produceAlterDefault() {
    context.helper.produceAlterNotSupported(data, RsTableColumn.DEFAULT_EXPRESSION)
  }

  override fun produceAlterType() {
    context.helper.produceAlterNotSupported(data, RsTableColumn.STORED_TYPE)
  }

  override fun produceAlterNullable() {
    context.helper.produceAlterNotSupported(data, RsTableColumn.NOT_NULL)
  }

  private fun produceAlterEncoding() {
    newCoding {
      // The statement is the parent's alter-column prefix, then the encode keyword, then the
      // element's current encoding value.
      alterColumn() + "encode" + element.encoding
    }
  }
}
