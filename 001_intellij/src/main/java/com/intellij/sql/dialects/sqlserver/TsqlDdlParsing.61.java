package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class TsqlDdlParsing {

  // TSQL_ASYMMETRIC TSQL_KEY TSQL_DOUBLE_COLON key_reference
  private static boolean securable_ref_2(PsiBuilder builder_, int level_) {
    // Every securable form follows this pattern. The recursion guard is checked first and makes
    // the rule fail once nesting is too deep, and every callee receives level_ + 1. Tokens are
    // matched in sequence, and && stops at the first mismatch. For example, "ASYMMETRIC KEY name"
    // without "::" fails at the third step, and rollbackTo rewinds past ASYMMETRIC and KEY so
    // another form can be tried from the same token. On success, drop keeps the consumed tokens
    // without wrapping them in an extra node.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ASYMMETRIC);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_KEY);
    // A missing "::" after the keywords leaves result_ false, so the key reference is never
    // attempted and nothing stays consumed.
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_KEY_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_CERTIFICATE TSQL_DOUBLE_COLON certificate_reference
  private static boolean securable_ref_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CERTIFICATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    // The reference element type passed here determines what kind of node the name becomes. Each
    // securable form names its own type, so changing it changes what the name resolves to.
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CERTIFICATE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_CONTRACT TSQL_DOUBLE_COLON contract_reference
  private static boolean securable_ref_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CONTRACT);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CONTRACT_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_DATABASE TSQL_DOUBLE_COLON sql_catalog_reference
  private static boolean securable_ref_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_5")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DATABASE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    // DATABASE "::" name yields a catalog reference, the same element type that FULLTEXT CATALOG
    // name produces.
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_ENDPOINT TSQL_DOUBLE_COLON endpoint_reference
  private static boolean securable_ref_6(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ENDPOINT);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ENDPOINT_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_FULLTEXT securable_ref_7_1
  private static boolean securable_ref_7(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_7")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FULLTEXT);
    // FULLTEXT alone is not a complete securable. If neither CATALOG nor STOPLIST follows it, the
    // rollback below also gives back the FULLTEXT token.
    result_ = result_ && securable_ref_7_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // securable_ref_7_1_0
  private static boolean securable_ref_7_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_7_1")) return false;
    // Pass-through with no marker of its own. It adds one nesting level counted by the recursion
    // guard, and success or failure comes straight from the choice below.
    return securable_ref_7_1_0(builder_, level_ + 1);
  }

  // securable_ref_7_1_0_0
  //                                   | securable_ref_7_1_0_1
  private static boolean securable_ref_7_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_7_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = securable_ref_7_1_0_0(builder_, level_ + 1);
    // Ordered choice: CATALOG is tried before STOPLIST, and the first success wins. The CATALOG
    // form takes the name directly with no "::" in between, unlike every other securable form in
    // this file.
    if (!result_) result_ = securable_ref_7_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_CATALOG sql_catalog_reference
  private static boolean securable_ref_7_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_7_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CATALOG);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_STOPLIST TSQL_DOUBLE_COLON stoplist_reference
  private static boolean securable_ref_7_1_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_7_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STOPLIST);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_STOPLIST_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_LOGIN TSQL_DOUBLE_COLON login_reference
  private static boolean securable_ref_8(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_8")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LOGIN);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_LOGIN_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_MESSAGE TSQL_TYPE TSQL_DOUBLE_COLON message_type_reference
  private static boolean securable_ref_9(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_9")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_MESSAGE);
    // TYPE here comes after MESSAGE, so this form cannot be confused with securable_ref_18, which
    // starts with TYPE itself.
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TYPE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_MESSAGE_TYPE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_OBJECT TSQL_DOUBLE_COLON reference
  private static boolean securable_ref_10(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_10")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OBJECT);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    // This yields the same SQL_REFERENCE element as the bare form in securable_ref_21. Here the
    // OBJECT "::" prefix is required, and no "(" lookahead is applied after the name.
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_REMOTE TSQL_SERVICE TSQL_BINDING TSQL_DOUBLE_COLON binding_reference
  private static boolean securable_ref_11(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_11")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This form starts with REMOTE, so its SERVICE token does not collide with securable_ref_16,
    // which starts with SERVICE.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_REMOTE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SERVICE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_BINDING);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_BINDING_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_ROLE TSQL_DOUBLE_COLON role_reference
  private static boolean securable_ref_12(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_12")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ROLE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ROLE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_ROUTE TSQL_DOUBLE_COLON route_reference
  private static boolean securable_ref_13(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_13")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ROUTE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ROUTE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_SCHEMA TSQL_DOUBLE_COLON schema_reference
  private static boolean securable_ref_14(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_14")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SCHEMA);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_SERVER TSQL_DOUBLE_COLON server_reference
  private static boolean securable_ref_15(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_15")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SERVER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_SERVER_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_SERVICE TSQL_DOUBLE_COLON service_reference
  private static boolean securable_ref_16(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_16")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SERVICE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_SERVICE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_SYMMETRIC TSQL_KEY TSQL_DOUBLE_COLON key_reference
  private static boolean securable_ref_17(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_17")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SYMMETRIC);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_KEY);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    // Symmetric and asymmetric keys produce the same TSQL_KEY_REFERENCE element; only the leading
    // keyword tells them apart.
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_KEY_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_TYPE TSQL_DOUBLE_COLON sql_type_reference
  private static boolean securable_ref_18(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_18")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TYPE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TYPE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_USER TSQL_DOUBLE_COLON sql_user_reference
  private static boolean securable_ref_19(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_19")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_USER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_XML TSQL_SCHEMA TSQL_COLLECTION TSQL_DOUBLE_COLON xml_schema_collection_reference
  private static boolean securable_ref_20(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_20")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // SCHEMA is preceded by XML here, which keeps this form distinct from securable_ref_14. In
    // securable_ref_14, SCHEMA is followed directly by "::".
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_XML);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SCHEMA);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COLLECTION);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DOUBLE_COLON);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_XML_SCHEMA_COLLECTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // reference securable_ref_21_1
  private static boolean securable_ref_21(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_21")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The bare reference is the catch-all form. It accepts any reference, but only when no "("
    // follows it, so a name followed by an argument list is not taken as a securable here.
    result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_REFERENCE);
    // The lookahead runs only after a reference has been parsed. If it fails, the whole reference
    // is rolled back, not just the check.
    result_ = result_ && securable_ref_21_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // !TSQL_LEFT_PAREN
  private static boolean securable_ref_21_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "securable_ref_21_1")) return false;
    boolean result_ = false;
    // Negative lookahead. The marker is always rolled back below, so this rule never consumes
    // input. It only reports whether the next token is something other than "(". For "x (" the "("
    // is consumed and then undone, and the result is false. For "x" followed by any other token,
    // or by nothing, the result is true.
    PsiBuilder.Marker marker_ = builder_.mark();
    // Enter and exit must be paired with the same section name and level. The exit call receives
    // the negated result, and its return value is what this rule reports.
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN);
    marker_.rollbackTo();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // grant_statement | revoke_statement | deny_statement
  //   |   add_signature_statement | execute_statement
  //   |   close_master_key_statement | close_symmetric_key_statement
  //   |   open_master_key_statement | open_symmetric_key_statement
  //   |   revert_statement
  static boolean security_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "security_statement")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Ordered choice over statement kinds. The first alternative that returns true wins, and later
    // ones are not tried. Reordering matters only where two alternatives can accept the same
    // leading tokens. If none matches, the marker rewinds to the start, so the caller sees no
    // tokens consumed.
    result_ = grant_statement(builder_, level_ + 1);
    if (!result_) result_ = revoke_statement(builder_, level_ + 1);
    if (!result_) result_ = deny_statement(builder_, level_ + 1);
    if (!result_) result_ = add_signature_statement(builder_, level_ + 1);
    if (!result_) result_ = execute_statement(builder_, level_ + 1);
    if (!result_) result_ = close_master_key_statement(builder_, level_ + 1);
    if (!result_) result_ = close_symmetric_key_statement(builder_, level_ + 1);
    if (!result_) result_ = open_master_key_statement(builder_, level_ + 1);
    if (!result_) result_ = open_symmetric_key_statement(builder_, level_ + 1);
    if (!result_) result_ = revert_statement(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

}
