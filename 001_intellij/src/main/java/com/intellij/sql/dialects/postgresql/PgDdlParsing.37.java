package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.PsiBuilder;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_USER_REFERENCE;

public class PgDdlParsing {

  /**
   * Parses OWNER TO followed by a user reference. Once OWNER is consumed the rule is pinned, so a
   * missing TO or reference still yields a PG_OWNER_TO_CLAUSE node with errors rather than a
   * rollback.
   */
  public static boolean owner_to_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "owner_to_clause")) return false;
    // Quick exit without creating a marker when the next token cannot start this clause.
    if (!nextTokenIs(builder_, PG_OWNER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_OWNER);
    // Pin on the first element: after OWNER, failures are reported but the consumed tokens are
    // never rolled back.
    pinned_ = result_; // pin = 1
    // report_error_ records a missing TO but does not stop the steps after it.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_TO));
    // pinned_ is checked first and result_ last, so the reference is still parsed after a missing
    // TO. Swapping the operands would skip the reference whenever TO failed.
    result_ = pinned_ && parseReference(builder_, level_ + 1, SQL_USER_REFERENCE) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_OWNER_TO_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returns true whenever pinned, even with errors, so callers do not try other alternatives
    // over the consumed OWNER.
    return result_ || pinned_;
  }

  /**
   * Optional argument mode, then either "name type" or a bare type. For example, "IN x integer"
   * and "integer" both match.
   */
  static boolean param_prototype(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "param_prototype")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = param_prototype_0(builder_, level_ + 1);
    result_ = result_ && param_prototype_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean param_prototype_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "param_prototype_0")) return false;
    PgPlParsing.arg_mode(builder_, level_ + 1);
    return true;
  }

  private static boolean param_prototype_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "param_prototype_1")) return false;
    return param_prototype_1_0(builder_, level_ + 1);
  }

  private static boolean param_prototype_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "param_prototype_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The named form is tried first. If an identifier is not followed by a type, that attempt
    // rolls back, so the identifier can be read again as the type itself.
    result_ = param_prototype_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = type_element(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean param_prototype_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "param_prototype_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeIdentifier(builder_, level_ + 1);
    result_ = result_ && type_element(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * The guard lets PRIMARY be the first token. For that case to match, constraint_name has to
   * succeed without consuming a CONSTRAINT clause.
   */
  public static boolean primary_key_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "primary_key_definition")) return false;
    if (!nextTokenIs(builder_, PG_CONSTRAINT) && !nextTokenIs(builder_, PG_PRIMARY)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_PRIMARY);
    // Pin on PRIMARY: an optional constraint name followed by anything else is still rolled back
    // completely. From PRIMARY on, the node is always completed.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_KEY));
    // Each later step is attempted only when pinned and does not depend on earlier failures, so
    // KEY, the column list, index parameters and attributes are each reported on their own.
    result_ = pinned_ && report_error_(builder_, PgGeneratedParser.column_list_as_ref_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, primary_key_definition_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && primary_key_definition_5(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_PRIMARY_KEY_DEFINITION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * Zero or more index_parameter items; always succeeds.
   */
  private static boolean primary_key_definition_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "primary_key_definition_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!index_parameter(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An item that succeeds without advancing would loop forever. The guard reports it and the
      // loop stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "primary_key_definition_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /**
   * Optional constraint attributes; absence never fails the rule.
   */
  private static boolean primary_key_definition_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "primary_key_definition_5")) return false;
    constraint_attributes(builder_, level_ + 1);
    return true;
  }

  /**
   * A single table privilege keyword. The first alternative that matches wins, and nothing is
   * consumed on failure.
   */
  static boolean privilege(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privilege")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SELECT);
    if (!result_) result_ = consumeToken(builder_, PG_INSERT);
    if (!result_) result_ = consumeToken(builder_, PG_UPDATE);
    if (!result_) result_ = consumeToken(builder_, PG_DELETE);
    if (!result_) result_ = consumeToken(builder_, PG_TRUNCATE);
    if (!result_) result_ = consumeToken(builder_, PG_REFERENCES);
    if (!result_) result_ = consumeToken(builder_, PG_TRIGGER);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Database-level keywords. TEMPORARY and TEMP are accepted as separate alternatives.
   */
  static boolean privilege_cctt(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privilege_cctt")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CREATE);
    if (!result_) result_ = consumeToken(builder_, PG_CONNECT);
    if (!result_) result_ = consumeToken(builder_, PG_TEMPORARY);
    if (!result_) result_ = consumeToken(builder_, PG_TEMP);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Column-level subset: DELETE, TRUNCATE and TRIGGER are not accepted here.
   */
  static boolean privilege_column(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privilege_column")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SELECT);
    if (!result_) result_ = consumeToken(builder_, PG_INSERT);
    if (!result_) result_ = consumeToken(builder_, PG_UPDATE);
    if (!result_) result_ = consumeToken(builder_, PG_REFERENCES);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  static boolean privilege_su(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privilege_su")) return false;
    // Quick exit before creating a marker when neither SELECT nor UPDATE is next.
    if (!nextTokenIs(builder_, PG_SELECT) && !nextTokenIs(builder_, PG_UPDATE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SELECT);
    if (!result_) result_ = consumeToken(builder_, PG_UPDATE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  static boolean privilege_usu(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privilege_usu")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_USAGE);
    if (!result_) result_ = consumeToken(builder_, PG_SELECT);
    if (!result_) result_ = consumeToken(builder_, PG_UPDATE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * ALL is tried before the list form. Otherwise it is a comma list of privilege. For example,
   * "SELECT, INSERT, DELETE" is consumed as SELECT plus two ", privilege" repetitions. Duplicates
   * such as "SELECT, SELECT" are not rejected.
   */
  static boolean privileges(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = all_privileges(builder_, level_ + 1);
    if (!result_) result_ = privileges_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean privileges_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privilege(builder_, level_ + 1);
    result_ = result_ && privileges_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Zero or more ", privilege" repetitions, so a single privilege is a complete list.
   */
  private static boolean privileges_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_1_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      // The same no-progress guard as in primary_key_definition_4 protects this loop.
      if (!privileges_1_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "privileges_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean privileges_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_1_1_0")) return false;
    return privileges_1_1_0_0(builder_, level_ + 1);
  }

  private static boolean privileges_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A comma must be followed by a privilege. With "SELECT," the comma is rolled back and the
    // list ends before it, leaving the comma for the caller.
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && privilege(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  static boolean privileges_c(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_c")) return false;
    // Only ALL or a single CREATE. There is no list form.
    if (!nextTokenIs(builder_, PG_ALL) && !nextTokenIs(builder_, PG_CREATE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = all_privileges(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_CREATE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Same shape as privileges, but built from privilege_cctt items.
   */
  static boolean privileges_cctt(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cctt")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = all_privileges(builder_, level_ + 1);
    if (!result_) result_ = privileges_cctt_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean privileges_cctt_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cctt_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privilege_cctt(builder_, level_ + 1);
    result_ = result_ && privileges_cctt_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean privileges_cctt_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cctt_1_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!privileges_cctt_1_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "privileges_cctt_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean privileges_cctt_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cctt_1_1_0")) return false;
    return privileges_cctt_1_1_0_0(builder_, level_ + 1);
  }

  private static boolean privileges_cctt_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cctt_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A trailing comma is rolled back here too, ending the list before it.
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && privilege_cctt(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * ALL, or a comma list in which every item is CREATE or USAGE, in any order and with repeats
   * allowed. For example, "USAGE, CREATE, USAGE" matches.
   */
  static boolean privileges_cu(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cu")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = all_privileges(builder_, level_ + 1);
    if (!result_) result_ = privileges_cu_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean privileges_cu_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cu_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges_cu_1_0(builder_, level_ + 1);
    result_ = result_ && privileges_cu_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean privileges_cu_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cu_1_0")) return false;
    return privileges_cu_1_0_0(builder_, level_ + 1);
  }

  private static boolean privileges_cu_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cu_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CREATE);
    if (!result_) result_ = consumeToken(builder_, PG_USAGE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean privileges_cu_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cu_1_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!privileges_cu_1_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "privileges_cu_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean privileges_cu_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cu_1_1_0")) return false;
    return privileges_cu_1_1_0_0(builder_, level_ + 1);
  }

  private static boolean privileges_cu_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cu_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The item after the comma accepts the same two keywords as the first item.
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && privileges_cu_1_1_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean privileges_cu_1_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cu_1_1_0_0_1")) return false;
    return privileges_cu_1_1_0_0_1_0(builder_, level_ + 1);
  }

  private static boolean privileges_cu_1_1_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cu_1_1_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CREATE);
    if (!result_) result_ = consumeToken(builder_, PG_USAGE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }
}
