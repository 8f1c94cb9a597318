package com.intellij.database.model

import com.intellij.database.model.basic.BasicModel

/** A data source whose model is loaded from the database itself. */
interface RawDataSource : DasDataSource {
  /** The model of its objects, once a sync loaded one. */
  val model: BasicModel? get() = null
  /** The version of the server, when it is known. */
  val version: com.intellij.database.util.Version? get() = null
}
