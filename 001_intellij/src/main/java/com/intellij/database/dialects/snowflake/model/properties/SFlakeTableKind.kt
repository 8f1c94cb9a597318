package com.intellij.database.dialects.snowflake.model.properties

/** The kind of a Snowflake table, as its CREATE statement names it. */
enum class SFlakeTableKind { REGULAR, TRANSIENT, TEMPORARY, EVENT, HYBRID }
