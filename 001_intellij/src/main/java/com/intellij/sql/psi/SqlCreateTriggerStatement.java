package com.intellij.sql.psi;

/** A CREATE TRIGGER statement; its target table gives NEW and OLD their row type. */
public interface SqlCreateTriggerStatement extends SqlCreateStatement, SqlTargetContextProvider {
}
