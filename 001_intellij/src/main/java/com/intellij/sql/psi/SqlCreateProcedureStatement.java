package com.intellij.sql.psi;

/** A CREATE FUNCTION or CREATE PROCEDURE statement. */
public interface SqlCreateProcedureStatement extends SqlRoutineDefinition {
}
