package com.intellij.database.model.properties

/** MySQL's column kinds are the model's: a plain column, or one whose value MySQL computes and stores or computes on reading. */
typealias MysqlColumnKind = ColumnKind

/**
 * SLAVESIDE_DISABLED is MySQL's status for an event copied to a replica, where it does not run.
 */
enum class MysqlEventStatus { ENABLED, DISABLED, SLAVESIDE_DISABLED }
