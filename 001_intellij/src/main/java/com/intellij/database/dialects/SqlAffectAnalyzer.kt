package com.intellij.database.dialects

import com.intellij.database.Dbms
import com.intellij.database.DbmsExtension
import com.intellij.database.dialects.base.BaseAffectAnalyzer
import com.intellij.database.introspection.Impactees
import com.intellij.database.model.DasDataSource
import com.intellij.database.util.SearchPath
import com.intellij.psi.PsiElement

/** Tells which objects of a data source the statements of an executed script create, alter or drop. */
interface SqlAffectAnalyzer {
  /**
   * [searchPath] may be null.
   */
  fun determineAffectedObjects(dataSource: DasDataSource, script: List<PsiElement>, searchPath: SearchPath?): Impactees

  /**
   * forDbms matches extensions by DBMS name and takes the first; without a match a new base
   * analyzer is made on each call.
   */
  companion object {
    /** Analyzers are looked up per product through this extension point. */
    @JvmField
    val EP: DbmsExtension<SqlAffectAnalyzer> = DbmsExtension("com.intellij.database.affectAnalyzer")

    /** The product's analyzer; a product without one of its own gets the base analyzer. */
    @JvmStatic
    fun forDbms(dbms: Dbms): SqlAffectAnalyzer = EP.allExtensions().firstOrNull { it.dbms == dbms.name }?.instance ?: BaseAffectAnalyzer()
  }
}
