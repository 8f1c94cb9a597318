package com.intellij.database.model.serialization

import com.intellij.database.model.basic.BasicHierarchicalObject
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.util.Version

/**
 * Upgrades a stored model that was written before the given serialization version.
 */
abstract class Converter(major: Int, minor: Int) {
  /**
   * Converter(4, 53) applies to models stored before 4.53. convertMem runs on the stored nodes,
   * and applyMem runs once the live model is built.
   */
  val version: Version = Version.of(major, minor)

  /** Upgrades the stored nodes in place, before the live model is built of them. */
  abstract fun convertMem(modelMem: ModelMem)

  /** Upgrades the live model built of [modelMem], [getter] giving the element a stored node became; most converters have nothing to do here. */
  open fun applyMem(modelMem: ModelMem, model: BasicModModel, getter: (ModelElementMem) -> BasicHierarchicalObject) {}

  /** Upgrades a live model made before the converter's version; most converters have nothing to do here. */
  open fun convertModel(model: BasicModModel) {}
}
