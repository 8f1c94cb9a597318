// T-SQL element types that the grammar names outside its own holder.
package com.intellij.sql.dialects.tsql;

import com.intellij.sql.psi.SqlCompositeElementType;

/**
 * As with the PostgreSQL holder, the constants are implicitly public static final: each type
 * exists once, and the formatter's isOfType tests identity before anything else, so types must be
 * taken from here, not rebuilt.
 */
public interface TsqlElementTypes {
  /**
   * The only type outside Extra; reading it initializes the outer interface alone, since Extra's
   * fields are built only when Extra is first touched.
   */
  SqlCompositeElementType TSQL_BATCH_BLOCK = new SqlCompositeElementType("TSQL_BATCH_BLOCK");
  /**
   * All remaining types are reference kinds, thirty-seven in all, built together on first access
   * to any of them.
   */
  interface Extra {
    /**
     * The string handed to each constructor repeats the field name; matchType joins its types'
     * printed names into its description, so keeping the two equal lets a pattern's text point
     * straight at the constant.
     */
    SqlCompositeElementType TSQL_ASSEMBLY_REFERENCE = new SqlCompositeElementType("TSQL_ASSEMBLY_REFERENCE");
    SqlCompositeElementType TSQL_AUDIT_REFERENCE = new SqlCompositeElementType("TSQL_AUDIT_REFERENCE");
    SqlCompositeElementType TSQL_AUDIT_SPEC_REFERENCE = new SqlCompositeElementType("TSQL_AUDIT_SPEC_REFERENCE");
    SqlCompositeElementType TSQL_BINDING_REFERENCE = new SqlCompositeElementType("TSQL_BINDING_REFERENCE");
    SqlCompositeElementType TSQL_CERTIFICATE_REFERENCE = new SqlCompositeElementType("TSQL_CERTIFICATE_REFERENCE");
    SqlCompositeElementType TSQL_CONDITION_REFERENCE = new SqlCompositeElementType("TSQL_CONDITION_REFERENCE");
    SqlCompositeElementType TSQL_CONTRACT_REFERENCE = new SqlCompositeElementType("TSQL_CONTRACT_REFERENCE");
    SqlCompositeElementType TSQL_CONVERSATION_PRIORITY_REFERENCE = new SqlCompositeElementType("TSQL_CONVERSATION_PRIORITY_REFERENCE");
    SqlCompositeElementType TSQL_CREDENTIAL_REFERENCE = new SqlCompositeElementType("TSQL_CREDENTIAL_REFERENCE");
    SqlCompositeElementType TSQL_CRYPTOGRAPHIC_PROVIDER_REFERENCE = new SqlCompositeElementType("TSQL_CRYPTOGRAPHIC_PROVIDER_REFERENCE");
    SqlCompositeElementType TSQL_DEFAULT_REFERENCE = new SqlCompositeElementType("TSQL_DEFAULT_REFERENCE");
    SqlCompositeElementType TSQL_ENDPOINT_REFERENCE = new SqlCompositeElementType("TSQL_ENDPOINT_REFERENCE");
    /**
     * The EVENT_ group sorts by the word after EVENT_, which places TSQL_EVENT_REFERENCE between
     * NOTIFICATION and SESSION.
     */
    SqlCompositeElementType TSQL_EVENT_ACTION_REFERENCE = new SqlCompositeElementType("TSQL_EVENT_ACTION_REFERENCE");
    SqlCompositeElementType TSQL_EVENT_NOTIFICATION_REFERENCE = new SqlCompositeElementType("TSQL_EVENT_NOTIFICATION_REFERENCE");
    SqlCompositeElementType TSQL_EVENT_REFERENCE = new SqlCompositeElementType("TSQL_EVENT_REFERENCE");
    SqlCompositeElementType TSQL_EVENT_SESSION_REFERENCE = new SqlCompositeElementType("TSQL_EVENT_SESSION_REFERENCE");
    SqlCompositeElementType TSQL_EVENT_TARGET_REFERENCE = new SqlCompositeElementType("TSQL_EVENT_TARGET_REFERENCE");
    SqlCompositeElementType TSQL_FILEGROUP_REFERENCE = new SqlCompositeElementType("TSQL_FILEGROUP_REFERENCE");
    SqlCompositeElementType TSQL_FULLTEXT_CATALOG_REFERENCE = new SqlCompositeElementType("TSQL_FULLTEXT_CATALOG_REFERENCE");
    SqlCompositeElementType TSQL_KEY_REFERENCE = new SqlCompositeElementType("TSQL_KEY_REFERENCE");
    /**
     * Entries follow alphabetical order of field name (LOGICAL_FILE before LOGIN, as C precedes
     * N); a new type goes in its sorted place.
     */
    SqlCompositeElementType TSQL_LOGICAL_FILE_REFERENCE = new SqlCompositeElementType("TSQL_LOGICAL_FILE_REFERENCE");
    SqlCompositeElementType TSQL_LOGIN_REFERENCE = new SqlCompositeElementType("TSQL_LOGIN_REFERENCE");
    SqlCompositeElementType TSQL_MESSAGE_TYPE_REFERENCE = new SqlCompositeElementType("TSQL_MESSAGE_TYPE_REFERENCE");
    /**
     * PARTITION_FUNCTION and PARTITION_SCHEME are separate types, so a pattern accepting either
     * must list both in matchType.
     */
    SqlCompositeElementType TSQL_PARTITION_FUNCTION_REFERENCE = new SqlCompositeElementType("TSQL_PARTITION_FUNCTION_REFERENCE");
    SqlCompositeElementType TSQL_PARTITION_SCHEME_REFERENCE = new SqlCompositeElementType("TSQL_PARTITION_SCHEME_REFERENCE");
    SqlCompositeElementType TSQL_QUEUE_REFERENCE = new SqlCompositeElementType("TSQL_QUEUE_REFERENCE");
    SqlCompositeElementType TSQL_RESOURCE_POOL_REFERENCE = new SqlCompositeElementType("TSQL_RESOURCE_POOL_REFERENCE");
    SqlCompositeElementType TSQL_ROLE_REFERENCE = new SqlCompositeElementType("TSQL_ROLE_REFERENCE");
    SqlCompositeElementType TSQL_ROUTE_REFERENCE = new SqlCompositeElementType("TSQL_ROUTE_REFERENCE");
    /**
     * The TSQL_ prefix keeps this name distinct from PostgreSQL's PG_RULE_REFERENCE, so the two
     * never print alike; the same holds for TSQL_SERVER_REFERENCE.
     */
    SqlCompositeElementType TSQL_RULE_REFERENCE = new SqlCompositeElementType("TSQL_RULE_REFERENCE");
    SqlCompositeElementType TSQL_SERVER_REFERENCE = new SqlCompositeElementType("TSQL_SERVER_REFERENCE");
    SqlCompositeElementType TSQL_SERVICE_REFERENCE = new SqlCompositeElementType("TSQL_SERVICE_REFERENCE");
    SqlCompositeElementType TSQL_STATISTICS_REFERENCE = new SqlCompositeElementType("TSQL_STATISTICS_REFERENCE");
    SqlCompositeElementType TSQL_STOPLIST_REFERENCE = new SqlCompositeElementType("TSQL_STOPLIST_REFERENCE");
    SqlCompositeElementType TSQL_TRANSACTION_REFERENCE = new SqlCompositeElementType("TSQL_TRANSACTION_REFERENCE");
    SqlCompositeElementType TSQL_WORKLOAD_GROUP_REFERENCE = new SqlCompositeElementType("TSQL_WORKLOAD_GROUP_REFERENCE");
    SqlCompositeElementType TSQL_XML_SCHEMA_COLLECTION_REFERENCE = new SqlCompositeElementType("TSQL_XML_SCHEMA_COLLECTION_REFERENCE");
  }
}
