package com.intellij.database.dialects.snowflake.model.properties

/** How a dynamic table is refreshed, as its CREATE statement names it. */
enum class SFlakeRefreshMode { AUTO, FULL, INCREMENTAL }
