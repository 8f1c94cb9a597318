package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

public class PgDdlParsing {

  // CREATE TEXT SEARCH DICTIONARY <<reference>> '(' TEMPLATE '=' <<template reference>> (',' option)+
  public static boolean create_text_search_dictionary_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_dictionary_statement")) return false;
    // Cheap check of the first token before any marker or error section is opened, so a non-CREATE
    // statement costs nothing here.
    if (!nextTokenIs(b, PG_CREATE)) return false;
    boolean r, p;
    int start = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_CREATE);
    r = r && consumeToken(b, PG_TEXT);
    r = r && consumeToken(b, PG_SEARCH);
    r = r && consumeToken(b, PG_DICTIONARY);
    r = r && parseReference(b, l + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
    // Pin at the fifth item: CREATE, TEXT, SEARCH, DICTIONARY and the reference. Once all five
    // match, p stays true and the statement is committed even if the rest is broken.
    p = r; // pin = 5
    r = r && report_error_(b, consumeToken(b, PG_LEFT_PAREN));
    // p is tested first, so nothing runs unless pinned. report_error_ runs before "&& r", so later
    // parts are still parsed after an earlier part has failed.
    r = p && report_error_(b, consumeToken(b, PG_TEMPLATE)) && r;
    r = p && report_error_(b, consumeToken(b, PG_OP_EQ)) && r;
    r = p && report_error_(b, parseReference(b, l + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_TEMPLATE_REFERENCE)) && r;
    r = p && create_text_search_dictionary_statement_9(b, l + 1) && r;
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    // If the latest finished node starts where this statement started and already has this
    // statement's type or a subtype, the existing node is kept and this marker is dropped, so the
    // same range is not wrapped twice.
    if (last != null && last.getStartOffset() == start
        && PgGeneratedParser.type_extends_(last.getTokenType(), PG_CREATE_TEXT_SEARCH_DICTIONARY_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) {
      // Failure before the pin leaves no trace, so the caller can try another CREATE form from the
      // same offset.
      m.rollbackTo();
    }
    else {
      // Reached on success, and also after the pin when later parts failed, so a partly written
      // statement still gets its node.
      m.done(PG_CREATE_TEXT_SEARCH_DICTIONARY_STATEMENT);
    }
    // Must pair with the enterErrorRecordingSection call above on every path, including the
    // rollback path.
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    // A pinned statement reports success to the caller even when r is false, which stops the
    // caller from trying alternatives.
    return r || p;
  }

  // (',' option)+
  private static boolean create_text_search_dictionary_statement_9(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_dictionary_statement_9")) return false;
    return create_text_search_dictionary_statement_9_0(b, l + 1);
  }

  // ',' identifier '=' string_or_token (',' option)*
  private static boolean create_text_search_dictionary_statement_9_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_dictionary_statement_9_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && consumeIdentifier(b, l + 1);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && string_or_token(b, l + 1);
    // The first option is mandatory here and the rest are optional, so at least one ", name =
    // value" must follow the template reference.
    r = r && create_text_search_dictionary_statement_9_0_4(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // (',' option)*
  private static boolean create_text_search_dictionary_statement_9_0_4(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_dictionary_statement_9_0_4")) return false;
    int offset = b.getCurrentOffset();
    while (create_text_search_dictionary_statement_9_0_4_0(b, l + 1)) {
      int nextOffset = b.getCurrentOffset();
      // stop when an iteration consumed nothing
      if (offset == nextOffset) {
        empty_element_parsed_guard_(b, offset, "create_text_search_dictionary_statement_9_0_4");
        break;
      }
      offset = nextOffset;
    }
    // Zero repetitions is still a match.
    return true;
  }

  // (',' option)
  private static boolean create_text_search_dictionary_statement_9_0_4_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_dictionary_statement_9_0_4_0")) return false;
    return create_text_search_dictionary_statement_9_0_4_0_0(b, l + 1);
  }

  // ',' identifier '=' string_or_token
  private static boolean create_text_search_dictionary_statement_9_0_4_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_dictionary_statement_9_0_4_0_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && consumeIdentifier(b, l + 1);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && string_or_token(b, l + 1);
    if (!r) {
      // A partial option such as ", name" without "=" is fully undone, leaving the comma for the
      // caller.
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // CREATE TEXT SEARCH PARSER <<reference>> '(' START '=' fn ',' GETTOKEN '=' fn ',' END '=' fn ',' LEXTYPES '=' fn [',' HEADLINE '=' fn] ')'
  public static boolean create_text_search_parser_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_parser_statement")) return false;
    if (!nextTokenIs(b, PG_CREATE)) return false;
    boolean r, p;
    int start = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_CREATE);
    r = r && consumeToken(b, PG_TEXT);
    r = r && consumeToken(b, PG_SEARCH);
    r = r && consumeToken(b, PG_PARSER);
    r = r && parseReference(b, l + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_PARSER_REFERENCE);
    // Pin at the reference, the fifth item: CREATE, TEXT, SEARCH, PARSER and the reference.
    p = r; // pin = 5
    r = r && report_error_(b, consumeToken(b, PG_LEFT_PAREN));
    r = p && report_error_(b, consumeToken(b, PG_START)) && r;
    r = p && report_error_(b, consumeToken(b, PG_OP_EQ)) && r;
    r = p && report_error_(b, parseReference(b, l + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE)) && r;
    r = p && report_error_(b, consumeToken(b, PG_COMMA)) && r;
    r = p && report_error_(b, consumeToken(b, PG_GETTOKEN)) && r;
    r = p && report_error_(b, consumeToken(b, PG_OP_EQ)) && r;
    r = p && report_error_(b, parseReference(b, l + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE)) && r;
    r = p && report_error_(b, consumeToken(b, PG_COMMA)) && r;
    r = p && report_error_(b, consumeToken(b, PG_END)) && r;
    r = p && report_error_(b, consumeToken(b, PG_OP_EQ)) && r;
    r = p && report_error_(b, parseReference(b, l + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE)) && r;
    r = p && report_error_(b, consumeToken(b, PG_COMMA)) && r;
    r = p && report_error_(b, consumeToken(b, PG_LEXTYPES)) && r;
    r = p && report_error_(b, consumeToken(b, PG_OP_EQ)) && r;
    r = p && report_error_(b, parseReference(b, l + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE)) && r;
    r = p && report_error_(b, create_text_search_parser_statement_21(b, l + 1)) && r;
    // Unlike the earlier steps, this is not wrapped in report_error_. A missing ')' only clears r.
    r = p && consumeToken(b, PG_RIGHT_PAREN) && r;
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start
        && PgGeneratedParser.type_extends_(last.getTokenType(), PG_CREATE_TEXT_SEARCH_PARSER_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(PG_CREATE_TEXT_SEARCH_PARSER_STATEMENT);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // [',' HEADLINE '=' fn]
  private static boolean create_text_search_parser_statement_21(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_parser_statement_21")) return false;
    // The HEADLINE part is optional, so its result is ignored and it always succeeds.
    create_text_search_parser_statement_21_0(b, l + 1);
    return true;
  }

  // ',' HEADLINE '=' fn
  private static boolean create_text_search_parser_statement_21_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_parser_statement_21_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && consumeToken(b, PG_HEADLINE);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && parseReference(b, l + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    // If the input has ", HEADLINE" with no "=", the comma is restored. The ')' check then fails
    // at that comma.
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // CREATE TEXT SEARCH TEMPLATE <<reference>> '(' [INIT '=' fn ','] LEXIZE '=' fn ')'
  public static boolean create_text_search_template_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_template_statement")) return false;
    if (!nextTokenIs(b, PG_CREATE)) return false;
    boolean r, p;
    int start = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_CREATE);
    r = r && consumeToken(b, PG_TEXT);
    r = r && consumeToken(b, PG_SEARCH);
    r = r && consumeToken(b, PG_TEMPLATE);
    r = r && parseReference(b, l + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_TEMPLATE_REFERENCE);
    p = r; // pin = 5
    r = r && report_error_(b, consumeToken(b, PG_LEFT_PAREN));
    // The optional INIT part includes its trailing comma. In "INIT = f LEXIZE = g", the missing
    // comma rolls back the whole part, and LEXIZE is then looked for at INIT.
    r = p && report_error_(b, create_text_search_template_statement_6(b, l + 1)) && r;
    r = p && report_error_(b, consumeToken(b, PG_LEXIZE)) && r;
    r = p && report_error_(b, consumeToken(b, PG_OP_EQ)) && r;
    r = p && report_error_(b, parseReference(b, l + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE)) && r;
    r = p && consumeToken(b, PG_RIGHT_PAREN) && r;
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start
        && PgGeneratedParser.type_extends_(last.getTokenType(), PG_CREATE_TEXT_SEARCH_TEMPLATE_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(PG_CREATE_TEXT_SEARCH_TEMPLATE_STATEMENT);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // [INIT '=' fn ',']
  private static boolean create_text_search_template_statement_6(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_template_statement_6")) return false;
    create_text_search_template_statement_6_0(b, l + 1);
    return true;
  }

  // INIT '=' fn ','
  private static boolean create_text_search_template_statement_6_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_template_statement_6_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_INIT);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && parseReference(b, l + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    r = r && consumeToken(b, PG_COMMA);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // CREATE TRIGGER <<reference>> (BEFORE | AFTER) ... ON <<table reference>> ... EXECUTE PROCEDURE databaseFunction
  public static boolean create_trigger_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_trigger_statement")) return false;
    if (!nextTokenIs(b, PG_CREATE)) return false;
    boolean r, p;
    int start = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_CREATE);
    r = r && consumeToken(b, PG_TRIGGER);
    r = r && parseReference(b, l + 1, SqlCompositeElementTypes.SQL_TRIGGER_REFERENCE);
    // Pin at the third item: CREATE, TRIGGER and the trigger reference.
    p = r; // pin = 3
    r = r && report_error_(b, create_trigger_statement_3(b, l + 1));
    r = p && report_error_(b, create_trigger_statement_4(b, l + 1)) && r;
    r = p && report_error_(b, consumeToken(b, PG_ON)) && r;
    r = p && report_error_(b, parseReference(b, l + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE)) && r;
    r = p && report_error_(b, create_trigger_statement_7(b, l + 1)) && r;
    r = p && report_error_(b, create_trigger_statement_8(b, l + 1)) && r;
    r = p && report_error_(b, consumeToken(b, PG_EXECUTE)) && r;
    r = p && report_error_(b, consumeToken(b, PG_PROCEDURE)) && r;
    // The final function call is not wrapped in report_error_. Its failure only clears r.
    r = p && parseDatabaseFunction(b, l + 1, false) && r;
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start
        && PgGeneratedParser.type_extends_(last.getTokenType(), PG_CREATE_TRIGGER_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(PG_CREATE_TRIGGER_STATEMENT);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // BEFORE | AFTER
  private static boolean create_trigger_statement_3(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_trigger_statement_3")) return false;
    return create_trigger_statement_3_0(b, l + 1);
  }

  // BEFORE | AFTER
  private static boolean create_trigger_statement_3_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_trigger_statement_3_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_BEFORE);
    // BEFORE is tried first. AFTER is tried only when BEFORE did not match.
    if (!r) r = consumeToken(b, PG_AFTER);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

}
