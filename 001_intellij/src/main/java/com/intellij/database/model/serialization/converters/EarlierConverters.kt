/*
 * Declares one stateless singleton Converter for each stored-model version from 2.7 to 4.52, each
 * identified only by the major and minor numbers it passes to Converter, which become its version.
 * ModelImporter runs the converters through CONVERTERS.convertMem on the stored nodes, then
 * applyMem once the live model is built. For every object here, convertMem has an empty body and
 * applyMem and convertModel keep Converter's empty defaults, so none of them changes the nodes,
 * the dbms or the live model.
 */
package com.intellij.database.model.serialization.converters

import com.intellij.database.model.serialization.Converter
import com.intellij.database.model.serialization.ModelMem

/*
 * The converters before 4.53 that ModelConverters lists. What each of them changed in a stored model is not in the
 * repository (only Converter_4_53 is): each takes its place in the version order and passes the stored model on unchanged,
 * so a model stored before 4.53 is upgraded by Converter_4_53 alone.
 */

internal object Converter_2_7 : Converter(2, 7) {
  /**
   * The empty body returns at once, so the stored nodes, their properties in stored order and
   * ModelMem.dbms stay exactly as ModelImporter read them from the file.
   */
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_0 : Converter(4, 0) {
  override fun convertMem(modelMem: ModelMem) {}
}

/**
 * Being an object with no fields, this single instance holds no state between imports, so one
 * model's conversion cannot affect the next.
 */
internal object Converter_4_1 : Converter(4, 1) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_2 : Converter(4, 2) {
  override fun convertMem(modelMem: ModelMem) {}
}

/**
 * ModelImporter reads a stored "4.10" by splitting on '.' and parsing each part as an integer,
 * giving 4 and 10. That matches Version.of(4, 10) here and not Converter_4_1's (4, 1), because the
 * minor number is an integer, not a decimal fraction.
 */
internal object Converter_4_10 : Converter(4, 10) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_12 : Converter(4, 12) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_14 : Converter(4, 14) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_16 : Converter(4, 16) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_17 : Converter(4, 17) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_20 : Converter(4, 20) {
  override fun convertMem(modelMem: ModelMem) {}
}

/**
 * Internal visibility keeps these objects usable only inside the module, where the converter list
 * refers to them.
 */
internal object Converter_4_21 : Converter(4, 21) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_22 : Converter(4, 22) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_24 : Converter(4, 24) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_25 : Converter(4, 25) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_26 : Converter(4, 26) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_27 : Converter(4, 27) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_28 : Converter(4, 28) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_29 : Converter(4, 29) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_31 : Converter(4, 31) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_32 : Converter(4, 32) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_33 : Converter(4, 33) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_34 : Converter(4, 34) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_35 : Converter(4, 35) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_36 : Converter(4, 36) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_37 : Converter(4, 37) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_38 : Converter(4, 38) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_39 : Converter(4, 39) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_40 : Converter(4, 40) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_41 : Converter(4, 41) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_42 : Converter(4, 42) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_43 : Converter(4, 43) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_44 : Converter(4, 44) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_45 : Converter(4, 45) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_46 : Converter(4, 46) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_47 : Converter(4, 47) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_48 : Converter(4, 48) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_49 : Converter(4, 49) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_50 : Converter(4, 50) {
  override fun convertMem(modelMem: ModelMem) {}
}

internal object Converter_4_51 : Converter(4, 51) {
  override fun convertMem(modelMem: ModelMem) {}
}

/**
 * This is the highest version declared here, one minor step below
 * ModelSerializationVersions.CURRENT_VERSION, which is 4.53.
 */
internal object Converter_4_52 : Converter(4, 52) {
  override fun convertMem(modelMem: ModelMem) {}
}
