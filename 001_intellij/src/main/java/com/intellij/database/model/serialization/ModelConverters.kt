/*
 * Upgrades stored database models from older serialization versions by running a fixed chain of
 * converters over them. Each converter carries a version. Only converters newer than the model's
 * stored version run, in list order, so each step sees the output of the steps before it.
 * convertMem converts the in-memory form, and applyMem and convertModel hand the same selection
 * the built model. Around the in-memory pass, the model's dbms is synced with the Dbms property of
 * its root node, because converters can branch on the dbms.
 */
package com.intellij.database.model.serialization

import com.intellij.database.Dbms
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicHierarchicalObject
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.serialization.converters.Converter_2_7
import com.intellij.database.model.serialization.converters.Converter_4_0
import com.intellij.database.model.serialization.converters.Converter_4_1
import com.intellij.database.model.serialization.converters.Converter_4_10
import com.intellij.database.model.serialization.converters.Converter_4_12
import com.intellij.database.model.serialization.converters.Converter_4_14
import com.intellij.database.model.serialization.converters.Converter_4_16
import com.intellij.database.model.serialization.converters.Converter_4_17
import com.intellij.database.model.serialization.converters.Converter_4_2
import com.intellij.database.model.serialization.converters.Converter_4_20
import com.intellij.database.model.serialization.converters.Converter_4_21
import com.intellij.database.model.serialization.converters.Converter_4_22
import com.intellij.database.model.serialization.converters.Converter_4_24
import com.intellij.database.model.serialization.converters.Converter_4_25
import com.intellij.database.model.serialization.converters.Converter_4_26
import com.intellij.database.model.serialization.converters.Converter_4_27
import com.intellij.database.model.serialization.converters.Converter_4_28
import com.intellij.database.model.serialization.converters.Converter_4_29
import com.intellij.database.model.serialization.converters.Converter_4_31
import com.intellij.database.model.serialization.converters.Converter_4_32
import com.intellij.database.model.serialization.converters.Converter_4_33
import com.intellij.database.model.serialization.converters.Converter_4_34
import com.intellij.database.model.serialization.converters.Converter_4_35
import com.intellij.database.model.serialization.converters.Converter_4_36
import com.intellij.database.model.serialization.converters.Converter_4_37
import com.intellij.database.model.serialization.converters.Converter_4_38
import com.intellij.database.model.serialization.converters.Converter_4_39
import com.intellij.database.model.serialization.converters.Converter_4_40
import com.intellij.database.model.serialization.converters.Converter_4_41
import com.intellij.database.model.serialization.converters.Converter_4_42
import com.intellij.database.model.serialization.converters.Converter_4_43
import com.intellij.database.model.serialization.converters.Converter_4_44
import com.intellij.database.model.serialization.converters.Converter_4_45
import com.intellij.database.model.serialization.converters.Converter_4_46
import com.intellij.database.model.serialization.converters.Converter_4_47
import com.intellij.database.model.serialization.converters.Converter_4_48
import com.intellij.database.model.serialization.converters.Converter_4_49
import com.intellij.database.model.serialization.converters.Converter_4_50
import com.intellij.database.model.serialization.converters.Converter_4_51
import com.intellij.database.model.serialization.converters.Converter_4_52
import com.intellij.database.model.serialization.converters.Converter_4_53
import com.intellij.database.util.Version

internal class ModelConverters {
  /**
   * Order matters: getConverters keeps this sequence, so converters run oldest first and each
   * works on the result of the ones before it.
   */
  private val ourConverters = listOf(
    Converter_2_7,
    Converter_4_0,
    Converter_4_1,
    Converter_4_2,
    Converter_4_10,
    Converter_4_12,
    Converter_4_14,
    Converter_4_16,
    Converter_4_17,
    Converter_4_20,
    Converter_4_21,
    Converter_4_22,
    Converter_4_24,
    Converter_4_25,
    Converter_4_26,
    Converter_4_27,
    Converter_4_28,
    Converter_4_29,
    Converter_4_31,
    Converter_4_32,
    Converter_4_33,
    Converter_4_34,
    Converter_4_35,
    Converter_4_36,
    Converter_4_37,
    Converter_4_38,
    Converter_4_39,
    Converter_4_40,
    Converter_4_41,
    Converter_4_42,
    Converter_4_43,
    Converter_4_44,
    Converter_4_45,
    Converter_4_46,
    Converter_4_47,
    Converter_4_48,
    Converter_4_49,
    Converter_4_50,
    Converter_4_51,
    Converter_4_52,
    Converter_4_53
  )

  /**
   * Selects converters whose version is strictly above ver, and a model at or past CURRENT_VERSION
   * gets none. For example, a stored version of 4.45 skips every converter at 4.45 or below and
   * yields the rest in list order. The sequence is lazy, so the filter runs only as it is
   * iterated.
   */
  private fun getConverters(ver: Version): Sequence<Converter> {
    if (ver.isOrGreater(ModelSerializationVersions.CURRENT_VERSION)) {
      return emptySequence()
    }
    // only converters newer than the stored version apply
    return ourConverters.asSequence().filter { !ver.isOrGreater(it.version) }
  }

  fun convertMem(modelMem: ModelMem) {
    val ver = modelMem.version
    // Models already at the current version are left untouched, including their dbms.
    if (ver.isOrGreater(ModelSerializationVersions.CURRENT_VERSION)) {
      return
    }
    // Syncs dbms first so converters that branch on modelMem.dbms see the database named by the
    // root node.
    alignDbmsWithRoot(modelMem)
    for (it in getConverters(ver)) {
      it.convertMem(modelMem)
    }
    // Synced again because a converter may have changed the root's Dbms property.
    alignDbmsWithRoot(modelMem)
  }

  /**
   * Lets each applicable converter adjust the built model, mapping in-memory elements to model
   * objects through getter. Selection uses modelMem.version as convertMem does.
   */
  fun applyMem(modelMem: ModelMem, model: BasicModModel, getter: (ModelElementMem) -> BasicHierarchicalObject) {
    for (it in getConverters(modelMem.version)) {
      it.applyMem(modelMem, model, getter)
    }
  }

  /**
   * Copies the root node's Dbms property into modelMem.dbms. Nothing changes if there is no root
   * node, if the property is missing or already matches, or if Dbms.byName does not recognise it,
   * so an unknown name keeps the existing dbms.
   */
  private fun alignDbmsWithRoot(modelMem: ModelMem) {
    val root = modelMem.findFirst { it.kind == ObjectKind.ROOT.code() } ?: return
    val dbmsName = root.getProperty("Dbms")
    if (dbmsName == modelMem.dbms.name) {
      return
    }
    val dbms: Dbms? = if (dbmsName != null) Dbms.byName(dbmsName) else null
    if (dbms != null) {
      modelMem.dbms = dbms
    }
  }

  /**
   * Runs the model-level step of every converter newer than since.
   */
  fun convertModel(model: BasicModModel, since: Version) {
    for (it in getConverters(since)) {
      it.convertModel(model)
    }
  }
}
