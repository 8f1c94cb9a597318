package com.intellij.sql.dialects.postgresql;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.postgresql.PgTypes.*;

public class PgDdlParsing {
  private static boolean function_prototype_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_prototype_1")) return false;
    // The inner result is ignored because this group is optional. On failure the inner rule has
    // already rolled back, so this returns true without consuming anything, and an empty parameter
    // list is accepted.
    function_prototype_1_0(builder_, level_ + 1);
    return true;
  }

  // param_prototype (',' param_prototype)*
  private static boolean function_prototype_1_0(PsiBuilder builder_, int level_) {
    // A false from the guard fails the rule before any marker is opened, so there is nothing to
    // roll back.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_prototype_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The first param_prototype is required. The repetition after it may match zero times.
    result_ = param_prototype(builder_, level_ + 1);
    result_ = result_ && function_prototype_1_0_1(builder_, level_ + 1);
    if (!result_) {
      // A failed match gives back every token read since mark(), so the caller sees the builder
      // exactly where it was.
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // (',' param_prototype)*
  private static boolean function_prototype_1_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_prototype_1_0_1")) return false;
    // Tracks the offset between iterations so that an element which succeeds without consuming
    // input cannot loop forever.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!function_prototype_1_0_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Success with no progress would repeat endlessly. The guard reports it, and the loop stops
      // instead of spinning.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "function_prototype_1_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    // Always true, because zero repetitions is a valid match for "*".
    return true;
  }

  // ',' param_prototype
  private static boolean function_prototype_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_prototype_1_0_1_0")) return false;
    return function_prototype_1_0_1_0_0(builder_, level_ + 1);
  }

  // ',' param_prototype
  private static boolean function_prototype_1_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_prototype_1_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A comma that is not followed by a param_prototype is rolled back too. For input such as "a,"
    // the loop ends with the comma left unconsumed for the caller.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    result_ = result_ && param_prototype(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean general_type_element(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first success wins. Built-in type keywords come
    // before the type reference at the end, so they become type elements rather than references.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_BIGINT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INT8);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_BIGSERIAL);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SERIAL8);
    // Tried here as a sequence. If BIT matches but the rest fails, the rollback returns BIT so the
    // later single-token alternatives still see the original input.
    if (!result_) result_ = general_type_element_4(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_VARBIT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_BOOLEAN);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_BOOL);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_BOX);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_BYTEA);
    if (!result_) result_ = general_type_element_10(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CIDR);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CIRCLE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DATE);
    if (!result_) result_ = general_type_element_14(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_FLOAT8);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INET);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INTEGER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INT2);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INT4);
    if (!result_) result_ = general_type_element_20(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_LINE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_LSEG);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_MACADDR);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_MONEY);
    if (!result_) result_ = general_type_element_25(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_PATH);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_POINT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_POLYGON);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_REAL);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_FLOAT4);
    if (!result_) result_ = general_type_element_31(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SMALLINT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SERIAL4);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SERIAL);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TEXT);
    if (!result_) result_ = general_type_element_37(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TIMETZ);
    if (!result_) result_ = general_type_element_39(builder_, level_ + 1);
    // TIMESTAMPTZ and TIMETZ are separate tokens from TIMESTAMP and TIME, so they need their own
    // alternatives besides the composite rules.
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TIMESTAMPTZ);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TSQUERY);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TSVECTOR);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TXID_SNAPSHOT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_UUID);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_XML);
    // This is last on purpose. Any name that no keyword alternative claimed falls through to a
    // type reference, unless it is a reserved keyword.
    if (!result_) result_ = general_type_element_46(builder_, level_ + 1);
    if (result_) {
      // This one PG_TYPE_ELEMENT node wraps whichever alternative matched. The helper rules only
      // drop their markers, so they add no nodes of their own.
      marker_.done(PG_TYPE_ELEMENT);
    }
    else {
      // If nothing matched, no node is created and no input is consumed.
      marker_.rollbackTo();
    }
    return result_;
  }

  // bit (varying)? length_definition
  private static boolean general_type_element_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_4")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // For example, "bit varying" must still be followed by a successful length_definition.
    // Otherwise both tokens are given back.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_BIT);
    result_ = result_ && general_type_element_4_1(builder_, level_ + 1);
    result_ = result_ && length_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // (varying)?
  private static boolean general_type_element_4_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_4_1")) return false;
    // VARYING is optional, so the result of this attempt is deliberately discarded.
    SqlGeneratedParserUtil.consumeToken(builder_, PG_VARYING);
    return true;
  }

  // ((character|char) (varying)? | varchar) length_definition
  private static boolean general_type_element_10(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_10")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = general_type_element_10_0(builder_, level_ + 1);
    result_ = result_ && length_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // (character|char) (varying)? | varchar
  private static boolean general_type_element_10_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_10_0")) return false;
    return general_type_element_10_0_0(builder_, level_ + 1);
  }

  // (character|char) (varying)? | varchar
  private static boolean general_type_element_10_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_10_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = general_type_element_10_0_0_0(builder_, level_ + 1);
    // VARCHAR is tried only after the CHARACTER/CHAR form has failed and been rolled back.
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_VARCHAR);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // (character|char) (varying)?
  private static boolean general_type_element_10_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_10_0_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = general_type_element_10_0_0_0_0(builder_, level_ + 1);
    result_ = result_ && general_type_element_10_0_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // character|char
  private static boolean general_type_element_10_0_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_10_0_0_0_0")) return false;
    return general_type_element_10_0_0_0_0_0(builder_, level_ + 1);
  }

  // character|char
  private static boolean general_type_element_10_0_0_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_10_0_0_0_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CHARACTER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CHAR);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // (varying)?
  private static boolean general_type_element_10_0_0_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_10_0_0_0_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PG_VARYING);
    return true;
  }

  // double precision
  private static boolean general_type_element_14(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_14")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // "double" alone is not a type here. Without PRECISION after it, the DOUBLE token is returned
    // for the remaining alternatives.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DOUBLE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_PRECISION);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // interval (interval_fields)? length_definition
  private static boolean general_type_element_20(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_20")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INTERVAL);
    result_ = result_ && general_type_element_20_1(builder_, level_ + 1);
    result_ = result_ && length_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // (interval_fields)?
  private static boolean general_type_element_20_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_20_1")) return false;
    // interval_fields is optional, so its result is ignored. length_definition must still succeed
    // afterwards.
    interval_fields(builder_, level_ + 1);
    return true;
  }

  // (numeric|decimal) scale_and_precision
  private static boolean general_type_element_25(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_25")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = general_type_element_25_0(builder_, level_ + 1);
    // NUMERIC or DECIMAL on its own fails if scale_and_precision does not succeed, and the keyword
    // is then given back.
    result_ = result_ && scale_and_precision(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // numeric|decimal
  private static boolean general_type_element_25_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_25_0")) return false;
    return general_type_element_25_0_0(builder_, level_ + 1);
  }

  // numeric|decimal
  private static boolean general_type_element_25_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_25_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_NUMERIC);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DECIMAL);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // float length_definition
  private static boolean general_type_element_31(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_31")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_FLOAT);
    result_ = result_ && length_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // timestamp length_definition with_time_zone
  private static boolean general_type_element_37(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_37")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // TIMESTAMP needs both length_definition and with_time_zone to succeed. If either fails, the
    // whole form is rolled back.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TIMESTAMP);
    result_ = result_ && length_definition(builder_, level_ + 1);
    result_ = result_ && with_time_zone(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // time length_definition with_time_zone
  private static boolean general_type_element_39(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_39")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TIME);
    result_ = result_ && length_definition(builder_, level_ + 1);
    result_ = result_ && with_time_zone(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // !reservedKeyword type_reference
  private static boolean general_type_element_46(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_46")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The negative check runs first, so a reserved keyword is never parsed as a type name.
    result_ = general_type_element_46_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TYPE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // !reservedKeyword
  private static boolean general_type_element_46_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_46_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The section wraps a "not" predicate. Its outcome is settled by the exit call below rather
    // than by the raw condition.
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // Inverted, because the rule succeeds only when the next input is not a reserved keyword.
    result_ = !SqlGeneratedParserUtil.reservedKeywordCondition(builder_, level_ + 1);
    // Always rolled back, whatever the condition matched. This lookahead therefore never consumes
    // tokens.
    marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // global|local
  static boolean global_local(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "global_local")) return false;
    // A cheap look at the next token rejects the input before any marker is created.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_GLOBAL) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PG_LOCAL)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_GLOBAL);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_LOCAL);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // tries each grant_body alternative in order
  static boolean grant_body(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "grant_body")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first success wins. Each failed attempt restores the
    // builder position, so reordering these calls can change which form matches.
    result_ = grant_body_0(builder_, level_ + 1);
    if (!result_) result_ = grant_body_1(builder_, level_ + 1);
    if (!result_) result_ = grant_body_2(builder_, level_ + 1);
    if (!result_) result_ = grant_body_3(builder_, level_ + 1);
    if (!result_) result_ = grant_body_4(builder_, level_ + 1);
    if (!result_) result_ = grant_body_5(builder_, level_ + 1);
    if (!result_) result_ = grant_body_6(builder_, level_ + 1);
    if (!result_) result_ = grant_body_7(builder_, level_ + 1);
    if (!result_) result_ = grant_body_8(builder_, level_ + 1);
    if (!result_) result_ = grant_body_9(builder_, level_ + 1);
    if (!result_) result_ = grant_body_10(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }
}
