package com.intellij.database.schemaEditor

import com.intellij.database.schemaEditor.model.DbEditorModelController

/** Runs the changes of an edited model as transactions: the models changed in one are applied together at its end. */
class DbModelTransactionManager(private val controller: DbEditorModelController) {
  /**
   * Published so that the public inline inTransaction, compiled into its callers, can read and set
   * it.
   */
  @PublishedApi
  internal var current: DbModelTransaction? = null

  /** Runs [action] in the transaction under way, or in a new one that is committed after it. */
  inline fun <T> inTransaction(message: String, requestor: Any, action: DbModelTransaction.() -> T): T {
    // A nested call joins the open transaction; its changes are applied only when the outermost
    // one ends.
    current?.let { return it.action() }
    val tran = DbModelTransaction(message)
    current = tran
    try {
      return tran.action()
    }
    finally {
      // Cleared before applying, so models modified before a throw are applied anyway and the next
      // call opens a new transaction.
      current = null
      tranController.applyModified()
    }
  }

  @PublishedApi
  internal val tranController: DbEditorModelController get() = controller

  inner class DbModelTransaction(val message: String) {
    val controller: DbEditorModelController get() = this@DbModelTransactionManager.controller
  }
}
