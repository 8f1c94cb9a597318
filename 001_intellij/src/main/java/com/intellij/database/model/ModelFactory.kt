package com.intellij.database.model

import com.intellij.database.Dbms
import com.intellij.database.model.basic.BasicModModel

/** Creates the empty model an introspector fills. */
fun interface ModelFactory {
  fun createModel(dbms: Dbms, modelClass: Class<out BasicModModel>): BasicModModel

  /**
   * DEFAULT needs a no-argument constructor on the class, and reflection throws otherwise. The new
   * model's dbms is set before it is returned.
   */
  companion object {
    /** Creates the model class through its constructor without arguments, for the DBMS. */
    @JvmField
    val DEFAULT: ModelFactory = ModelFactory { dbms, modelClass -> modelClass.getDeclaredConstructor().newInstance().also { it.dbms = dbms } }
  }
}
