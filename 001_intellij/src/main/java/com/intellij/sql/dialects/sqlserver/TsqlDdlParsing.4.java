package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class TsqlDdlParsing {

  // (',' user_or_role_ref)*
  private static boolean alter_audit_action_specification_5(PsiBuilder builder_, int level_) {
    // The loop matches zero or more ", user_or_role_ref" pairs, so the method returns true even
    // when no pair follows. Only a failed recursion guard returns false.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_audit_action_specification_5")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!alter_audit_action_specification_5_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeds without moving the offset, looping again would never end. The
      // guard reports the empty match and the loop stops instead.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_audit_action_specification_5");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' user_or_role_ref
  private static boolean alter_audit_action_specification_5_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_audit_action_specification_5_0")) return false;
    return alter_audit_action_specification_5_0_0(builder_, level_ + 1);
  }

  // ',' user_or_role_ref
  private static boolean alter_audit_action_specification_5_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_audit_action_specification_5_0_0")) return false;
    boolean result_ = false;
    // The marker lets a comma with no reference after it be put back. The loop then stops, and the
    // comma is left for whatever follows the list.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParser.user_or_role_ref(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /*
     ALTER AUTHORIZATION
       ON [ OBJECT :: ][ database_name. [ schema_name ] . | schema_name . ] object_name
       TO { SCHEMA OWNER | principal_name }
       [ ; ]
       ALTER AUTHORIZATION
       ON [ TYPE :: ][ database_name. schema_name . ] type_name
       TO { SCHEMA OWNER | principal_name }
       [ ; ]
       ALTER AUTHORIZATION
       ON [ XML SCHEMA COLLECTION :: ][ database_name. schema_name . ] sql_collection_name
       TO { SCHEMA OWNER | principal_name }
       [ ; ]
       ALTER AUTHORIZATION
       ON [ SYMMETRIC KEY :: ]symmetric_key_name
       TO { SCHEMA OWNER | principal_name }
       [ ; ]
       ALTER AUTHORIZATION
       ON [ ASYMMETRIC KEY :: ] asymmetric_ke_name
       TO { SCHEMA OWNER | principal_name }
       [ ; ]
       ALTER AUTHORIZATION
       ON [ CERTIFICATE :: ] certificate_name
       TO principal_name
       ALTER AUTHORIZATION
       ON [ FULLTEXT CATALOG :: ]fulltext_database_name
       TO { SCHEMA OWNER | principal_name }
       [ ; ]
       ALTER AUTHORIZATION
       ON [ FULLTEXT STOPLIST :: ]fulltext_stoplist_name
       TO { SCHEMA OWNER | principal_name }
       [ ; ]
       ALTER AUTHORIZATION
       ON [ SEARCH PROPERTY LIST :: ]search_property_list_name
       TO { SCHEMA OWNER | principal_name }
       [ ; ]

  // Syntax for Parallel Data Warehouse
       ALTER AUTHORIZATION
       ON [ SCHEMA :: ] schema_namer
       TO { SCHEMA OWNER | principal_name }
       [ ; ]
       ALTER AUTHORIZATION
       ON [ OBJECT :: ] [ schema_name . ] object_name
       TO { SCHEMA OWNER | principal_name }
       [ ; ]
       ALTER AUTHORIZATION
       ON [ TYPE :: ] [ schema_name . ] type_name
       TO { SCHEMA OWNER | principal_name }
       [ ; ]

       alter_authorization_statement ::= 'ALTER' 'AUTHORIZATION' on_securable_clause 'TO' ('SCHEMA' 'OWNER' | user_ref)
   */
  public static boolean alter_authorization_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_authorization_statement")) return false;
    // This cheap check rejects input that cannot start the statement before any marker or error
    // section is opened.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AUTHORIZATION);
    // Once ALTER AUTHORIZATION has been consumed, the statement is pinned. Later failures become
    // errors inside this node rather than making the whole statement fail.
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, on_securable_clause(builder_, level_ + 1));
    // The element is parsed before "&& result_" is evaluated, so it is still tried after an
    // earlier failure. Recovery can then go on matching TO and the target.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TO)) && result_;
    result_ = pinned_ && alter_authorization_statement_4(builder_, level_ + 1) && result_;
    // If the most recently completed node starts at this statement's offset and its type extends
    // this one, that node already covers the statement. Dropping the marker avoids wrapping it in
    // a duplicate node.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_AUTHORIZATION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_ALTER_AUTHORIZATION_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned partial match counts as success for the caller. That stops other alternatives from
    // re-reading text that already began with ALTER AUTHORIZATION.
    return result_ || pinned_;
  }

  // 'SCHEMA' 'OWNER' | user_ref
  private static boolean alter_authorization_statement_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_authorization_statement_4")) return false;
    return alter_authorization_statement_4_0(builder_, level_ + 1);
  }

  // 'SCHEMA' 'OWNER' | user_ref
  private static boolean alter_authorization_statement_4_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_authorization_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in order, and the first success wins. SCHEMA OWNER is checked before
    // the user reference, so the keyword pair is taken whole rather than risking SCHEMA being read
    // as a name.
    result_ = alter_authorization_statement_4_0_0(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'SCHEMA' 'OWNER'
  private static boolean alter_authorization_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_authorization_statement_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SCHEMA);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OWNER);
    // If SCHEMA has no OWNER after it, both tokens are restored. The user-reference alternative
    // then sees the input from SCHEMA again.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /*
  ALTER BROKER PRIORITY ConversationPriorityName FOR CONVERSATION
    SET (
          [ CONTRACT_NAME = { ContractName | ANY } ]
          [ [ , ] LOCAL_SERVICE_NAME = { LocalServiceName | ANY } ]
          [ [ , ] REMOTE_SERVICE_NAME = { 'RemoteServiceName' | ANY } ]
          [ [ , ] PRIORITY_LEVEL = { PriorityValue | DEFAULT } ]
          )

  alter_broker_priority_statement ::= 'ALTER' 'BROKER' 'PRIORITY' priority_reference 'FOR' 'CONVERSATION' broker_priority_set_clause
  */
  public static boolean alter_broker_priority_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_broker_priority_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_BROKER);
    // Only ALTER BROKER is needed to pin. From there on, a missing PRIORITY, FOR or CONVERSATION
    // is reported inside this statement's node, and the caller is told the statement matched.
    pinned_ = result_;
    // This uses "result_ &&" rather than "pinned_ &&". At this point the two hold the same value,
    // because pinned_ was just set from result_.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PRIORITY));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CONVERSATION_PRIORITY_REFERENCE)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FOR)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CONVERSATION)) && result_;
    // The SET clause is not wrapped in report_error_ like the earlier elements. It is still
    // attempted after an earlier failure, because it is evaluated before "&& result_".
    result_ = pinned_ && broker_priority_set_clause(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_BROKER_PRIORITY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_ALTER_BROKER_PRIORITY_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /*
  ALTER CERTIFICATE certificate_name
    { REMOVE PRIVATE KEY
    | WITH PRIVATE KEY ( <private_key_options>)
    | WITH ACTIVE FOR BEGIN_DIALOG = { ON | OFF }
    } [;]

  alter_certificate_statement ::= 'ALTER' 'CERTIFICATE' certificate_ref alter_certificate_statement_3
  */
  public static boolean alter_certificate_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_certificate_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CERTIFICATE);
    // Pinning after ALTER CERTIFICATE means a bad or missing certificate name still produces a
    // certificate statement node with an error. The input is not rolled back.
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CERTIFICATE_REFERENCE));
    result_ = pinned_ && alter_certificate_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_CERTIFICATE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_ALTER_CERTIFICATE_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // 'REMOVE' 'PRIVATE' 'KEY' | with_private_key_clause | 'WITH' 'ACTIVE' 'FOR' 'BEGIN_DIALOG' '=' on_off
  private static boolean alter_certificate_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_certificate_statement_3")) return false;
    return alter_certificate_statement_3_0(builder_, level_ + 1);
  }

  // 'REMOVE' 'PRIVATE' 'KEY' | with_private_key_clause | 'WITH' 'ACTIVE' 'FOR' 'BEGIN_DIALOG' '=' on_off
  private static boolean alter_certificate_statement_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_certificate_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Both the second and third alternatives begin with WITH. The third can only work if a failed
    // attempt at the second leaves the position back at WITH.
    result_ = alter_certificate_statement_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = with_private_key_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_certificate_statement_3_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'REMOVE' 'PRIVATE' 'KEY'
  private static boolean alter_certificate_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_certificate_statement_3_0_0")) return false;
    boolean result_ = false;
    // Restoring on a partial match such as REMOVE PRIVATE without KEY returns the input to REMOVE
    // for the next alternative.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_REMOVE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PRIVATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_KEY);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'WITH' 'ACTIVE' 'FOR' 'BEGIN_DIALOG' '=' on_off
  private static boolean alter_certificate_statement_3_0_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_certificate_statement_3_0_2")) return false;
    boolean result_ = false;
    // The whole WITH ACTIVE FOR BEGIN_DIALOG = ON/OFF sequence must match, or every token is put
    // back. No partial consumption is left behind.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ACTIVE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FOR);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_BEGIN_DIALOG);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /*
  ALTER CREDENTIAL credential_name WITH IDENTITY = 'identity_name'
      [ , SECRET = 'secret' ] [ ; ]

  alter_credential_statement ::= 'ALTER' 'CREDENTIAL' credential_ref 'WITH' 'IDENTITY' '=' string [ alter_credential_statement_7 ]
  */
  public static boolean alter_credential_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_credential_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREDENTIAL);
    pinned_ = result_;
    // Everything after the credential reference is still parsed even if the reference fails. Each
    // missing piece is reported on its own inside the node.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CREDENTIAL_REFERENCE));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_IDENTITY)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseString(builder_, level_ + 1)) && result_;
    // The optional SECRET part always returns true. It cannot by itself make a pinned credential
    // statement fail.
    result_ = pinned_ && alter_credential_statement_7(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_CREDENTIAL_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_ALTER_CREDENTIAL_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ ',' 'SECRET' '=' string ]
  private static boolean alter_credential_statement_7(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_credential_statement_7")) return false;
    // The sub-rule's result is ignored because the part is optional. A failed attempt has already
    // restored its tokens.
    alter_credential_statement_7_0(builder_, level_ + 1);
    return true;
  }

  // ',' 'SECRET' '=' string
  private static boolean alter_credential_statement_7_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_credential_statement_7_0")) return false;
    boolean result_ = false;
    // A trailing ", SECRET =" without a string is rolled back in full, comma included. It is then
    // not counted as part of the statement.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SECRET);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /*
  ALTER CRYPTOGRAPHIC PROVIDER provider_name
    { FROM FILE = path
    | ENABLE
    | DISABLE
    }

  alter_cryptographic_provider_statement ::= 'ALTER' 'CRYPTOGRAPHIC' 'PROVIDER' cryptographic_provider_ref alter_cryptographic_provider_statement_4
  */
  public static boolean alter_cryptographic_provider_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_cryptographic_provider_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CRYPTOGRAPHIC);
    // The statement is pinned after ALTER CRYPTOGRAPHIC, before PROVIDER. Input such as "ALTER
    // CRYPTOGRAPHIC x" is therefore kept as this statement with errors rather than rejected.
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PROVIDER));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CRYPTOGRAPHIC_PROVIDER_REFERENCE)) && result_;
    result_ = pinned_ && alter_cryptographic_provider_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_CRYPTOGRAPHIC_PROVIDER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_ALTER_CRYPTOGRAPHIC_PROVIDER_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // from_file_clause | enable_disable
  private static boolean alter_cryptographic_provider_statement_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_cryptographic_provider_statement_4")) return false;
    return alter_cryptographic_provider_statement_4_0(builder_, level_ + 1);
  }

  // from_file_clause | enable_disable
  private static boolean alter_cryptographic_provider_statement_4_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_cryptographic_provider_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The FROM FILE clause is tried before ENABLE/DISABLE. If neither matches, the position is
    // restored, and the pinned caller records the failure.
    result_ = from_file_clause(builder_, level_ + 1);
    if (!result_) result_ = enable_disable(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }
}
