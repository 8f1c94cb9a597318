package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_AUDIT_REFERENCE;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_AUDIT_SPEC_REFERENCE;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_KEY_REFERENCE;

/**
 * Statement parsers for T-SQL DDL. Each public rule returns false without consuming input when its
 * leading keywords do not match. Once pinned, it returns true even on later errors.
 */
public class TsqlDdlParsing {
  // <koALTER> (<koDATABASE> <koAUDIT>) <koSPECIFICATION> <extraTSQL_AUDIT_SPEC_REFERENCE> (<syFOR> <koSERVER> <koAUDIT> <extraTSQL_AUDIT_REFERENCE>)? (audit_specification_instruction (<syCOMMA> audit_specification_instruction)*)? (<syWITH> <syLEFT_PAREN> <koSTATE> <syOP_EQ> on_off <syRIGHT_PAREN>)?
  public static boolean alter_database_audit_specification_statement(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_audit_specification_statement")) return false;
    // This cheap lookahead rejects non-ALTER input before a marker is allocated or an error
    // section is opened.
    if(!nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // The start offset is kept so the check below can tell whether a nested rule already closed a
    // node at this exact position.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // This must stay paired with exitErrorRecordingSection below. No return statement sits between
    // them, so every path reaches the exit.
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && alter_database_audit_specification_statement_1(builder_, level_ + 1);
    // The rule pins once ALTER DATABASE AUDIT has matched. For example, "ALTER DATABASE AUDIT x"
    // still produces this statement node with an error at SPECIFICATION and returns true. "ALTER
    // DATABASE x" fails before the pin, so it rolls back and returns false, and other ALTER rules
    // can try the same input.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_SPECIFICATION));
    // pinned_ is tested first and the earlier result_ last, so this part is still parsed after an
    // earlier error. Reordering to put result_ first would skip the rest of the statement once one
    // error is found.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, TSQL_AUDIT_SPEC_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, alter_database_audit_specification_statement_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, alter_database_audit_specification_statement_5(builder_, level_ + 1)) && result_;
    // This trailing WITH part is optional and always returns true, so no error report is needed
    // here.
    result_ = pinned_ && alter_database_audit_specification_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If a nested rule already closed a node of this type, or a subtype, at the same start offset,
    // the outer marker is dropped instead of wrapping the node twice.
    if(last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_ALTER_DATABASE_AUDIT_SPECIFICATION_STATEMENT)) {
      marker_.drop();
    } else if(!result_ && !pinned_) {
      // Rollback happens only when nothing was pinned. A pinned but failed parse falls through to
      // done() and keeps a partial node with errors.
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_ALTER_DATABASE_AUDIT_SPECIFICATION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned statement reports success to its caller even when result_ is false, so recovery
    // continues after it instead of retrying other rules.
    return result_ || pinned_;
  }

  // <koDATABASE> <koAUDIT>
  private static boolean alter_database_audit_specification_statement_1(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_audit_specification_statement_1")) return false;
    return alter_database_audit_specification_statement_1_0(builder_, level_ + 1);
  }

  // <koDATABASE> <koAUDIT>
  private static boolean alter_database_audit_specification_statement_1_0(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_audit_specification_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DATABASE);
    result_ = result_ && consumeToken(builder_, TSQL_AUDIT);
    if(!result_) marker_.rollbackTo();
    else {marker_.drop();}
    return result_;
  }

  // (<syFOR> <koSERVER> <koAUDIT> <extraTSQL_AUDIT_REFERENCE>)?
  private static boolean alter_database_audit_specification_statement_4(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_audit_specification_statement_4")) return false;
    // This optional group ignores its inner result. A partial "FOR SERVER" without a reference
    // rolls back inside the group and leaves its tokens for the next part.
    alter_database_audit_specification_statement_4_0(builder_, level_ + 1);
    return true;
  }

