package com.intellij.database.dbimport

import com.intellij.database.dbimport.editor.data.DetectedColumnsData

/** Rows already held in memory, such as those the editor read for its preview. */
class ObjectsSource(override val columnIds: List<DetectedColumnsData.ColId>, private val rows: List<List<Any?>>) : ReaderTask.Source {
  /**
   * The rows as given. Nothing is read, so the updater is told no bytes or time.
   */
  override fun rows(updater: ImportIndicatorUpdater): Sequence<List<Any?>> = rows.asSequence()
}
