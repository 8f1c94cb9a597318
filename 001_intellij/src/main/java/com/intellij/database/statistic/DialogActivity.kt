/*
 * Reference-counted wrapper around the import dialog's statistics activity. started opens the
 * activity and takes the first reference, and other participants add references with ref.
 * Whichever deref or closed call brings the count to zero finishes it, logging the invocation type
 * and closedOk. started must run before finished, since finished reads both lateinit fields.
 */
package com.intellij.database.statistic

import com.intellij.database.dbimport.editor.DbImportDialog
import com.intellij.internal.statistic.StructuredIdeActivity
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.openapi.project.Project
import java.util.concurrent.atomic.AtomicInteger

/**
 * Track showing of import dialog.
 *
 * The activity is reference-counted: it is finished when the last reference is released.
 * closedOk - whether the dialog was closed with OK.
 */
internal class DialogActivity {

  private val refCounter = AtomicInteger(0)
  var closedOk = true

  lateinit var invocationType: DbImportDialog.InvocationType
  lateinit var activity: StructuredIdeActivity

  fun started(project: Project, invocationType: DbImportDialog.InvocationType) {
    this.invocationType = invocationType
    activity = IMPORT_DIALOG_ACTIVITY.started(project)
    ref()
  }

  fun finished() {
    activity.finished {
      listOf(
        INVOCATION_TYPE.with(invocationType),
        OK_CLICKED.with(closedOk)
      )
    }
  }

  /**
   * Stores the outcome before dereferencing so that finished logs it; returns true only when this
   * call finished the activity.
   */
  fun closed(ok: Boolean): Boolean {
    closedOk = ok
    return deref()
  }

  fun ref() {
    refCounter.incrementAndGet()
  }

  fun deref(): Boolean {
    if (refCounter.decrementAndGet() == 0) {
      finished()
      return true
    }
    return false
  }

  companion object {
    private val INVOCATION_TYPE = EventFields.Enum<DbImportDialog.InvocationType>("invocation_type")
    private val OK_CLICKED = EventFields.Boolean("ok_clicked")

    val IMPORT_DIALOG_ACTIVITY = GROUP.registerIdeActivity("import_dialog", emptyArray(), arrayOf(
      INVOCATION_TYPE,
      OK_CLICKED))

  }

}
