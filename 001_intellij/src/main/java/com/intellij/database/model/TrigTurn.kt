package com.intellij.database.model

/** When a trigger fires. */
enum class TrigTurn { BEFORE_ROW, AFTER_ROW, BEFORE_STATEMENT, AFTER_STATEMENT, INSTEAD_OF }

/** On which statements a trigger fires. */
enum class TrigEvent { INSERT, UPDATE, DELETE, TRUNCATE, SELECT }
