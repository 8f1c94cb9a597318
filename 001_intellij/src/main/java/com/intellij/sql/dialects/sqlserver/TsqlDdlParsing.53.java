package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Each rule below takes the builder and a nesting depth l_, and passes l_ + 1 to nested rules so
 * the recursion guard can stop runaway descent.
 */
@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class TsqlDdlParsing {

  // FULL | OFF
  private static boolean mirroring_partner_option_1_0_5_1_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "mirroring_partner_option_1_0_5_1_0")) return false;
    boolean r_ = false;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_FULL);
    // Alternatives are single tokens, so the first match wins and order does not change the
    // result.
    if (!r_) r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_OFF);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // TIMEOUT number
  private static boolean mirroring_partner_option_1_0_7(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "mirroring_partner_option_1_0_7")) return false;
    boolean r_ = false;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_TIMEOUT);
    // TIMEOUT without a following number rolls back, so TIMEOUT itself is left unconsumed for
    // other alternatives.
    r_ = r_ && TsqlGeneratedParserUtil.parseNumber(b_, l_ + 1);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // mirroring_role_option: TSQL_ROLE "=" mirroring_role_option_2
  public static boolean mirroring_role_option(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "mirroring_role_option")) return false;
    // Cheap lookahead that fails before a marker is created when the first token is not ROLE.
    if (!TsqlGeneratedParserUtil.nextTokenIs(b_, TSQL_ROLE)) return false;
    boolean r_ = false;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_ROLE);
    r_ = r_ && TsqlGeneratedParserUtil.consumeToken(b_, TSQL_OP_EQ);
    r_ = r_ && mirroring_role_option_2(b_, l_ + 1);
    // The node is created only on a full ROLE = value match. Any missing part rolls back all three
    // tokens, since this rule has no pin.
    if (r_) m_.done(TSQL_MIRRORING_ROLE_OPTION);
    else m_.rollbackTo();
    return r_;
  }

  private static boolean mirroring_role_option_2(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "mirroring_role_option_2")) return false;
    boolean r_ = false;
    r_ = mirroring_role_option_2_0(b_, l_ + 1);
    return r_;
  }

  // WITNESS | PARTNER | ALL
  private static boolean mirroring_role_option_2_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "mirroring_role_option_2_0")) return false;
    boolean r_ = false;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_WITNESS);
    if (!r_) r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_PARTNER);
    if (!r_) r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_ALL);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // mirroring_witness_option: TSQL_WITNESS mirroring_witness_option_1
  public static boolean mirroring_witness_option(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "mirroring_witness_option")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b_, TSQL_WITNESS)) return false;
    boolean r_ = false;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_WITNESS);
    r_ = r_ && mirroring_witness_option_1(b_, l_ + 1);
    if (r_) m_.done(TSQL_MIRRORING_WITNESS_OPTION);
    else m_.rollbackTo();
    return r_;
  }

  private static boolean mirroring_witness_option_1(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "mirroring_witness_option_1")) return false;
    boolean r_ = false;
    r_ = mirroring_witness_option_1_0(b_, l_ + 1);
    return r_;
  }

  // mirroring_witness_option_1_0: mirroring_witness_option_1_0_0 | TSQL_OFF
  private static boolean mirroring_witness_option_1_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "mirroring_witness_option_1_0")) return false;
    boolean r_ = false;
    PsiBuilder.Marker m_ = b_.mark();
    // The "= string" branch is tried first. If '=' matches but no string follows, that branch
    // restores the '=' before OFF is tried.
    r_ = mirroring_witness_option_1_0_0(b_, l_ + 1);
    if (!r_) r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_OFF);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // mirroring_witness_option_1_0_0: "=" string
  private static boolean mirroring_witness_option_1_0_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "mirroring_witness_option_1_0_0")) return false;
    boolean r_ = false;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_OP_EQ);
    r_ = r_ && TsqlGeneratedParserUtil.parseString(b_, l_ + 1);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // modify_name_clause: TSQL_MODIFY TSQL_NAME '=' identifier
  public static boolean modify_name_clause(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "modify_name_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b_, TSQL_MODIFY)) return false;
    boolean r_ = false;
    boolean p_ = false;
    PsiBuilder.Marker m_ = b_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b_, l_, "_SECTION_GENERAL_");
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_MODIFY);
    // Pin point: once MODIFY is consumed, the rule counts as matched even if NAME, '=' or the
    // identifier is missing. The gaps become reported errors instead of a rollback.
    p_ = r_;
    r_ = r_ && TsqlGeneratedParserUtil.report_error_(b_, TsqlGeneratedParserUtil.consumeToken(b_, TSQL_NAME));
    // The consume call sits before "&& r_" so it still runs after an earlier token failed, letting
    // the remaining tokens be matched and errors reported for each. p_ keeps the whole chain off
    // if MODIFY itself was absent.
    r_ = p_ && TsqlGeneratedParserUtil.report_error_(b_, TsqlGeneratedParserUtil.consumeToken(b_, TSQL_OP_EQ)) && r_;
    r_ = p_ && TsqlGeneratedParserUtil.parseIdentifier(b_, l_ + 1) && r_;
    // Rollback happens only when MODIFY itself was not found. A partial clause after the pin is
    // still closed as a node so the tree keeps the consumed tokens.
    if (!r_ && !p_) m_.rollbackTo();
    else {
      m_.done(TSQL_RENAME_TO_CLAUSE);
    }
    // The error section is closed only after the marker is resolved, and its result replaces r_.
    // The caller sees success whenever the pin was reached, through r_ || p_.
    r_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(b_, r_, l_, p_, "_SECTION_GENERAL_", null);
    return r_ || p_;
  }

  static boolean module_ref(PsiBuilder b_, int l_) {
    // This rule has no recursion guard of its own. The nested reference parse gets depth l_ + 1
    // and produces an SQL_REFERENCE node.
    return TsqlGeneratedParserUtil.parseReference(b_, l_ + 1, SqlCompositeElementTypes.SQL_REFERENCE);
  }

  // named_bb_coordinate: named_bb_coordinate_0
  static boolean named_bb_coordinate(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "named_bb_coordinate")) return false;
    boolean r_ = false;
    // Pass-through wrapper that only adds one level of depth. It creates no node of its own.
    r_ = named_bb_coordinate_0(b_, l_ + 1);
    return r_;
  }

  // XMIN | YMIN | XMAX | YMAX, each followed by '=' number
  private static boolean named_bb_coordinate_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "named_bb_coordinate_0")) return false;
    boolean r_ = false;
    PsiBuilder.Marker m_ = b_.mark();
    // Each coordinate branch rolls back its own tokens on failure. For example, "XMIN =" with no
    // number leaves XMIN unconsumed, and the next branches are tried from the same position.
    r_ = named_bb_coordinate_0_0(b_, l_ + 1);
    if (!r_) r_ = named_bb_coordinate_0_1(b_, l_ + 1);
    if (!r_) r_ = named_bb_coordinate_0_2(b_, l_ + 1);
    if (!r_) r_ = named_bb_coordinate_0_3(b_, l_ + 1);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // XMIN '=' number. The shape is the same in the YMIN, XMAX and YMAX branches below.
  private static boolean named_bb_coordinate_0_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "named_bb_coordinate_0_0")) return false;
    boolean r_ = false;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_XMIN);
    r_ = r_ && TsqlGeneratedParserUtil.consumeToken(b_, TSQL_OP_EQ);
    r_ = r_ && TsqlGeneratedParserUtil.parseNumber(b_, l_ + 1);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  private static boolean named_bb_coordinate_0_1(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "named_bb_coordinate_0_1")) return false;
    boolean r_ = false;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_YMIN);
    r_ = r_ && TsqlGeneratedParserUtil.consumeToken(b_, TSQL_OP_EQ);
    r_ = r_ && TsqlGeneratedParserUtil.parseNumber(b_, l_ + 1);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  private static boolean named_bb_coordinate_0_2(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "named_bb_coordinate_0_2")) return false;
    boolean r_ = false;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_XMAX);
    r_ = r_ && TsqlGeneratedParserUtil.consumeToken(b_, TSQL_OP_EQ);
    r_ = r_ && TsqlGeneratedParserUtil.parseNumber(b_, l_ + 1);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  private static boolean named_bb_coordinate_0_3(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "named_bb_coordinate_0_3")) return false;
    boolean r_ = false;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_YMAX);
    r_ = r_ && TsqlGeneratedParserUtil.consumeToken(b_, TSQL_OP_EQ);
    r_ = r_ && TsqlGeneratedParserUtil.parseNumber(b_, l_ + 1);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  public static boolean nodef_create_database_encryption_key_statement(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "nodef_create_database_encryption_key_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b_, TSQL_CREATE)) return false;
    boolean r_ = false;
    boolean p_ = false;
    // The start offset is captured before marking so the check after parsing can tell whether the
    // latest finished node begins exactly here.
    int c_ = b_.getCurrentOffset();
    PsiBuilder.Marker m_ = b_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b_, l_, "_SECTION_GENERAL_");
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_CREATE);
    r_ = r_ && nodef_create_database_encryption_key_statement_1(b_, l_ + 1);
    // Pin after CREATE DATABASE ENCRYPTION. Plain CREATE followed by anything else rolls back
    // fully and returns false, so other CREATE rules can be tried on the same tokens.
    p_ = r_;
    r_ = r_ && TsqlGeneratedParserUtil.report_error_(b_, TsqlGeneratedParserUtil.consumeToken(b_, TSQL_KEY));
    r_ = p_ && TsqlGeneratedParserUtil.report_error_(b_, TsqlGeneratedParserUtil.consumeToken(b_, TSQL_WITH)) && r_;
    r_ = p_ && TsqlGeneratedParserUtil.report_error_(b_, TsqlGeneratedParserUtil.consumeToken(b_, TSQL_ALGORITHM)) && r_;
    r_ = p_ && TsqlGeneratedParserUtil.report_error_(b_, TsqlGeneratedParserUtil.consumeToken(b_, TSQL_OP_EQ)) && r_;
    // The algorithm must be one of the four listed keywords. Any other token is reported as an
    // error at this spot but parsing continues with ENCRYPTION BY SERVER.
    r_ = p_ && TsqlGeneratedParserUtil.report_error_(b_, nodef_create_database_encryption_key_statement_6(b_, l_ + 1)) && r_;
    r_ = p_ && TsqlGeneratedParserUtil.report_error_(b_, TsqlGeneratedParserUtil.consumeToken(b_, TSQL_ENCRYPTION)) && r_;
    r_ = p_ && TsqlGeneratedParserUtil.report_error_(b_, TsqlGeneratedParserUtil.consumeToken(b_, TSQL_BY)) && r_;
    r_ = p_ && TsqlGeneratedParserUtil.report_error_(b_, TsqlGeneratedParserUtil.consumeToken(b_, TSQL_SERVER)) && r_;
    // The last element is not passed through report_error_, so its failure only clears r_. The
    // node is still closed because p_ is set.
    r_ = p_ && certificate_or_asymmetric_key(b_, l_ + 1) && r_;
    LighterASTNode type_ = r_? b_.getLatestDoneMarker() : null;
    // If a nested rule already closed a node at this statement's start offset whose type extends
    // this statement type, that node is kept and this marker is dropped. This avoids wrapping the
    // statement twice.
    if (type_ != null && type_.getStartOffset() == c_ && TsqlGeneratedParser.type_extends_(type_.getTokenType(), TSQL_NODEF_CREATE_DATABASE_ENCRYPTION_KEY_STATEMENT)) {
      m_.drop();
    }
    else if (!r_ && !p_) m_.rollbackTo();
    else {
      m_.done(TSQL_NODEF_CREATE_DATABASE_ENCRYPTION_KEY_STATEMENT);
    }
    r_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(b_, r_, l_, p_, "_SECTION_GENERAL_", null);
    return r_ || p_;
  }

  private static boolean nodef_create_database_encryption_key_statement_1(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "nodef_create_database_encryption_key_statement_1")) return false;
    boolean r_ = false;
    r_ = nodef_create_database_encryption_key_statement_1_0(b_, l_ + 1);
    return r_;
  }

  // DATABASE ENCRYPTION
  private static boolean nodef_create_database_encryption_key_statement_1_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "nodef_create_database_encryption_key_statement_1_0")) return false;
    boolean r_ = false;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_DATABASE);
    r_ = r_ && TsqlGeneratedParserUtil.consumeToken(b_, TSQL_ENCRYPTION);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  private static boolean nodef_create_database_encryption_key_statement_6(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "nodef_create_database_encryption_key_statement_6")) return false;
    boolean r_ = false;
    r_ = nodef_create_database_encryption_key_statement_6_0(b_, l_ + 1);
    return r_;
  }

  // nodef_create_database_encryption_key_statement_6_0: TSQL_AES_128 | TSQL_AES_192 | TSQL_AES_256 | TSQL_TRIPLE_DES_3KEY
  private static boolean nodef_create_database_encryption_key_statement_6_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "nodef_create_database_encryption_key_statement_6_0")) return false;
    boolean r_ = false;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_AES_128);
    if (!r_) r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_AES_192);
    if (!r_) r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_AES_256);
    if (!r_) r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_TRIPLE_DES_3KEY);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  public static boolean nodef_create_fulltext_index_statement(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "nodef_create_fulltext_index_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b_, TSQL_CREATE)) return false;
    boolean r_ = false;
    boolean p_ = false;
    int c_ = b_.getCurrentOffset();
    PsiBuilder.Marker m_ = b_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b_, l_, "_SECTION_GENERAL_");
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_CREATE);
    r_ = r_ && nodef_create_fulltext_index_statement_1(b_, l_ + 1);
    // Pin after CREATE FULLTEXT INDEX. Before this point a mismatch rolls back so other CREATE
    // statements can match.
    p_ = r_;
    r_ = r_ && TsqlGeneratedParserUtil.report_error_(b_, TsqlGeneratedParserUtil.consumeToken(b_, TSQL_ON));
    r_ = p_ && TsqlGeneratedParserUtil.report_error_(b_, nodef_create_fulltext_index_statement_3(b_, l_ + 1)) && r_;
    r_ = p_ && TsqlGeneratedParserUtil.report_error_(b_, TsqlGeneratedParserUtil.consumeToken(b_, TSQL_KEY)) && r_;
    r_ = p_ && TsqlGeneratedParserUtil.report_error_(b_, TsqlGeneratedParserUtil.consumeToken(b_, TSQL_INDEX)) && r_;
    // The key index name is parsed as a short column reference, not a general reference.
    r_ = p_ && TsqlGeneratedParserUtil.report_error_(b_, TsqlGeneratedParserUtil.parseReference(b_, l_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE)) && r_;
    r_ = p_ && TsqlGeneratedParserUtil.report_error_(b_, nodef_create_fulltext_index_statement_7(b_, l_ + 1)) && r_;
    r_ = p_ && nodef_create_fulltext_index_statement_8(b_, l_ + 1) && r_;
    LighterASTNode type_ = r_? b_.getLatestDoneMarker() : null;
    if (type_ != null && type_.getStartOffset() == c_ && TsqlGeneratedParser.type_extends_(type_.getTokenType(), TSQL_NODEF_CREATE_FULLTEXT_INDEX_STATEMENT)) {
      m_.drop();
    }
    else if (!r_ && !p_) m_.rollbackTo();
    else {
      m_.done(TSQL_NODEF_CREATE_FULLTEXT_INDEX_STATEMENT);
    }
    r_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(b_, r_, l_, p_, "_SECTION_GENERAL_", null);
    return r_ || p_;
  }

  private static boolean nodef_create_fulltext_index_statement_1(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "nodef_create_fulltext_index_statement_1")) return false;
    boolean r_ = false;
    r_ = nodef_create_fulltext_index_statement_1_0(b_, l_ + 1);
    return r_;
  }

  // FULLTEXT INDEX
  private static boolean nodef_create_fulltext_index_statement_1_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "nodef_create_fulltext_index_statement_1_0")) return false;
    boolean r_ = false;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TSQL_FULLTEXT);
    r_ = r_ && TsqlGeneratedParserUtil.consumeToken(b_, TSQL_INDEX);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

}
