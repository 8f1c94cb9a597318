package com.intellij.sql.dialects.postgresql.psi;

import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlTargetContextProvider;

/** A PostgreSQL CREATE RULE statement; its table gives NEW and OLD their row type. */
public interface PgCreateRuleStatement extends SqlElement, SqlTargetContextProvider {
}
