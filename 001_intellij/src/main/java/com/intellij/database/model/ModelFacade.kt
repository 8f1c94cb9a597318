package com.intellij.database.model

import com.intellij.database.Dbms
import com.intellij.database.dialects.clickhouse.model.CHouseModModel
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.mysql.MysqlModModel
import com.intellij.database.model.postgres.PostgresModModel
import com.intellij.database.model.redshift.RedshiftModModel

/** What the program knows of the model of one DBMS: here, the class of the model that introspection fills. */
class ModelFacade private constructor(val metaModel: Meta) {
  /**
   * The class that introspection fills for the DBMS.
   */
  class Meta(val apiClass: Class<out BasicModModel>)

  companion object {
    /**
     * Products that share a model class map to it: GREENPLUM with POSTGRES, MARIA with MYSQL. A
     * DBMS missing here gets BasicModModel.
     */
    private val modelClasses: Map<Dbms, Class<out BasicModModel>> = mapOf(
      Dbms.POSTGRES to PostgresModModel::class.java,
      Dbms.GREENPLUM to PostgresModModel::class.java,
      Dbms.MYSQL to MysqlModModel::class.java,
      Dbms.MARIA to MysqlModModel::class.java,
      Dbms.REDSHIFT to RedshiftModModel::class.java,
      Dbms.CLICKHOUSE to CHouseModModel::class.java,
    )

    /** A DBMS without a model of its own gets the basic one. */
    @JvmStatic
    fun forDbms(dbms: Dbms): ModelFacade = ModelFacade(Meta(modelClasses[dbms] ?: BasicModModel::class.java))
  }
}
