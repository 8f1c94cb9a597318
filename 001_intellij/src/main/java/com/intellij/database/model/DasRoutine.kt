/*
 * A model object for a stored routine, typed by one of five kinds.
 */
package com.intellij.database.model

/**
 * A stored routine.
 */
interface DasRoutine : DasObject {
  val routineKind: Kind

  enum class Kind { FUNCTION, PROCEDURE, TABLE_FUNCTION, AGGREGATE, ROUTINE }
}
