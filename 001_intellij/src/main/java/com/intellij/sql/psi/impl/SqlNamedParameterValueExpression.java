package com.intellij.sql.psi.impl;

import com.intellij.sql.psi.SqlExpression;

/** An argument given with the name of its parameter (`name => value`); the parsers here build none. */
public interface SqlNamedParameterValueExpression extends SqlExpression {
}
