package com.intellij.database.schemaEditor

import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.util.UiSchema
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A property of an edited object that a UI schema can set: the value is set in a transaction of the model's editor. */
abstract class StateMutableDesc(model: DbEditorModel<*, *>, private val type: UiSchema.Type) :
  UiSchema.Desc(model.modelInternalKey.name, model.title), UiSchema.Desc.Mutable {
  private val controller = model.controller

  override fun getType(): UiSchema.Type = type

  /**
   * Falls back to the id when the desc has no display name.
   */
  override fun settingMessage(): String = "Setting ${displayName ?: id}"

  override suspend fun setValue(v: String?) {
    // The transaction runs on a Default dispatcher thread, not on the caller's thread.
    withContext(Dispatchers.Default) {
      controller.transactionManager.inTransaction(settingMessage(), Any()) { setValueInTran(v) }
    }
  }

  /** Sets the value; runs in a transaction. */
  abstract fun setValueInTran(v: String?)
}
