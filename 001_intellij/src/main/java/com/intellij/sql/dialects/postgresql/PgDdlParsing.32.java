package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.PsiBuilder;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.consumeToken;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.empty_element_parsed_guard_;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.parseReference;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.recursion_guard_;
import static com.intellij.sql.dialects.postgresql.PgPlParsing.parameter_list;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE;

/**
 * Hand-written-style recursive-descent rules for the GRANT target forms. Each rule takes the
 * builder and the current nesting depth, and returns whether it matched. A rule that returns false
 * leaves the builder where it found it, so a caller can try the next alternative from the same
 * token.
 */
public class PgDdlParsing {

  // privileges "ON" grant_body_0_2

  private static boolean grant_body_0(PsiBuilder builder_, int level_) {
    // Every rule first passes level_ to recursion_guard_. On false it returns before opening a
    // marker, so nothing is consumed. Callees always get level_ + 1, so depth grows by one per
    // nested rule.
    if (!recursion_guard_(builder_, level_, "grant_body_0")) return false;
    boolean result_ = false;
    // The marker records the position before privileges, ON and the target. A failure at any of
    // the three rewinds to here.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges(builder_, level_ + 1);
    // The && chain short-circuits: once one step fails, the later steps are not called and consume
    // nothing.
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && grant_body_0_2(builder_, level_ + 1);
    // rollbackTo rewinds every token the earlier steps consumed. drop keeps them but adds no tree
    // node, so success leaves only the nodes the callees built.
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ALL TABLES IN SCHEMA schema_ref_list
  //   | TABLE? table_ref_list
  private static boolean grant_body_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_0_2")) return false;
    return grant_body_0_2_0(builder_, level_ + 1);
  }

  // ALL TABLES IN SCHEMA schema_ref_list
  //   | TABLE? table_ref_list
  private static boolean grant_body_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This is an ordered choice. The ALL TABLES IN SCHEMA form is tried first, and the first
    // alternative that matches wins. Only when it fails does the TABLE? form run.
    result_ = grant_body_0_2_0_0(builder_, level_ + 1);
    if (!result_) {
      // This runs only after the first alternative rolled itself back, so it starts at the same
      // token. For example, "ALL TABLES IN x" fails at SCHEMA after consuming three tokens. Those
      // three are rewound, and this branch starts again at ALL.
      result_ = grant_body_0_2_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ALL TABLES IN SCHEMA schema_ref_list
  private static boolean grant_body_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ALL);
    result_ = result_ && consumeToken(builder_, PG_TABLES);
    result_ = result_ && consumeToken(builder_, PG_IN);
    result_ = result_ && consumeToken(builder_, PG_SCHEMA);
    result_ = result_ && schema_ref_list(builder_, level_ + 1);
    // A partial match such as ALL TABLES without IN is undone completely. A half-consumed keyword
    // prefix would otherwise shift the start of the other alternative.
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TABLE? table_ref_list
  private static boolean grant_body_0_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_0_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = grant_body_0_2_0_1_0(builder_, level_ + 1);
    result_ = result_ && table_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TABLE?
  private static boolean grant_body_0_2_0_1_0(PsiBuilder builder_, int level_) {
    // Optional keyword: the result of consumeToken is ignored. Once the guard passes this always
    // returns true, so table_ref_list decides whether the branch matches.
    if (!recursion_guard_(builder_, level_, "grant_body_0_2_0_1_0")) return false;
    consumeToken(builder_, PG_TABLE);
    return true;
  }

