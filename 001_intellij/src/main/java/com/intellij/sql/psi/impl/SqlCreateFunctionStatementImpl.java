package com.intellij.sql.psi.impl;

import com.intellij.sql.psi.SqlElement;

/** A CREATE FUNCTION statement; its parameters are its SqlVariableDefinition children. */
public abstract class SqlCreateFunctionStatementImpl implements SqlElement {
}
