package com.intellij.database.model

import com.intellij.database.Dbms
import com.intellij.database.model.basic.BasicModModel

/** Creates the empty model an introspector fills. */
fun interface ModelFactory {
  fun createModel(dbms: Dbms, modelClass: Class<out BasicModModel>): BasicModModel

  companion object {
    /** Creates the model class through its constructor without arguments. */
    @JvmField
    val DEFAULT: ModelFactory = ModelFactory { _, modelClass -> modelClass.getDeclaredConstructor().newInstance() }
  }
}
