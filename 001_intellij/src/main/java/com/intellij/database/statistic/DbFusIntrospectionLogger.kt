/*
 * Forwards introspection session start and finish events to the introspection collector. It also
 * gives each data source a count of its schemas, of the schemas that are introspected, and of the
 * objects inside the introspection scope; the model-loading statistics read these counts.
 */
package com.intellij.database.statistic

import com.intellij.database.dataSource.DataSourceSchemaMapping
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.introspection.DatabaseIntrospectionSession
import com.intellij.database.introspection.DatabaseModelLoader
import com.intellij.database.model.DasModel
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.util.DbImplUtil

class DbFusIntrospectionLogger : DatabaseModelLoader.Listener {
  override fun started(session: DatabaseIntrospectionSession) {
    DbFusIntrospectionCollector.logStarted(session)
  }

  override fun finished(session: DatabaseIntrospectionSession, result: DatabaseModelLoader.FinishedState) {
    DbFusIntrospectionCollector.logFinished(session, result)
  }

  internal data class ObjectCounts(val schemas: Int, val visibleSchemas: Int, val total: Int) {
    companion object {
      fun countObjects(ds: LocalDataSource, model: DasModel? = ds.model): ObjectCounts {
        // A data source without a model gives all-zero counts instead of failing. The default
        // argument takes the data source's own model.
        if (model == null) return ObjectCounts(0, 0, 0)
        var schemas = 0
        var visibleSchemas = 0

        // schemas are only counted, so there is no need to descend into them
        for (schema in model.traverser().expand { it !is BasicSchema }.filter(BasicSchema::class.java)) {
          ++schemas
          // A schema counts as visible only when the schema mapping marks it as introspected, so
          // visibleSchemas can never exceed schemas.
          if (DataSourceSchemaMapping.isIntrospected(ds, schema)) {
            ++visibleSchemas
          }
        }

        // This walks the whole model a second time and counts only the objects that fall within
        // the data source's introspection scope.
        val total = DbImplUtil.traverseVisibleObjects(model.traverser(), ds.getIntrospectionScope()).count()
        return ObjectCounts(schemas, visibleSchemas, total)
      }
    }
  }
}
