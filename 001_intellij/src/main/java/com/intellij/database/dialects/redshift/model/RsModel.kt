package com.intellij.database.dialects.redshift.model

import com.intellij.database.model.redshift.RedshiftExternalTableColumn
import com.intellij.database.model.redshift.RedshiftSharedDatabase
import com.intellij.database.model.redshift.RedshiftTableColumn

/** The Redshift model under the names the current generator's producers give it. */
typealias RsTableColumn = RedshiftTableColumn
/**
 * Aliases, not new types: an Rs value is the Redshift model object itself.
 */
typealias RsExternalTableColumn = RedshiftExternalTableColumn
typealias RsSharedDatabase = RedshiftSharedDatabase
