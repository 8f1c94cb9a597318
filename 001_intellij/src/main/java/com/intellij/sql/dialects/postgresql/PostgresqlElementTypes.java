// PostgreSQL element types that the grammar names outside its own holder.
package com.intellij.sql.dialects.postgresql;

import com.intellij.sql.psi.SqlCompositeElementType;

/**
 * Constants on an interface are implicitly public static final, so each element type is built once
 * and compared by identity; a second SqlCompositeElementType with the same name would be a
 * different type.
 */
public interface PostgresqlElementTypes {
  /**
   * A nested interface is initialized only when one of its own fields is first read, so these
   * types all come into being together on first use of Extra.
   */
  interface Extra {
    /**
     * Each constructor takes the field's own name as its string, and entries run in alphabetical
     * order of that name; a new entry keeps both rules.
     */
    SqlCompositeElementType PG_CONSTRAINT_TRIGGER_REFERENCE = new SqlCompositeElementType("PG_CONSTRAINT_TRIGGER_REFERENCE");
    SqlCompositeElementType PG_CONVERSATION_REFERENCE = new SqlCompositeElementType("PG_CONVERSATION_REFERENCE");
    SqlCompositeElementType PG_FOREIGN_DATA_WRAPPER_REFERENCE = new SqlCompositeElementType("PG_FOREIGN_DATA_WRAPPER_REFERENCE");
    SqlCompositeElementType PG_GROUP_REFERENCE = new SqlCompositeElementType("PG_GROUP_REFERENCE");
    SqlCompositeElementType PG_LANGUAGE_REFERENCE = new SqlCompositeElementType("PG_LANGUAGE_REFERENCE");
    SqlCompositeElementType PG_OPERATOR_CLASS_REFERENCE = new SqlCompositeElementType("PG_OPERATOR_CLASS_REFERENCE");
    SqlCompositeElementType PG_OPERATOR_FAMILY_REFERENCE = new SqlCompositeElementType("PG_OPERATOR_FAMILY_REFERENCE");
    /**
     * The PG_ prefix keeps this name apart from TsqlElementTypes' TSQL_RULE_REFERENCE.
     */
    SqlCompositeElementType PG_RULE_REFERENCE = new SqlCompositeElementType("PG_RULE_REFERENCE");
    SqlCompositeElementType PG_SERVER_REFERENCE = new SqlCompositeElementType("PG_SERVER_REFERENCE");
    SqlCompositeElementType PG_STATEMENT_REFERENCE = new SqlCompositeElementType("PG_STATEMENT_REFERENCE");
    SqlCompositeElementType PG_TEXT_SEARCH_CONFIGURATION_REFERENCE = new SqlCompositeElementType("PG_TEXT_SEARCH_CONFIGURATION_REFERENCE");
    SqlCompositeElementType PG_TEXT_SEARCH_DICTIONARY_REFERENCE = new SqlCompositeElementType("PG_TEXT_SEARCH_DICTIONARY_REFERENCE");
    SqlCompositeElementType PG_TEXT_SEARCH_PARSER_REFERENCE = new SqlCompositeElementType("PG_TEXT_SEARCH_PARSER_REFERENCE");
    SqlCompositeElementType PG_TEXT_SEARCH_TEMPLATE_REFERENCE = new SqlCompositeElementType("PG_TEXT_SEARCH_TEMPLATE_REFERENCE");
    SqlCompositeElementType PG_WINDOW_REFERENCE = new SqlCompositeElementType("PG_WINDOW_REFERENCE");
  }
}