  private static boolean alter_database_audit_specification_statement_4_0(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_audit_specification_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_FOR);
    result_ = result_ && consumeToken(builder_, TSQL_SERVER);
    result_ = result_ && consumeToken(builder_, TSQL_AUDIT);
    result_ = result_ && parseReference(builder_, level_ + 1, TSQL_AUDIT_REFERENCE);
    if(!result_) marker_.rollbackTo();
    else {marker_.drop();}
    return result_;
  }

  // (audit_specification_instruction (<syCOMMA> audit_specification_instruction)*)?
  private static boolean alter_database_audit_specification_statement_5(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_audit_specification_statement_5")) return false;
    alter_database_audit_specification_statement_5_0(builder_, level_ + 1);
    return true;
  }

  /**
   * This fails only when the first instruction fails, because the comma loop always succeeds. A
   * failure here restores the position.
   */
  private static boolean alter_database_audit_specification_statement_5_0(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_audit_specification_statement_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = audit_specification_instruction(builder_, level_ + 1);
    result_ = result_ && alter_database_audit_specification_statement_5_0_1(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else {marker_.drop();}
    return result_;
  }

  // (<syCOMMA> audit_specification_instruction)*
  private static boolean alter_database_audit_specification_statement_5_0_1(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_audit_specification_statement_5_0_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    // The loop stops at the first failed repetition. It also stops if a repetition succeeds
    // without advancing the offset, since that would loop forever.
    while (true) {
      if(alter_database_audit_specification_statement_5_0_1_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if(offset_ == next_offset_) {
          empty_element_parsed_guard_(builder_, offset_, "alter_database_audit_specification_statement_5_0_1");
          break;
        }
        offset_ = next_offset_;
      }
      else {break;}
    }
    return true;
  }

  // <syCOMMA> audit_specification_instruction
  private static boolean alter_database_audit_specification_statement_5_0_1_0(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_audit_specification_statement_5_0_1_0")) return false;
    return alter_database_audit_specification_statement_5_0_1_0_0(builder_, level_ + 1);
  }

  // <syCOMMA> audit_specification_instruction
  private static boolean alter_database_audit_specification_statement_5_0_1_0_0(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_audit_specification_statement_5_0_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A trailing comma with no instruction after it is rolled back as a whole. The comma is then
    // left unconsumed for whatever follows the list.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && audit_specification_instruction(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else {marker_.drop();}
    return result_;
  }

  // (<syWITH> <syLEFT_PAREN> <koSTATE> <syOP_EQ> on_off <syRIGHT_PAREN>)?
  private static boolean alter_database_audit_specification_statement_6(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_audit_specification_statement_6")) return false;
    alter_database_audit_specification_statement_6_0(builder_, level_ + 1);
    return true;
  }

  private static boolean alter_database_audit_specification_statement_6_0(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_audit_specification_statement_6_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && consumeToken(builder_, TSQL_STATE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if(!result_) marker_.rollbackTo();
    else {marker_.drop();}
    return result_;
  }

  // <koALTER> <koDATABASE> <koENCRYPTION> <koKEY> (<koREGENERATE> <koWITH> <koALGORITHM> <syOP_EQ> ("AES_128" | "AES_192" | "AES_256" | "TRIPLE_DES_3KEY") | <koENCRYPTION> <syBY> <koSERVER> (<koCERTIFICATE> <extraTSQL_KEY_REFERENCE> | <koASYMMETRIC> <koKEY> <extraTSQL_KEY_REFERENCE>))
  public static boolean alter_database_encryption_key_statement(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_encryption_key_statement")) return false;
    if(!nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && alter_database_encryption_key_statement_1(builder_, level_ + 1);
    // The encryption-key rule pins after ALTER DATABASE ENCRYPTION, the same way the audit rule
    // pins after ALTER DATABASE AUDIT.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_KEY));
    // The action choice is still tried after a missing KEY, because pinned_ comes first in this
    // expression.
    result_ = pinned_ && alter_database_encryption_key_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if(last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_ALTER_DATABASE_ENCRYPTION_KEY_STATEMENT)) {
      marker_.drop();
    } else if(!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_ALTER_DATABASE_ENCRYPTION_KEY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // <koDATABASE> <koENCRYPTION>
  private static boolean alter_database_encryption_key_statement_1(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_encryption_key_statement_1")) return false;
    return alter_database_encryption_key_statement_1_0(builder_, level_ + 1);
  }

  // <koDATABASE> <koENCRYPTION>
  private static boolean alter_database_encryption_key_statement_1_0(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_encryption_key_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DATABASE);
    result_ = result_ && consumeToken(builder_, TSQL_ENCRYPTION);
    if(!result_) marker_.rollbackTo();
    else {marker_.drop();}
    return result_;
  }

  // (<koREGENERATE> <koWITH> <koALGORITHM> <syOP_EQ> ("AES_128" | "AES_192" | "AES_256" | "TRIPLE_DES_3KEY") | <koENCRYPTION> <syBY> <koSERVER> (<koCERTIFICATE> <extraTSQL_KEY_REFERENCE> | <koASYMMETRIC> <koKEY> <extraTSQL_KEY_REFERENCE>))
  private static boolean alter_database_encryption_key_statement_3(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_encryption_key_statement_3")) return false;
    return alter_database_encryption_key_statement_3_0(builder_, level_ + 1);
  }

  private static boolean alter_database_encryption_key_statement_3_0(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_encryption_key_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This is an ordered choice with REGENERATE tried first. The two branches start with different
    // keywords, so at most one can match.
    result_ = alter_database_encryption_key_statement_3_0_0(builder_, level_ + 1);
    if(!result_) result_ = alter_database_encryption_key_statement_3_0_1(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else {marker_.drop();}
    return result_;
  }

  // <koREGENERATE> <koWITH> <koALGORITHM> <syOP_EQ> ("AES_128" | "AES_192" | "AES_256" | "TRIPLE_DES_3KEY")
  private static boolean alter_database_encryption_key_statement_3_0_0(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_encryption_key_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_REGENERATE);
    result_ = result_ && consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_ALGORITHM);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && alter_database_encryption_key_statement_3_0_0_4(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else {marker_.drop();}
    return result_;
  }

  // "AES_128" | "AES_192" | "AES_256" | "TRIPLE_DES_3KEY"
  private static boolean alter_database_encryption_key_statement_3_0_0_4(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_encryption_key_statement_3_0_0_4")) return false;
    return alter_database_encryption_key_statement_3_0_0_4_0(builder_, level_ + 1);
  }

  // "AES_128" | "AES_192" | "AES_256" | "TRIPLE_DES_3KEY"
  private static boolean alter_database_encryption_key_statement_3_0_0_4_0(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_encryption_key_statement_3_0_0_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The first of the four algorithm tokens that matches wins. Any other token fails the
    // REGENERATE branch as a whole.
    result_ = consumeToken(builder_, TSQL_AES_128);
    if(!result_) result_ = consumeToken(builder_, TSQL_AES_192);
    if(!result_) result_ = consumeToken(builder_, TSQL_AES_256);
    if(!result_) result_ = consumeToken(builder_, TSQL_TRIPLE_DES_3KEY);
    if(!result_) marker_.rollbackTo();
    else {marker_.drop();}
    return result_;
  }

  // <koENCRYPTION> <syBY> <koSERVER> (<koCERTIFICATE> <extraTSQL_KEY_REFERENCE> | <koASYMMETRIC> <koKEY> <extraTSQL_KEY_REFERENCE>)
  private static boolean alter_database_encryption_key_statement_3_0_1(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_encryption_key_statement_3_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ENCRYPTION);
    result_ = result_ && consumeToken(builder_, TSQL_BY);
    result_ = result_ && consumeToken(builder_, TSQL_SERVER);
    result_ = result_ && alter_database_encryption_key_statement_3_0_1_3(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else {marker_.drop();}
    return result_;
  }

  // <koCERTIFICATE> <extraTSQL_KEY_REFERENCE> | <koASYMMETRIC> <koKEY> <extraTSQL_KEY_REFERENCE>
  private static boolean alter_database_encryption_key_statement_3_0_1_3(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_encryption_key_statement_3_0_1_3")) return false;
    return alter_database_encryption_key_statement_3_0_1_3_0(builder_, level_ + 1);
  }

  // <koCERTIFICATE> <extraTSQL_KEY_REFERENCE> | <koASYMMETRIC> <koKEY> <extraTSQL_KEY_REFERENCE>
  private static boolean alter_database_encryption_key_statement_3_0_1_3_0(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_encryption_key_statement_3_0_1_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // CERTIFICATE is tried before ASYMMETRIC KEY. Each branch rolls back its own tokens on
    // failure, so the second starts from the same position.
    result_ = alter_database_encryption_key_statement_3_0_1_3_0_0(builder_, level_ + 1);
    if(!result_) result_ = alter_database_encryption_key_statement_3_0_1_3_0_1(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else {marker_.drop();}
    return result_;
  }

  // <koCERTIFICATE> <extraTSQL_KEY_REFERENCE>
  private static boolean alter_database_encryption_key_statement_3_0_1_3_0_0(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_encryption_key_statement_3_0_1_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CERTIFICATE);
    // The name after CERTIFICATE is parsed as a key reference, the same element type used in the
    // asymmetric-key branch.
    result_ = result_ && parseReference(builder_, level_ + 1, TSQL_KEY_REFERENCE);
    if(!result_) marker_.rollbackTo();
    else {marker_.drop();}
    return result_;
  }

  // <koASYMMETRIC> <koKEY> <extraTSQL_KEY_REFERENCE>
  private static boolean alter_database_encryption_key_statement_3_0_1_3_0_1(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_encryption_key_statement_3_0_1_3_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ASYMMETRIC);
    result_ = result_ && consumeToken(builder_, TSQL_KEY);
    result_ = result_ && parseReference(builder_, level_ + 1, TSQL_KEY_REFERENCE);
    if(!result_) marker_.rollbackTo();
    else {marker_.drop();}
    return result_;
  }

  // modify_name_clause | collate_clause | add_or_modify_files_clause | add_or_modify_filegroups_clause | <koSET> db_option_spec ...
  static boolean alter_database_instruction(PsiBuilder builder_, int level_) {
    // This rule has no marker type of its own, so it adds no node and only passes through the node
    // of the clause that matched.
    if(!recursion_guard_(builder_, level_, "alter_database_instruction")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The alternatives are tried in this order and the first success wins. An earlier clause that
    // matches a prefix of the input would shadow the later ones.
    result_ = modify_name_clause(builder_, level_ + 1);
    if(!result_) result_ = collate_clause(builder_, level_ + 1);
    if(!result_) result_ = add_or_modify_files_clause(builder_, level_ + 1);
    if(!result_) result_ = add_or_modify_filegroups_clause(builder_, level_ + 1);
    // The SET alternative comes last, after all clause forms have failed.
    if(!result_) result_ = alter_database_instruction_4(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else {marker_.drop();}
    return result_;
  }

  // <koSET> db_option_spec, then a repeated part and a trailing part
  private static boolean alter_database_instruction_4(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_instruction_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A failure anywhere in the SET form rolls back to before SET, including a failure after
    // db_option_spec has matched.
    result_ = consumeToken(builder_, TSQL_SET);
    result_ = result_ && db_option_spec(builder_, level_ + 1);
    // This repetition always succeeds, so the sequence can fail here only through db_option_spec
    // or the step after it.
    result_ = result_ && alter_database_instruction_4_2(builder_, level_ + 1);
    result_ = result_ && alter_database_instruction_4_3(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else {marker_.drop();}
    return result_;
  }

  // zero or more repetitions of alter_database_instruction_4_2_0
  private static boolean alter_database_instruction_4_2(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_instruction_4_2")) return false;
    // The offset tracks progress per repetition. An iteration that consumes nothing ends the loop
    // instead of repeating at the same position.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if(alter_database_instruction_4_2_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if(offset_ == next_offset_) {
          empty_element_parsed_guard_(builder_, offset_, "alter_database_instruction_4_2");
          break;
        }
        offset_ = next_offset_;
      }
      else {break;}
    }
    return true;
  }

  private static boolean alter_database_instruction_4_2_0(PsiBuilder builder_, int level_) {
    if(!recursion_guard_(builder_, level_, "alter_database_instruction_4_2_0")) return false;
    return alter_database_instruction_4_2_0_0(builder_, level_ + 1);
  }

}
