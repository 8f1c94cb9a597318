package com.intellij.sql.dialects.sqlserver;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

public class TsqlDdlParsing {

  // (',' view_option)*
  private static boolean view_with_options_clause_2(PsiBuilder b_, int l_) {
    // Zero repetitions is still a success, so an empty list never fails the enclosing clause.
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "view_with_options_clause_2")) return false;
    int offset_ = b_.getCurrentOffset();
    // Stops as soon as an iteration succeeds without moving the offset. Otherwise a successful
    // empty match would loop forever. For example, if the offset is still 40 after a pass, the
    // guard reports it and the loop ends.
    while (view_with_options_clause_2_0(b_, l_ + 1)) {
      int next_offset_ = b_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(b_, offset_, "view_with_options_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' view_option
  private static boolean view_with_options_clause_2_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "view_with_options_clause_2_0")) return false;
    return view_with_options_clause_2_0_0(b_, l_ + 1);
  }

  // ',' view_option
  private static boolean view_with_options_clause_2_0_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "view_with_options_clause_2_0_0")) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_COMMA);
    r_ = r_ && TsqlDdlParsing.view_option(b_, l_ + 1);
    // Rolling back on failure also gives back the comma. A trailing "," with no valid view_option
    // is left for the enclosing rule instead of being swallowed here.
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  /* ********************************************************** */
  // ADD? WEBMETHOD string '(' NAME '=' string (',' web_method_option)* ')'
  static boolean web_method(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "web_method")) return false;
    // This is a cheap look-ahead that rejects the rule before any marker is created. It accepts
    // ADD as well as WEBMETHOD because ADD is optional.
    if (!TsqlGeneratedParserUtil.nextTokenIs(b_, TsqlTypes.TSQL_ADD)
        && !TsqlGeneratedParserUtil.nextTokenIs(b_, TsqlTypes.TSQL_WEBMETHOD)) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = web_method_0(b_, l_ + 1);
    // WEBMETHOD is required even after an ADD. With "ADD" followed by anything else, the whole
    // rule rolls back, including the ADD.
    r_ = r_ && TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_WEBMETHOD);
    r_ = r_ && TsqlGeneratedParserUtil.parseString(b_, l_ + 1);
    r_ = r_ && TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_LEFT_PAREN);
    r_ = r_ && TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_NAME);
    r_ = r_ && TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_OP_EQ);
    r_ = r_ && TsqlGeneratedParserUtil.parseString(b_, l_ + 1);
    r_ = r_ && web_method_7(b_, l_ + 1);
    r_ = r_ && TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_RIGHT_PAREN);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // ADD?
  private static boolean web_method_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "web_method_0")) return false;
    // The result of the optional ADD is ignored. Absence is not an error.
    TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_ADD);
    return true;
  }

  // (',' web_method_option)*
  private static boolean web_method_7(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "web_method_7")) return false;
    int offset_ = b_.getCurrentOffset();
    while (web_method_7_0(b_, l_ + 1)) {
      int next_offset_ = b_.getCurrentOffset();
      // Uses the same zero-progress guard as the view options loop, so an empty web_method_option
      // match cannot spin.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(b_, offset_, "web_method_7");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' web_method_option
  private static boolean web_method_7_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "web_method_7_0")) return false;
    return web_method_7_0_0(b_, l_ + 1);
  }

  // ',' web_method_option
  private static boolean web_method_7_0_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "web_method_7_0_0")) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_COMMA);
    r_ = r_ && TsqlDdlParsing.web_method_option(b_, l_ + 1);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  /* ********************************************************** */
  // SCHEMA '=' (NONE | STANDARD | DEFAULT) | FORMAT '=' (ALL_RESULTS | ROWSETS_ONLY | NONE)
  static boolean web_method_option(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "web_method_option")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b_, TsqlTypes.TSQL_FORMAT)
        && !TsqlGeneratedParserUtil.nextTokenIs(b_, TsqlTypes.TSQL_SCHEMA)) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = web_method_option_0(b_, l_ + 1);
    // The alternatives are tried in order and the first match wins. The look-ahead above has
    // already ruled out anything not starting with FORMAT or SCHEMA.
    if (!r_) r_ = web_method_option_1(b_, l_ + 1);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // SCHEMA '=' (NONE | STANDARD | DEFAULT)
  private static boolean web_method_option_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "web_method_option_0")) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_SCHEMA);
    r_ = r_ && TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_OP_EQ);
    r_ = r_ && web_method_option_0_2(b_, l_ + 1);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // NONE | STANDARD | DEFAULT
  private static boolean web_method_option_0_2(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "web_method_option_0_2")) return false;
    return web_method_option_0_2_0(b_, l_ + 1);
  }

  // NONE | STANDARD | DEFAULT
  private static boolean web_method_option_0_2_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "web_method_option_0_2_0")) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    // NONE is valid after SCHEMA here and also after FORMAT below, so the keyword is not unique to
    // either option.
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_NONE);
    if (!r_) r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_STANDARD);
    if (!r_) r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_DEFAULT);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // FORMAT '=' (ALL_RESULTS | ROWSETS_ONLY | NONE)
  private static boolean web_method_option_1(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "web_method_option_1")) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_FORMAT);
    r_ = r_ && TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_OP_EQ);
    r_ = r_ && web_method_option_1_2(b_, l_ + 1);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // ALL_RESULTS | ROWSETS_ONLY | NONE
  private static boolean web_method_option_1_2(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "web_method_option_1_2")) return false;
    return web_method_option_1_2_0(b_, l_ + 1);
  }

  // ALL_RESULTS | ROWSETS_ONLY | NONE
  private static boolean web_method_option_1_2_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "web_method_option_1_2_0")) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_ALL_RESULTS);
    if (!r_) r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_ROWSETS_ONLY);
    if (!r_) r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_NONE);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  /* ********************************************************** */
  // CHANGE_TRACKING '='? (MANUAL | AUTO | OFF (',' NO POPULATION)?)
  //     | STOPLIST '='? (OFF | SYSTEM | stoplist reference)
  static boolean with_option(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "with_option")) return false;
    // Only CHANGE_TRACKING or STOPLIST can start this rule. Anything else fails before a marker is
    // taken.
    if (!TsqlGeneratedParserUtil.nextTokenIs(b_, TsqlTypes.TSQL_CHANGE_TRACKING)
        && !TsqlGeneratedParserUtil.nextTokenIs(b_, TsqlTypes.TSQL_STOPLIST)) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = with_option_0(b_, l_ + 1);
    if (!r_) r_ = with_option_1(b_, l_ + 1);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // CHANGE_TRACKING '='? (MANUAL | AUTO | OFF (',' NO POPULATION)?)
  private static boolean with_option_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "with_option_0")) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_CHANGE_TRACKING);
    r_ = r_ && with_option_0_1(b_, l_ + 1);
    r_ = r_ && with_option_0_2(b_, l_ + 1);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // '='?
  private static boolean with_option_0_1(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "with_option_0_1")) return false;
    // The '=' is optional, so both "CHANGE_TRACKING AUTO" and "CHANGE_TRACKING = AUTO" parse.
    TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_OP_EQ);
    return true;
  }

  // MANUAL | AUTO | OFF (',' NO POPULATION)?
  private static boolean with_option_0_2(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "with_option_0_2")) return false;
    return with_option_0_2_0(b_, l_ + 1);
  }

  // MANUAL | AUTO | OFF (',' NO POPULATION)?
  private static boolean with_option_0_2_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "with_option_0_2_0")) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_MANUAL);
    if (!r_) r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_AUTO);
    // OFF is tried last among these three. It is the only choice that may take a trailing ", NO
    // POPULATION".
    if (!r_) r_ = with_option_0_2_0_2(b_, l_ + 1);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // OFF (',' NO POPULATION)?
  private static boolean with_option_0_2_0_2(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "with_option_0_2_0_2")) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_OFF);
    r_ = r_ && with_option_0_2_0_2_1(b_, l_ + 1);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // (',' NO POPULATION)?
  private static boolean with_option_0_2_0_2_1(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "with_option_0_2_0_2_1")) return false;
    // The optional tail's result is discarded. A plain OFF is enough.
    with_option_0_2_0_2_1_0(b_, l_ + 1);
    return true;
  }

  // ',' NO POPULATION
  private static boolean with_option_0_2_0_2_1_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "with_option_0_2_0_2_1_0")) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_COMMA);
    r_ = r_ && TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_NO);
    r_ = r_ && TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_POPULATION);
    // If the comma is not followed by both NO and POPULATION, the comma is given back. It can then
    // still separate the next option in an outer list.
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // STOPLIST '='? (OFF | SYSTEM | stoplist reference)
  private static boolean with_option_1(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "with_option_1")) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_STOPLIST);
    r_ = r_ && with_option_1_1(b_, l_ + 1);
    r_ = r_ && with_option_1_2(b_, l_ + 1);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // '='?
  private static boolean with_option_1_1(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "with_option_1_1")) return false;
    TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_OP_EQ);
    return true;
  }

  // OFF | SYSTEM | stoplist reference
  private static boolean with_option_1_2(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "with_option_1_2")) return false;
    return with_option_1_2_0(b_, l_ + 1);
  }

  // OFF | SYSTEM | stoplist reference
  private static boolean with_option_1_2_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "with_option_1_2_0")) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    // OFF and SYSTEM are matched as keywords before a stoplist reference is tried. When the lexer
    // yields those tokens, they never become references.
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_OFF);
    if (!r_) r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_SYSTEM);
    if (!r_) r_ = TsqlGeneratedParserUtil.parseReference(b_, l_ + 1, TsqlElementTypes.Extra.TSQL_STOPLIST_REFERENCE);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  /* ********************************************************** */
  // WITH PRIVATE KEY '(' private_key_options ')'
  public static boolean with_private_key_clause(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "with_private_key_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b_, TsqlTypes.TSQL_WITH)) return false;
    boolean r_, p_;
    PsiBuilder.Marker m_ = b_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b_, l_, "_SECTION_GENERAL_");
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_WITH);
    p_ = r_;
    // Once WITH is consumed (p_), the clause is pinned. A missing PRIVATE, KEY, '(' or option list
    // makes r_ false and passes through report_error_, but the later steps still run because p_ is
    // tested before r_. For example, "WITH KEY (" without PRIVATE still goes on to consume KEY and
    // '('.
    r_ = r_ && TsqlGeneratedParserUtil.report_error_(b_, TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_PRIVATE));
    r_ = (p_ && TsqlGeneratedParserUtil.report_error_(b_, TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_KEY))) && r_;
    r_ = (p_ && TsqlGeneratedParserUtil.report_error_(b_, TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_LEFT_PAREN))) && r_;
    r_ = (p_ && TsqlGeneratedParserUtil.report_error_(b_, TsqlDdlParsing.private_key_options(b_, l_ + 1))) && r_;
    r_ = (p_ && TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_RIGHT_PAREN)) && r_;
    // Only input that never matched WITH is rolled back. Any pinned attempt, even an incomplete
    // one, is closed as a TSQL_WITH_PRIVATE_KEY_CLAUSE node so later errors attach to it.
    if (!r_ && !p_) m_.rollbackTo();
    else m_.done(TsqlTypes.TSQL_WITH_PRIVATE_KEY_CLAUSE);
    r_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(b_, r_, l_, p_, "_SECTION_GENERAL_", null);
    // Returns true as soon as WITH was consumed, so callers treat a broken clause as present and
    // do not try other alternatives for the same tokens.
    return r_ || p_;
  }

  /* ********************************************************** */
  // (WITH VALUES) ?
  static boolean with_values(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "with_values")) return false;
    // Always succeeds. If only WITH matches, it is rolled back so that a following clause such as
    // WITH PRIVATE KEY can still claim it.
    with_values_0(b_, l_ + 1);
    return true;
  }

  // WITH VALUES
  private static boolean with_values_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "with_values_0")) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_WITH);
    // WITH and VALUES must appear as a pair. WITH alone does not count.
    r_ = r_ && TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_VALUES);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  /* ********************************************************** */
  // IMPORTANCE '=' (LOW|MEDIUM|HIGH) or one of the other workload options
  static boolean workload_option(PsiBuilder b_, int l_) {
    // This rule has no look-ahead shortcut, so every alternative is attempted in turn until one
    // succeeds. Their order decides which one wins when more than one could match.
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "workload_option")) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = workload_option_0(b_, l_ + 1);
    if (!r_) r_ = workload_option_1(b_, l_ + 1);
    if (!r_) r_ = workload_option_2(b_, l_ + 1);
    if (!r_) r_ = workload_option_3(b_, l_ + 1);
    if (!r_) r_ = workload_option_4(b_, l_ + 1);
    if (!r_) r_ = workload_option_5(b_, l_ + 1);
    // If all six alternatives fail, the marker is rolled back and nothing is consumed.
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // IMPORTANCE '=' (LOW|MEDIUM|HIGH)
  private static boolean workload_option_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "workload_option_0")) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_IMPORTANCE);
    r_ = r_ && TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_OP_EQ);
    // IMPORTANCE and '=' must be followed by LOW, MEDIUM or HIGH. Otherwise all three tokens are
    // rolled back and the next alternative starts from IMPORTANCE again.
    r_ = r_ && workload_option_0_2(b_, l_ + 1);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }

  // LOW|MEDIUM|HIGH
  private static boolean workload_option_0_2(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "workload_option_0_2")) return false;
    return workload_option_0_2_0(b_, l_ + 1);
  }

  // LOW|MEDIUM|HIGH
  private static boolean workload_option_0_2_0(PsiBuilder b_, int l_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b_, l_, "workload_option_0_2_0")) return false;
    boolean r_;
    PsiBuilder.Marker m_ = b_.mark();
    r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_LOW);
    if (!r_) r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_MEDIUM);
    if (!r_) r_ = TsqlGeneratedParserUtil.consumeToken(b_, TsqlTypes.TSQL_HIGH);
    if (!r_) m_.rollbackTo();
    else m_.drop();
    return r_;
  }
}