  // column_privileges "ON" [TABLE] table_ref_list
  private static boolean grant_body_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = column_privileges(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && grant_body_1_2(builder_, level_ + 1);
    result_ = result_ && table_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // [TABLE]
  private static boolean grant_body_1_2(PsiBuilder builder_, int level_) {
    // Same optional TABLE as above: present or absent, this returns true once the guard passes.
    if (!recursion_guard_(builder_, level_, "grant_body_1_2")) return false;
    consumeToken(builder_, PG_TABLE);
    return true;
  }

  // privileges_usu "ON" grant_body_2_2
  private static boolean grant_body_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges_usu(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && grant_body_2_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ALL SEQUENCES IN SCHEMA schema_ref_list
  //   | SEQUENCE sequence_ref_list
  private static boolean grant_body_2_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_2_2")) return false;
    return grant_body_2_2_0(builder_, level_ + 1);
  }

  // ALL SEQUENCES IN SCHEMA schema_ref_list
  //   | SEQUENCE sequence_ref_list
  private static boolean grant_body_2_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_2_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = grant_body_2_2_0_0(builder_, level_ + 1);
    if (!result_) {
      result_ = grant_body_2_2_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ALL SEQUENCES IN SCHEMA schema_ref_list
  private static boolean grant_body_2_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_2_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ALL);
    result_ = result_ && consumeToken(builder_, PG_SEQUENCES);
    result_ = result_ && consumeToken(builder_, PG_IN);
    result_ = result_ && consumeToken(builder_, PG_SCHEMA);
    result_ = result_ && schema_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // SEQUENCE sequence_ref_list
  private static boolean grant_body_2_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_2_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SEQUENCE);
    result_ = result_ && sequence_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // privileges_cctt "ON" DATABASE database_ref_list
  private static boolean grant_body_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges_cctt(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_DATABASE);
    result_ = result_ && database_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // privileges_u "ON" FOREIGN DATA WRAPPER foreign_data_wrapper_reference ("," foreign_data_wrapper_reference)*
  private static boolean grant_body_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges_u(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_FOREIGN);
    result_ = result_ && consumeToken(builder_, PG_DATA);
    result_ = result_ && consumeToken(builder_, PG_WRAPPER);
    // The first foreign-data-wrapper reference is required. Only the following ones go through the
    // repeat rule below, so at least one reference must be present.
    result_ = result_ && parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_FOREIGN_DATA_WRAPPER_REFERENCE);
    result_ = result_ && grant_body_4_6(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ("," foreign_data_wrapper_reference)*
  private static boolean grant_body_4_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_4_6")) return false;
    // Zero or more repetitions. If none match, the rule still returns true.
    int offset_ = builder_.getCurrentOffset();
    while (grant_body_4_6_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that reported success without moving the offset would repeat forever. The
      // guard is told the offset and name of the rule, and the loop stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "grant_body_4_6");
        break;
      }
      offset_ = next_offset_;
    }
    // This always returns true after the guard passes. When an iteration fails it has already
    // rolled back, so the loop simply ends at the last full ", reference" pair.
    return true;
  }

  // "," foreign_data_wrapper_reference
  private static boolean grant_body_4_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_4_6_0")) return false;
    return grant_body_4_6_0_0(builder_, level_ + 1);
  }

  // "," foreign_data_wrapper_reference
  private static boolean grant_body_4_6_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_4_6_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Comma and reference are parsed together. In ", a," the third pass consumes the trailing
    // comma, finds no reference and rolls back, so that comma is left for the caller.
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_FOREIGN_DATA_WRAPPER_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // privileges_u "ON" FOREIGN SERVER server_ref_list
  private static boolean grant_body_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_5")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges_u(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_FOREIGN);
    result_ = result_ && consumeToken(builder_, PG_SERVER);
    result_ = result_ && server_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // execute_privileges "ON" grant_body_6_2
  private static boolean grant_body_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = execute_privileges(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && grant_body_6_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ALL FUNCTIONS IN SCHEMA schema_ref_list
  //   | FUNCTION sql_function_reference parameter_list ("," sql_function_reference parameter_list)*
  private static boolean grant_body_6_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_6_2")) return false;
    return grant_body_6_2_0(builder_, level_ + 1);
  }

  // ALL FUNCTIONS IN SCHEMA schema_ref_list
  //   | FUNCTION sql_function_reference parameter_list ("," sql_function_reference parameter_list)*
  private static boolean grant_body_6_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_6_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = grant_body_6_2_0_0(builder_, level_ + 1);
    if (!result_) {
      result_ = grant_body_6_2_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ALL FUNCTIONS IN SCHEMA schema_ref_list
  private static boolean grant_body_6_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_6_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ALL);
    result_ = result_ && consumeToken(builder_, PG_FUNCTIONS);
    result_ = result_ && consumeToken(builder_, PG_IN);
    result_ = result_ && consumeToken(builder_, PG_SCHEMA);
    result_ = result_ && schema_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // FUNCTION sql_function_reference parameter_list ("," sql_function_reference parameter_list)*
  private static boolean grant_body_6_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_6_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_FUNCTION);
    // Each function is given as a reference followed by the parameter_list rule shared with
    // PgPlParsing. The list presumably separates overloads, but this rule only requires that it
    // parse.
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_FUNCTION_REFERENCE);
    result_ = result_ && parameter_list(builder_, level_ + 1);
    // Further functions repeat the same reference-plus-parameter_list pair after a comma. A bare
    // comma-separated name without its list fails that pair and is rolled back.
    result_ = result_ && grant_body_6_2_0_1_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ("," sql_function_reference parameter_list)*
  private static boolean grant_body_6_2_0_1_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_6_2_0_1_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Same bounded repetition as the wrapper list: it stops on the first failed pair or on an
    // iteration that did not advance.
    while (grant_body_6_2_0_1_3_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "grant_body_6_2_0_1_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // "," sql_function_reference parameter_list
  private static boolean grant_body_6_2_0_1_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_6_2_0_1_3_0")) return false;
    return grant_body_6_2_0_1_3_0_0(builder_, level_ + 1);
  }

  // "," sql_function_reference parameter_list
  private static boolean grant_body_6_2_0_1_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_6_2_0_1_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_FUNCTION_REFERENCE);
    result_ = result_ && parameter_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // privileges_u "ON" LANGUAGE language_ref_list
  private static boolean grant_body_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_7")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges_u(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_LANGUAGE);
    result_ = result_ && language_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // privileges_su "ON" LARGE OBJECT number_list
  private static boolean grant_body_8(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_8")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges_su(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_LARGE);
    result_ = result_ && consumeToken(builder_, PG_OBJECT);
    result_ = result_ && number_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // privileges_cu "ON" SCHEMA schema_ref_list
  private static boolean grant_body_9(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_9")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges_cu(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_SCHEMA);
    result_ = result_ && schema_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // privileges_c "ON" TABLESPACE tablespace_ref_list
  private static boolean grant_body_10(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_10")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges_c(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_TABLESPACE);
    result_ = result_ && tablespace_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // (GRANT OPTION FOR)?
  static boolean grant_option_for(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_option_for")) return false;
    // Optional clause: the inner result is dropped, and this returns true whether or not GRANT
    // OPTION FOR is present.
    grant_option_for_0(builder_, level_ + 1);
    return true;
  }

  // GRANT OPTION FOR
  private static boolean grant_option_for_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_option_for_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // All three keywords must be present. "GRANT OPTION" followed by anything other than FOR is
    // rewound to before GRANT, so those two tokens stay unconsumed for the caller.
    result_ = consumeToken(builder_, PG_GRANT);
    result_ = result_ && consumeToken(builder_, PG_OPTION);
    result_ = result_ && consumeToken(builder_, PG_FOR);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // optional grant option clause
  static boolean grant_option_with(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_option_with")) return false;
    // The result of the inner rule is ignored, so this rule succeeds whenever the guard passes,
    // whatever the inner rule matched.
    grant_option_with_0(builder_, level_ + 1);
    return true;
  }

}
