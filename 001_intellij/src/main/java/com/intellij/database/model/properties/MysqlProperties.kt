package com.intellij.database.model.properties

/** A plain column, or one whose value MySQL computes and stores or computes on reading. */
enum class MysqlColumnKind { NORMAL, GENERATED_STORED, GENERATED_VIRTUAL }

enum class MysqlEventStatus { ENABLED, DISABLED, SLAVESIDE_DISABLED }
