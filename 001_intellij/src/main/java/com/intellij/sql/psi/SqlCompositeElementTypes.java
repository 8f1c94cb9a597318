// The shared composite element types: references, expressions and literals the parsers build.
package com.intellij.sql.psi;

public interface SqlCompositeElementTypes {
  SqlCompositeElementType SQL_CATALOG_REFERENCE = new SqlCompositeElementType("SQL_CATALOG_REFERENCE");
  SqlCompositeElementType SQL_COLLATION_REFERENCE = new SqlCompositeElementType("SQL_COLLATION_REFERENCE");
  SqlCompositeElementType SQL_COLUMN_REFERENCE = new SqlCompositeElementType("SQL_COLUMN_REFERENCE");
  SqlCompositeElementType SQL_COLUMN_SHORT_REFERENCE = new SqlCompositeElementType("SQL_COLUMN_SHORT_REFERENCE");
  SqlCompositeElementType SQL_CONSTRAINT_REFERENCE = new SqlCompositeElementType("SQL_CONSTRAINT_REFERENCE");
  SqlCompositeElementType SQL_CURSOR_REFERENCE = new SqlCompositeElementType("SQL_CURSOR_REFERENCE");
  SqlCompositeElementType SQL_DOMAIN_REFERENCE = new SqlCompositeElementType("SQL_DOMAIN_REFERENCE");
  SqlCompositeElementType SQL_FUNCTION_REFERENCE = new SqlCompositeElementType("SQL_FUNCTION_REFERENCE");
  SqlCompositeElementType SQL_INDEX_REFERENCE = new SqlCompositeElementType("SQL_INDEX_REFERENCE");
  SqlCompositeElementType SQL_LABEL_REFERENCE = new SqlCompositeElementType("SQL_LABEL_REFERENCE");
  SqlCompositeElementType SQL_OPERATOR_REFERENCE = new SqlCompositeElementType("SQL_OPERATOR_REFERENCE");
  SqlCompositeElementType SQL_PROCEDURE_REFERENCE = new SqlCompositeElementType("SQL_PROCEDURE_REFERENCE");
  SqlCompositeElementType SQL_REFERENCE = new SqlCompositeElementType("SQL_REFERENCE");
  SqlCompositeElementType SQL_ROLE_REFERENCE = new SqlCompositeElementType("SQL_ROLE_REFERENCE");
  SqlCompositeElementType SQL_SAVEPOINT_REFERENCE = new SqlCompositeElementType("SQL_SAVEPOINT_REFERENCE");
  SqlCompositeElementType SQL_SCHEMA_REFERENCE = new SqlCompositeElementType("SQL_SCHEMA_REFERENCE");
  SqlCompositeElementType SQL_SEQUENCE_REFERENCE = new SqlCompositeElementType("SQL_SEQUENCE_REFERENCE");
  SqlCompositeElementType SQL_SYNONYM_REFERENCE = new SqlCompositeElementType("SQL_SYNONYM_REFERENCE");
  SqlCompositeElementType SQL_TABLESPACE_REFERENCE = new SqlCompositeElementType("SQL_TABLESPACE_REFERENCE");
  SqlCompositeElementType SQL_TABLE_REFERENCE = new SqlCompositeElementType("SQL_TABLE_REFERENCE");
  SqlCompositeElementType SQL_TRIGGER_REFERENCE = new SqlCompositeElementType("SQL_TRIGGER_REFERENCE");
  SqlCompositeElementType SQL_TYPE_REFERENCE = new SqlCompositeElementType("SQL_TYPE_REFERENCE");
  SqlCompositeElementType SQL_USER_REFERENCE = new SqlCompositeElementType("SQL_USER_REFERENCE");
  SqlCompositeElementType SQL_VARIABLE_REFERENCE = new SqlCompositeElementType("SQL_VARIABLE_REFERENCE");
  SqlCompositeElementType SQL_STATEMENT_BLOCK = new SqlCompositeElementType("SQL_STATEMENT_BLOCK");
  SqlCompositeElementType SQL_IDENTIFIER = new SqlCompositeElementType("SQL_IDENTIFIER");
  SqlCompositeElementType SQL_REFERENCE_EXPRESSION = new SqlCompositeElementType("SQL_REFERENCE_EXPRESSION");
  SqlCompositeElementType SQL_BINARY_EXPRESSION = new SqlCompositeElementType("SQL_BINARY_EXPRESSION");
  SqlCompositeElementType SQL_UNARY_EXPRESSION = new SqlCompositeElementType("SQL_UNARY_EXPRESSION");
  SqlCompositeElementType SQL_IN_EXPRESSION = new SqlCompositeElementType("SQL_IN_EXPRESSION");
  SqlCompositeElementType SQL_BETWEEN_EXPRESSION = new SqlCompositeElementType("SQL_BETWEEN_EXPRESSION");
  SqlCompositeElementType SQL_EXISTS_EXPRESSION = new SqlCompositeElementType("SQL_EXISTS_EXPRESSION");
  SqlCompositeElementType SQL_CASE_EXPRESSION = new SqlCompositeElementType("SQL_CASE_EXPRESSION");
  SqlCompositeElementType SQL_PARENTHESIZED_EXPRESSION = new SqlCompositeElementType("SQL_PARENTHESIZED_EXPRESSION");
  SqlCompositeElementType SQL_FUNCTION_CALL_EXPRESSION = new SqlCompositeElementType("SQL_FUNCTION_CALL_EXPRESSION");
  SqlCompositeElementType SQL_PARAMETER_REFERENCE = new SqlCompositeElementType("SQL_PARAMETER_REFERENCE");
  SqlCompositeElementType SQL_STRING_LITERAL = new SqlCompositeElementType("SQL_STRING_LITERAL");
  SqlCompositeElementType SQL_NUMERIC_LITERAL = new SqlCompositeElementType("SQL_NUMERIC_LITERAL");
  SqlCompositeElementType SQL_BOOLEAN_LITERAL = new SqlCompositeElementType("SQL_BOOLEAN_LITERAL");
  SqlCompositeElementType SQL_NULL_LITERAL = new SqlCompositeElementType("SQL_NULL_LITERAL");
  SqlCompositeElementType SQL_SPECIAL_LITERAL = new SqlCompositeElementType("SQL_SPECIAL_LITERAL");
  SqlCompositeElementType SQL_ARRAY_LITERAL = new SqlCompositeElementType("SQL_ARRAY_LITERAL");
  SqlCompositeElementType SQL_INTERVAL_LITERAL = new SqlCompositeElementType("SQL_INTERVAL_LITERAL");
}
