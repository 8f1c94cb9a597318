package com.intellij.database.model.properties

/** What a routine declares it does with SQL data. */
enum class RoutineSqlAccess { NO_SQL, CONTAINS_SQL, READS_SQL_DATA, MODIFIES_SQL_DATA }
