package com.intellij.database.model.properties

/** The identity of a column that takes its values from a sequence: its start, its step, and the value it gives next. */
data class SequenceIdentity(val start: Long = 1, val step: Long = 1, val next: Long? = null)
