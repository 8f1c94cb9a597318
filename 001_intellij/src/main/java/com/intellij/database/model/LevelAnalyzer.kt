package com.intellij.database.model

import com.intellij.database.util.ObjectPath

/** Whether what an action needs of a model was introspected deep enough. */
object LevelAnalyzer {
  /** What to introspect before the action: [tasks] are the paths of the objects to read in full. */
  class Recommendation(val title: String, val tasks: List<ObjectPath>)
}
