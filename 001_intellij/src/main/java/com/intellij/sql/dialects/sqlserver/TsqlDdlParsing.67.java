package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class TsqlDdlParsing {

  // TRUNCATE TABLE tableReference
  public static boolean truncate_table_statement(PsiBuilder b, int l) {
    // A false recursion guard fails the rule before any marker or error section is opened, so
    // nothing needs to be undone.
    if (!recursion_guard_(b, l, "truncate_table_statement")) return false;
    // This cheap lookahead check comes before the marker, so statements not starting with TRUNCATE
    // cost no marker and leave no error section.
    if (!nextTokenIs(b, TSQL_TRUNCATE)) return false;
    boolean r, p;
    // The offset is taken before the marker so it can be compared with the start of the node that
    // parseReference completes last.
    int start = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, TSQL_TRUNCATE);
    r = r && consumeToken(b, TSQL_TABLE);
    p = r; // pin = 2
    r = r && parseReference(b, l + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    // The latest done marker is read only when the reference parsed; after a failure it could be
    // some unrelated earlier node.
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    // a nested marker of an extending type already covers the statement
    if (last != null && last.getStartOffset() == start
        && TsqlGeneratedParser.type_extends_(last.getTokenType(), TSQL_TRUNCATE_TABLE_STATEMENT)) {
      // Dropping keeps the nested node from being wrapped in a second node over the same range;
      // m.done here would nest the statement inside itself.
      m.drop();
    }
    else if (!r && !p) m.rollbackTo();
    else m.done(TSQL_TRUNCATE_TABLE_STATEMENT);
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    // A pinned rule reports success even when incomplete, so callers stop trying other
    // alternatives after TRUNCATE TABLE.
    return r || p;
  }

  //   ((NUMERIC | DECIMAL) scale_and_opt_precision?)
  //|   BIT
  //|   TINYINT
  //|   SMALLINT
  //|   MEDIUMINT
  //|   INTEGER
  //|   INT
  //|   BIGINT
  //|   (FLOAT length_definition?)
  //|   REAL
  //|   ((CHAR
  //|    |   VARCHAR
  //|    |   NCHAR
  //|    |   NVARCHAR
  //|    ) length_definition?)
  //|   ((BINARY
  //|    |   VARBINARY
  //|    ) length_definition?)
  //|   MONEY
  //|   SMALLMONEY
  //|   TEXT
  //|   NTEXT
  //|   IMAGE
  //|   DATETIME
  //|   DATE
  //|   SMALLDATETIME
  //|   ((DATETIME2
  //|    |   DATETIMEOFFSET
  //|    |   TIME
  //|    ) length_definition?)
  //|   TIMESTAMP
  //|   HIERARCHYID
  //|   SQL_VARIANT
  //|   UNIQUEIDENTIFIER
  //|   (XML LEFT_PAREN (CONTENT | DOCUMENT)? xmlSchemaCollectionReference RIGHT_PAREN)
  //|   CURSOR
  //|   (TABLE table_element_list)
  //|   user_type
  public static boolean type_element(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element")) return false;
    boolean r;
    Marker m = b.mark();
    // Alternatives are tried in this order and the first match wins. user_type stays last as the
    // fallback for names that are not built-in types.
    r = type_element_0(b, l + 1);
    if (!r) r = consumeToken(b, TSQL_BIT);
    if (!r) r = consumeToken(b, TSQL_TINYINT);
    if (!r) r = consumeToken(b, TSQL_SMALLINT);
    if (!r) r = consumeToken(b, TSQL_MEDIUMINT);
    if (!r) r = consumeToken(b, TSQL_INTEGER);
    if (!r) r = consumeToken(b, TSQL_INT);
    if (!r) r = consumeToken(b, TSQL_BIGINT);
    if (!r) r = type_element_8(b, l + 1);
    if (!r) r = consumeToken(b, TSQL_REAL);
    if (!r) r = type_element_10(b, l + 1);
    if (!r) r = type_element_11(b, l + 1);
    if (!r) r = consumeToken(b, TSQL_MONEY);
    if (!r) r = consumeToken(b, TSQL_SMALLMONEY);
    if (!r) r = consumeToken(b, TSQL_TEXT);
    if (!r) r = consumeToken(b, TSQL_NTEXT);
    if (!r) r = consumeToken(b, TSQL_IMAGE);
    if (!r) r = consumeToken(b, TSQL_DATETIME);
    if (!r) r = consumeToken(b, TSQL_DATE);
    if (!r) r = consumeToken(b, TSQL_SMALLDATETIME);
    if (!r) r = type_element_20(b, l + 1);
    if (!r) r = consumeToken(b, TSQL_TIMESTAMP);
    if (!r) r = consumeToken(b, TSQL_HIERARCHYID);
    if (!r) r = consumeToken(b, TSQL_SQL_VARIANT);
    if (!r) r = consumeToken(b, TSQL_UNIQUEIDENTIFIER);
    if (!r) r = type_element_25(b, l + 1);
    if (!r) r = consumeToken(b, TSQL_CURSOR);
    // TABLE pins, so once the keyword is consumed this alternative claims the input even if the
    // element list is broken, and user_type is never tried.
    if (!r) r = type_element_27(b, l + 1);
    if (!r) r = user_type(b, l + 1);
    // With no alternative matched, rollback leaves the builder where it was and produces no
    // TSQL_TYPE_ELEMENT.
    if (r) m.done(TSQL_TYPE_ELEMENT);
    else m.rollbackTo();
    return r;
  }

  // (NUMERIC | DECIMAL) scale_and_opt_precision?
  private static boolean type_element_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_0")) return false;
    boolean r, p;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = type_element_0_0(b, l + 1);
    p = r; // pin = 1
    r = r && type_element_0_1(b, l + 1);
    // After NUMERIC or DECIMAL the marker is dropped, not done, so only the enclosing
    // TSQL_TYPE_ELEMENT node is built.
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // NUMERIC | DECIMAL
  private static boolean type_element_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_0_0")) return false;
    return type_element_0_0_0(b, l + 1);
  }

  // NUMERIC | DECIMAL
  private static boolean type_element_0_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_0_0_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, TSQL_NUMERIC);
    if (!r) r = consumeToken(b, TSQL_DECIMAL);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // scale_and_opt_precision?
  private static boolean type_element_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_0_1")) return false;
    // The result is ignored because the part is optional. This helper always returns true, so it
    // can never fail the pinned sequence.
    scale_and_opt_precision(b, l + 1);
    return true;
  }

  // FLOAT length_definition?
  private static boolean type_element_8(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_8")) return false;
    boolean r, p;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, TSQL_FLOAT);
    p = r; // pin = 1
    r = r && type_element_8_1(b, l + 1);
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // length_definition?
  private static boolean type_element_8_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_8_1")) return false;
    // Optional part: FLOAT with or without a length both succeed.
    length_definition(b, l + 1);
    return true;
  }

  // (CHAR | VARCHAR | NCHAR | NVARCHAR) length_definition?
  private static boolean type_element_10(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_10")) return false;
    boolean r, p;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = type_element_10_0(b, l + 1);
    p = r; // pin = 1
    r = r && type_element_10_1(b, l + 1);
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // (CHAR | VARCHAR | NCHAR | NVARCHAR)
  private static boolean type_element_10_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_10_0")) return false;
    return type_element_10_0_0(b, l + 1);
  }

  // CHAR | VARCHAR | NCHAR | NVARCHAR
  private static boolean type_element_10_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_10_0_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, TSQL_CHAR);
    if (!r) r = consumeToken(b, TSQL_VARCHAR);
    if (!r) r = consumeToken(b, TSQL_NCHAR);
    if (!r) r = consumeToken(b, TSQL_NVARCHAR);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // length_definition?
  private static boolean type_element_10_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_10_1")) return false;
    length_definition(b, l + 1);
    return true;
  }

  // (BINARY | VARBINARY) length_definition?
  private static boolean type_element_11(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_11")) return false;
    boolean r, p;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = type_element_11_0(b, l + 1);
    p = r; // pin = 1
    r = r && type_element_11_1(b, l + 1);
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // (BINARY | VARBINARY)
  private static boolean type_element_11_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_11_0")) return false;
    return type_element_11_0_0(b, l + 1);
  }

  // BINARY | VARBINARY
  private static boolean type_element_11_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_11_0_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, TSQL_BINARY);
    if (!r) r = consumeToken(b, TSQL_VARBINARY);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // length_definition?
  private static boolean type_element_11_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_11_1")) return false;
    length_definition(b, l + 1);
    return true;
  }

  // (DATETIME2 | DATETIMEOFFSET | TIME) length_definition?
  private static boolean type_element_20(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_20")) return false;
    boolean r, p;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = type_element_20_0(b, l + 1);
    p = r; // pin = 1
    r = r && type_element_20_1(b, l + 1);
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // DATETIME2 | DATETIMEOFFSET | TIME
  private static boolean type_element_20_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_20_0")) return false;
    return type_element_20_0_0(b, l + 1);
  }

  // DATETIME2 | DATETIMEOFFSET | TIME
  private static boolean type_element_20_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_20_0_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, TSQL_DATETIME2);
    if (!r) r = consumeToken(b, TSQL_DATETIMEOFFSET);
    if (!r) r = consumeToken(b, TSQL_TIME);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // length_definition?
  private static boolean type_element_20_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_20_1")) return false;
    length_definition(b, l + 1);
    return true;
  }

  // XML LEFT_PAREN (CONTENT | DOCUMENT)? xmlSchemaCollectionReference RIGHT_PAREN
  private static boolean type_element_25(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_25")) return false;
    boolean r, p;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, TSQL_XML);
    p = r; // pin = 1
    // LEFT_PAREN is tried only if XML matched; its result goes through report_error_ before being
    // combined.
    r = r && report_error_(b, consumeToken(b, TSQL_LEFT_PAREN));
    // The form p && X && r still evaluates X when an earlier piece failed, as long as XML was
    // seen. So "XML ( schema )" with a bad token inside still parses the later pieces.
    r = p && report_error_(b, type_element_25_2(b, l + 1)) && r;
    r = p && report_error_(b, parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_XML_SCHEMA_COLLECTION_REFERENCE)) && r;
    // RIGHT_PAREN is not passed through report_error_; its failure only clears r and is handled on
    // exit from the error section.
    r = p && consumeToken(b, TSQL_RIGHT_PAREN) && r;
    // Only input without a leading XML rolls back. Any pinned attempt keeps what was consumed.
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // (CONTENT | DOCUMENT)?
  private static boolean type_element_25_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_25_2")) return false;
    type_element_25_2_0(b, l + 1);
    return true;
  }

  // CONTENT | DOCUMENT
  private static boolean type_element_25_2_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_25_2_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, TSQL_CONTENT);
    if (!r) r = consumeToken(b, TSQL_DOCUMENT);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // TABLE table_element_list
  private static boolean type_element_27(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "type_element_27")) return false;
    boolean r, p;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, TSQL_TABLE);
    p = r; // pin = 1
    // A failed element list after TABLE still returns true through the pin.
    r = r && table_element_list(b, l + 1);
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  //   constraint_name
  //    UNIQUE
  //    table_key_tail
  public static boolean unique_constraint_definition(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "unique_constraint_definition")) return false;
    // Either token may start the rule. When UNIQUE comes first, the rule proceeds only if
    // constraint_name returns true at that point.
    if (!nextTokenIs(b, TSQL_CONSTRAINT) && !nextTokenIs(b, TSQL_UNIQUE)) return false;
    boolean r, p;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = constraint_name(b, l + 1);
    r = r && consumeToken(b, TSQL_UNIQUE);
    // The pin covers both the constraint name and UNIQUE. A name followed by something else rolls
    // back so other constraint kinds can be tried.
    p = r; // pin = 2
    r = r && table_key_tail(b, l + 1);
    // Past the pin, a broken key tail still produces TSQL_UNIQUE_CONSTRAINT_DEFINITION, with the
    // error recorded in the section.
    if (!r && !p) m.rollbackTo();
    else m.done(TSQL_UNIQUE_CONSTRAINT_DEFINITION);
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

}
