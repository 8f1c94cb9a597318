/*
 * Migrates in-memory model nodes to version 4.53 by renaming type-related properties to their
 * StoredType names. One rename applies to every node, and kind-specific renames are chosen by the
 * model's dbms.
 */
package com.intellij.database.model.serialization.converters

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.serialization.Converter
import com.intellij.database.model.serialization.ModelMem
import com.intellij.database.model.serialization.ModelSerializationFun.find

// Renames type properties to their "StoredType" names
internal object Converter_4_53 : Converter(4, 53) {
  override fun convertMem(modelMem: ModelMem) {
    // Read once. ModelConverters aligns it with the root node's Dbms before converters run, so it
    // reflects the stored database.
    val dbms = modelMem.dbms

    for (n in modelMem.nodes) {
      // Applies to every node regardless of dbms or kind. find returns null for an absent
      // property, so nodes without it are skipped.
      find(n.properties, "DasType")?.name = "StoredType"
      // The dbms checks form an else-if chain, so at most one database's renames run per node.
      if (dbms.isCassandra) {
        if (n.kind == ObjectKind.AGGREGATE.code()) {
          find(n.properties, "StateType")?.name = "StateStoredType"
        }
      }
      else if (dbms.isDb2) {
        // Only INDEX and OBJECT_TYPE nodes carry Db2-specific renames, and other kinds fall
        // through the when unchanged.
        when (n.kind) {
          ObjectKind.INDEX.code() -> {
            find(n.properties, "XmlDasType")?.name = "XmlStoredType"
            find(n.properties, "XmlDasTypeHashed")?.name = "XmlTypeHashed"
          }
          ObjectKind.OBJECT_TYPE.code() -> {
            find(n.properties, "SourceType")?.name = "SourceStoredType"
            find(n.properties, "ArrayIndexType")?.name = "ArrayIndexStoredType"
          }
        }
      }
      else if (dbms.isMicrosoft) {
        when (n.kind) {
          ObjectKind.SEQUENCE.code() -> find(n.properties, "UnderlyingDasType")?.name = "UnderlyingStoredType"
          ObjectKind.PARTITION_FUNCTION.code() -> find(n.properties, "ParameterType")?.name = "ParameterStoredType"
        }
      }
      else if (dbms.isOracle) {
        if (n.kind == ObjectKind.COLLECTION_TYPE.code()) {
          find(n.properties, "ElementType")?.name = "ElementStoredType"
          find(n.properties, "IndexElementType")?.name = "IndexElementStoredType"
        }
      }
      else if (dbms.isPostgres) {
        // Each property is renamed independently, so a node missing some of them still gets the
        // others renamed.
        when (n.kind) {
          ObjectKind.AGGREGATE.code() -> {
            find(n.properties, "TransitionDasType")?.name = "TransitionStoredType"
            find(n.properties, "MovingStateType")?.name = "MovingStateStoredType"
          }
          ObjectKind.OPERATOR.code() -> {
            find(n.properties, "LeftType")?.name = "LeftStoredType"
            find(n.properties, "RightType")?.name = "RightStoredType"
            find(n.properties, "ResultType")?.name = "ResultStoredType"
          }
          ObjectKind.OPERATOR_CLASS.code() -> {
            find(n.properties, "InType")?.name = "InStoredType"
            find(n.properties, "KeyType")?.name = "KeyStoredType"
          }
        }
      }
    }
  }
}
