package com.intellij.database.dialects.postgresbase.model.properties

/** What a PostgreSQL routine is: a function, a procedure, or a function for triggers or event triggers. */
enum class PgRoutineKind { PG_FUNCTION, PG_PROCEDURE, PG_TRIGGER, PG_EVENT_TRIGGER }
