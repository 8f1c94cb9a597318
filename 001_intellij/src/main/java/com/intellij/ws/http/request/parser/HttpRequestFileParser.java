/*
 * Builds the PSI tree for HTTP request files with a recursive-descent parser over the PsiBuilder
 * token stream. parse and parseLight pick a rule method by the requested element type, and whole
 * files go through block, which reads requests split by REQUEST_SEPARATOR tokens. Every rule
 * method follows one pattern: check recursion depth, optionally peek at the next token, open a
 * marker, try its parts in order, then close the marker, which keeps or rolls back what was
 * consumed. Pinned rules keep a partial element once their first part matches, and the request and
 * request-target rules name recovery predicates that skip tokens after an error. The only shared
 * state is the builder and the error state it carries; the static Parser fields and EXTENDS_SETS_
 * are constants.
 */
package com.intellij.ws.http.request.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LightPsiParser;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.PsiParser;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import static com.intellij.ws.http.request.parser.HttpRequestFileParserUtil.*;
import static com.intellij.ws.http.request.psi.HttpRequestElementTypes.*;

/**
 * Implements both PsiParser and LightPsiParser so the platform can ask either for a finished tree
 * or just drive the builder; every rule method is static and works only on the builder passed in.
 */
public class HttpRequestFileParser implements PsiParser, LightPsiParser {

  /**
   * Runs the light parse and then returns the root node built from the markers left on the
   * builder, so the tree exists only after parseLight has closed its root marker.
   */
  public ASTNode parse(IElementType t, PsiBuilder b) {
    parseLight(t, b);
    return b.getTreeBuilt();
  }

  public void parseLight(IElementType t, PsiBuilder b) {
    boolean r;
    // adapt_builder_ attaches the parser's error state and the extends sets to the builder; every
    // helper called later reads that state from the builder, so this has to happen before any
    // marker is opened.
    b = adapt_builder_(t, b, this, EXTENDS_SETS_);
    // The root marker is opened at depth 0 in collapse mode; each branch below also starts its
    // rule at depth 0, and recursion_guard_ in every rule counts depth from there.
    Marker m = enter_section_(b, 0, _COLLAPSE_, null);
    // Dispatching by element type lets a single element, for example a HEADER_FIELD, be reparsed
    // with only its own rule instead of the whole file; the types are compared in order and only
    // the first equal one runs.
    if (t == METHOD) {
      r = Method(b, 0);
    }
    else if (t == DIFFERENCE_FILE) {
      r = difference_file(b, 0);
    }
    else if (t == FILE_PATH) {
      r = file_path(b, 0);
    }
    else if (t == FRAGMENT) {
      r = fragment(b, 0);
    }
    else if (t == HEADER_FIELD) {
      r = header_field(b, 0);
    }
    else if (t == HEADER_FIELD_NAME) {
      r = header_field_name(b, 0);
    }
    else if (t == HEADER_FIELD_VALUE) {
      r = header_field_value(b, 0);
    }
    else if (t == HOST) {
      r = host(b, 0);
    }
    else if (t == INPUT_FILE) {
      r = input_file(b, 0);
    }
    else if (t == MESSAGE_BODY) {
      r = message_body(b, 0);
    }
    else if (t == MULTIPART_FIELD) {
      r = multipart_field(b, 0);
    }
    else if (t == MULTIPART_MESSAGE) {
      r = multipart_message(b, 0);
    }
    else if (t == PATH_ABSOLUTE) {
      r = path_absolute(b, 0);
    }
    else if (t == PORT) {
      r = port(b, 0);
    }
    else if (t == QUERY) {
      r = query(b, 0);
    }
    else if (t == QUERY_PARAMETER) {
      r = query_parameter(b, 0);
    }
    else if (t == QUERY_PARAMETER_KEY) {
      r = query_parameter_key(b, 0);
    }
    else if (t == QUERY_PARAMETER_VALUE) {
      r = query_parameter_value(b, 0);
    }
    else if (t == REQUEST) {
      r = request(b, 0);
    }
    else if (t == REQUEST_BODY) {
      r = request_body(b, 0);
    }
    else if (t == REQUEST_MESSAGE) {
      r = request_message(b, 0);
    }
    else if (t == REQUEST_MESSAGES_GROUP) {
      r = request_messages_group(b, 0);
    }
    else if (t == REQUEST_TARGET) {
      r = request_target(b, 0);
    }
    else if (t == RESPONSE_HANDLER) {
      r = response_handler(b, 0);
    }
    else if (t == RESPONSE_SCRIPT) {
      r = response_script(b, 0);
    }
    else if (t == SCHEME) {
      r = scheme(b, 0);
    }
    else if (t == SCRIPT_BODY) {
      r = script_body(b, 0);
    }
    else if (t == VARIABLE) {
      r = variable(b, 0);
    }
    else {
      // Any type not listed above, such as the file element itself, falls back to the root rule.
      r = parse_root_(t, b, 0);
    }
    // Closes the root with the requested type t; passing TRUE_CONDITION as the last argument makes
    // the library take in tokens left over after the rule, so text the rules did not match still
    // ends up inside the tree.
    exit_section_(b, 0, m, t, r, true, TRUE_CONDITION);
  }

  /**
   * The root is a block of requests, entered one level deeper than the caller's depth so the
   * recursion guard sees it as a nested rule.
   */
  protected boolean parse_root_(final IElementType t, final PsiBuilder b, final int l) {
    return block(b, l + 1);
  }

  /**
   * Each set groups element types that the collapse sections treat as related: request_body and
   * request_message open _COLLAPSE_ markers, and a collapse section whose only content is an
   * element from the same set as its own type takes that element's place, so a body that is just a
   * MULTIPART_MESSAGE does not get an extra wrapping node.
   */
  public static final TokenSet[] EXTENDS_SETS_ = new TokenSet[] {
    create_token_set_(MULTIPART_MESSAGE, REQUEST_BODY, REQUEST_MESSAGES_GROUP),
    create_token_set_(INPUT_FILE, MESSAGE_BODY, REQUEST_MESSAGE),
  };

  /* ********************************************************** */
  // GET | HEAD | POST | PUT | DELETE | CONNECT | OPTIONS | TRACE | PATCH | CUSTOM_METHOD
  public static boolean Method(PsiBuilder b, int l) {
    // Alternatives are tried in order and consumeToken advances only on a match, so the first of
    // the ten method tokens present wins; when none is there the METHOD marker is rolled back with
    // r false and nothing is consumed, and the "<method>" label is what an error names when a
    // method was expected.
    if (!recursion_guard_(b, l, "Method")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, METHOD, "<method>");
    r = consumeToken(b, GET);
    if (!r) r = consumeToken(b, HEAD);
    if (!r) r = consumeToken(b, POST);
    if (!r) r = consumeToken(b, PUT);
    if (!r) r = consumeToken(b, DELETE);
    if (!r) r = consumeToken(b, CONNECT);
    if (!r) r = consumeToken(b, OPTIONS);
    if (!r) r = consumeToken(b, TRACE);
    if (!r) r = consumeToken(b, PATCH);
    if (!r) r = consumeToken(b, CUSTOM_METHOD);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // host (Colon port?)?
  static boolean authority(PsiBuilder b, int l) {
    // The nextTokenIs check against HOST_VALUE and LBRACES, the first tokens of host and of
    // variable, rejects early without opening a marker. Pinned at host: once a host is read the
    // rule returns true, and since the rest is optional it then always succeeds; for example a
    // host, a Colon and no port still give true with the Colon consumed.
    if (!recursion_guard_(b, l, "authority")) return false;
    if (!nextTokenIs(b, "", HOST_VALUE, LBRACES)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    r = host(b, l + 1);
    p = r; // pin = 1
    r = r && authority_1(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // (Colon port?)?
  private static boolean authority_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "authority_1")) return false;
    authority_1_0(b, l + 1);
    return true;
  }

  // Colon port?
  private static boolean authority_1_0(PsiBuilder b, int l) {
    // If Colon matches the sequence succeeds whether or not a port follows, because port is
    // optional; if Colon is absent the plain marker rolls back and authority_1 still reports true.
    if (!recursion_guard_(b, l, "authority_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, COLON);
    r = r && authority_1_0_1(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // port?
  private static boolean authority_1_0_1(PsiBuilder b, int l) {
    // The port result is ignored so that a Colon with nothing port-like after it still counts as a
    // match.
    if (!recursion_guard_(b, l, "authority_1_0_1")) return false;
    port(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // request? (RequestSeparator request?)*
  static boolean block(PsiBuilder b, int l) {
    // Both parts are optional and both return true once past their guard, so block succeeds even
    // on empty input, leaving only the root marker. Example: a request, a REQUEST_SEPARATOR and a
    // second request yield two REQUEST nodes, the second read inside the first round of block_1.
    if (!recursion_guard_(b, l, "block")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = block_0(b, l + 1);
    r = r && block_1(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // request?
  private static boolean block_0(PsiBuilder b, int l) {
    // The result of request is ignored, so text before the first separator that is not a request
    // does not stop the separator loop from running.
    if (!recursion_guard_(b, l, "block_0")) return false;
    request(b, l + 1);
    return true;
  }

  // (RequestSeparator request?)*
  private static boolean block_1(PsiBuilder b, int l) {
    // Loop pattern used by every repetition in this parser: c records the offset before each
    // round, and empty_element_parsed_guard_ ends the loop, reporting an error, when a round
    // succeeded without moving past c, which would otherwise loop forever.
    if (!recursion_guard_(b, l, "block_1")) return false;
    int c = current_position_(b);
    while (true) {
      if (!block_1_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "block_1", c)) break;
      c = current_position_(b);
    }
    return true;
  }

  // RequestSeparator request?
  private static boolean block_1_0(PsiBuilder b, int l) {
    // The separator is required to enter a round; when it is absent the plain marker rolls back
    // and the loop in block_1 stops, leaving any remaining tokens to the root section.
    if (!recursion_guard_(b, l, "block_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, REQUEST_SEPARATOR);
    r = r && block_1_0_1(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // request?
  private static boolean block_1_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "block_1_0_1")) return false;
    request(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // DifferenceSign file_path
  public static boolean difference_file(PsiBuilder b, int l) {
    // Pinned at DIFFERENCE_SIGN: a sign with no path after it still yields a DIFFERENCE_FILE node
    // with an error and returns true, so the loop in request_4 keeps the sign instead of rolling
    // it back.
    if (!recursion_guard_(b, l, "difference_file")) return false;
    if (!nextTokenIs(b, DIFFERENCE_SIGN)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, DIFFERENCE_FILE, null);
    r = consumeToken(b, DIFFERENCE_SIGN);
    p = r; // pin = 1
    r = r && file_path(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // InputFilePath | DifferenceFilePath | HandlerFilePath
  public static boolean file_path(PsiBuilder b, int l) {
    // Any of the three path tokens makes a FILE_PATH; the rule does not look at which sign came
    // before, so for example an INPUT_SIGN followed by a HANDLER_FILE_PATH token still parses
    // here.
    if (!recursion_guard_(b, l, "file_path")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, FILE_PATH, "< file path>");
    r = consumeToken(b, INPUT_FILE_PATH);
    if (!r) r = consumeToken(b, DIFFERENCE_FILE_PATH);
    if (!r) r = consumeToken(b, HANDLER_FILE_PATH);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // Segment*
  public static boolean fragment(PsiBuilder b, int l) {
    // Zero or more segments with a fixed true result, so a HASH with nothing after it still yields
    // an empty FRAGMENT node.
    if (!recursion_guard_(b, l, "fragment")) return false;
    Marker m = enter_section_(b, l, _NONE_, FRAGMENT, "<fragment>");
    int c = current_position_(b);
    while (true) {
      if (!consumeToken(b, SEGMENT)) break;
      if (!empty_element_parsed_guard_(b, "fragment", c)) break;
      c = current_position_(b);
    }
    exit_section_(b, l, m, true, false, null);
    return true;
  }

  /* ********************************************************** */
  // Scheme SchemeSeparator authority PathAbsolute?
  static boolean full_request_address(PsiBuilder b, int l) {
    // Pinned at scheme. After the pin each step has the form p && part && r, with r last so the
    // part still runs when an earlier one failed and the tree stays as complete as possible.
    // Example: scheme, SchemeSeparator, then a SEPARATOR where the host should be: authority fails
    // and its error is reported, r turns false, the optional path is still parsed, and the rule
    // returns true because p is set.
    if (!recursion_guard_(b, l, "full_request_address")) return false;
    if (!nextTokenIs(b, "", HTTP, HTTPS)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    r = scheme(b, l + 1);
    p = r; // pin = 1
    // report_error_ records an error when the separator is missing and passes the result through
    // unchanged, so r reflects whether the separator was there.
    r = r && report_error_(b, consumeToken(b, SCHEME_SEPARATOR));
    // With the separator missing r is already false here, yet authority still runs because only p
    // guards the call.
    r = p && report_error_(b, authority(b, l + 1)) && r;
    r = p && full_request_address_3(b, l + 1) && r;
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // PathAbsolute?
  private static boolean full_request_address_3(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "full_request_address_3")) return false;
    path_absolute(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // header_field_name (Colon header_field_value?)?
  public static boolean header_field(PsiBuilder b, int l) {
    // Pinned at the name, so a FIELD_NAME without a Colon, or a Colon without a value, still forms
    // a HEADER_FIELD and returns true; only a missing FIELD_NAME fails, and the nextTokenIs check
    // catches that before any marker is opened.
    if (!recursion_guard_(b, l, "header_field")) return false;
    if (!nextTokenIs(b, FIELD_NAME)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, HEADER_FIELD, null);
    r = header_field_name(b, l + 1);
    p = r; // pin = 1
    r = r && header_field_1(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // (Colon header_field_value?)?
  private static boolean header_field_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "header_field_1")) return false;
    header_field_1_0(b, l + 1);
    return true;
  }

  // Colon header_field_value?
  private static boolean header_field_1_0(PsiBuilder b, int l) {
    // A Colon is needed to enter this part; without it the marker rolls back and header_field_1
    // still returns true.
    if (!recursion_guard_(b, l, "header_field_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, COLON);
    r = r && header_field_1_0_1(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // header_field_value?
  private static boolean header_field_1_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "header_field_1_0_1")) return false;
    header_field_value(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // FieldName
  public static boolean header_field_name(PsiBuilder b, int l) {
    // Uses a plain marker and supplies HEADER_FIELD_NAME only at exit, so the node is created on
    // success and the marker rolled back otherwise.
    if (!recursion_guard_(b, l, "header_field_name")) return false;
    if (!nextTokenIs(b, FIELD_NAME)) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, FIELD_NAME);
    exit_section_(b, m, HEADER_FIELD_NAME, r);
    return r;
  }

  /* ********************************************************** */
  // (FieldValue | variable) (Semicolon | Equals | FieldValue | variable)*
  public static boolean header_field_value(PsiBuilder b, int l) {
    // The first element must be a FIELD_VALUE or a variable; Semicolon and Equals are only allowed
    // after it. Example: FIELD_VALUE, SEMICOLON, FIELD_VALUE, EQUALS, FIELD_VALUE all land in one
    // HEADER_FIELD_VALUE node, while a value that begins with SEMICOLON fails at the nextTokenIs
    // check.
    if (!recursion_guard_(b, l, "header_field_value")) return false;
    if (!nextTokenIs(b, "<header field value>", FIELD_VALUE, LBRACES)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, HEADER_FIELD_VALUE, "<header field value>");
    r = header_field_value_0(b, l + 1);
    r = r && header_field_value_1(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // FieldValue | variable
  private static boolean header_field_value_0(PsiBuilder b, int l) {
    // FIELD_VALUE is tried first; variable is reached only when the next token is not a
    // FIELD_VALUE.
    if (!recursion_guard_(b, l, "header_field_value_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, FIELD_VALUE);
    if (!r) r = variable(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // (Semicolon | Equals | FieldValue | variable)*
  private static boolean header_field_value_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "header_field_value_1")) return false;
    int c = current_position_(b);
    while (true) {
      if (!header_field_value_1_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "header_field_value_1", c)) break;
      c = current_position_(b);
    }
    return true;
  }

  // Semicolon | Equals | FieldValue | variable
  private static boolean header_field_value_1_0(PsiBuilder b, int l) {
    // Any mix of these four may follow the first element in any order; the first one that matches
    // is taken and a non-match ends the loop in header_field_value_1.
    if (!recursion_guard_(b, l, "header_field_value_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, SEMICOLON);
    if (!r) r = consumeToken(b, EQUALS);
    if (!r) r = consumeToken(b, FIELD_VALUE);
    if (!r) r = variable(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // (HostValue | variable)+
  public static boolean host(PsiBuilder b, int l) {
    // One-or-more pattern: the first host_0 sets r and the loop runs only if it succeeded, so a
    // HOST node holds at least one part. Example: HOST_VALUE, variable, HOST_VALUE form one HOST
    // node with the VARIABLE node inside it.
    if (!recursion_guard_(b, l, "host")) return false;
    if (!nextTokenIs(b, "<host>", HOST_VALUE, LBRACES)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, HOST, "<host>");
    r = host_0(b, l + 1);
    int c = current_position_(b);
    while (r) {
      if (!host_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "host", c)) break;
      c = current_position_(b);
    }
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // HostValue | variable
  private static boolean host_0(PsiBuilder b, int l) {
    // A failed variable leaves nothing consumed because variable rolls itself back, so this marker
    // closes cleanly on false.
    if (!recursion_guard_(b, l, "host_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, HOST_VALUE);
    if (!r) r = variable(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // InputSign file_path
  public static boolean input_file(PsiBuilder b, int l) {
    // Pinned at INPUT_SIGN: a sign without a path yields an INPUT_FILE node with an error and
    // returns true, so the request_messages_group loop still counts it as a message.
    if (!recursion_guard_(b, l, "input_file")) return false;
    if (!nextTokenIs(b, INPUT_SIGN)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, INPUT_FILE, null);
    r = consumeToken(b, INPUT_SIGN);
    p = r; // pin = 1
    r = r && file_path(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // MessageText
  public static boolean message_body(PsiBuilder b, int l) {
    // The node wraps exactly one MESSAGE_TEXT token; consecutive MESSAGE_TEXT tokens become
    // separate nodes through the request_messages_group loop.
    if (!recursion_guard_(b, l, "message_body")) return false;
    if (!nextTokenIs(b, MESSAGE_TEXT)) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, MESSAGE_TEXT);
    exit_section_(b, m, MESSAGE_BODY, r);
    return r;
  }

  /* ********************************************************** */
  // (header_field+ request_messages_group?) | request_messages_group
  public static boolean multipart_field(PsiBuilder b, int l) {
    // The headers-first branch is tried before a bare message group; the two start with different
    // tokens (FIELD_NAME versus INPUT_SIGN or MESSAGE_TEXT), so at most one can match at a given
    // position. If neither matches the MULTIPART_FIELD marker is rolled back and false lets the
    // multipart_message_1 loop stop.
    if (!recursion_guard_(b, l, "multipart_field")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, MULTIPART_FIELD, "<multipart field>");
    r = multipart_field_0(b, l + 1);
    if (!r) r = request_messages_group(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // header_field+ request_messages_group?
  private static boolean multipart_field_0(PsiBuilder b, int l) {
    // Headers are required in this branch and the message group after them is optional, so headers
    // with no body still form a field.
    if (!recursion_guard_(b, l, "multipart_field_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = multipart_field_0_0(b, l + 1);
    r = r && multipart_field_0_1(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // header_field+
  private static boolean multipart_field_0_0(PsiBuilder b, int l) {
    // Same one-or-more pattern as host: at least one header_field must succeed before the loop
    // collects more.
    if (!recursion_guard_(b, l, "multipart_field_0_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = multipart_field_0_0_0(b, l + 1);
    int c = current_position_(b);
    while (r) {
      if (!multipart_field_0_0_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "multipart_field_0_0", c)) break;
      c = current_position_(b);
    }
    exit_section_(b, m, null, r);
    return r;
  }

  // header_field
  private static boolean multipart_field_0_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "multipart_field_0_0_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = header_field(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // request_messages_group?
  private static boolean multipart_field_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "multipart_field_0_1")) return false;
    request_messages_group(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // MessageBoundary (MessageBoundary | multipart_field)+
  public static boolean multipart_message(PsiBuilder b, int l) {
    // Pinned at the first boundary. When nothing valid follows it multipart_message_1 fails, but
    // the MULTIPART_MESSAGE node is kept with an error and true is returned, so request_body does
    // not go on to try request_messages_group.
    if (!recursion_guard_(b, l, "multipart_message")) return false;
    if (!nextTokenIs(b, MESSAGE_BOUNDARY)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, MULTIPART_MESSAGE, null);
    r = consumeToken(b, MESSAGE_BOUNDARY);
    p = r; // pin = 1
    r = r && multipart_message_1(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // (MessageBoundary | multipart_field)+
  private static boolean multipart_message_1(PsiBuilder b, int l) {
    // Boundaries and fields may come in any order and number after the opening boundary; for
    // example boundary, field, boundary, field, boundary is one message, with the loop here
    // matching the four elements after the first.
    if (!recursion_guard_(b, l, "multipart_message_1")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = multipart_message_1_0(b, l + 1);
    int c = current_position_(b);
    while (r) {
      if (!multipart_message_1_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "multipart_message_1", c)) break;
      c = current_position_(b);
    }
    exit_section_(b, m, null, r);
    return r;
  }

  // MessageBoundary | multipart_field
  private static boolean multipart_message_1_0(PsiBuilder b, int l) {
    // A boundary token is tried first, so a boundary never starts a multipart_field.
    if (!recursion_guard_(b, l, "multipart_message_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, MESSAGE_BOUNDARY);
    if (!r) r = multipart_field(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // Separator (Separator | SEGMENT | variable)*
  public static boolean path_absolute(PsiBuilder b, int l) {
    // Starts with SEPARATOR; later parts may be more separators, segments or variables in any
    // order, for example SEPARATOR, SEGMENT, SEPARATOR, variable. The PATH_ABSOLUTE type is
    // applied at exit only when r is true, and since the tail always succeeds, r is simply whether
    // the first SEPARATOR was consumed.
    if (!recursion_guard_(b, l, "path_absolute")) return false;
    if (!nextTokenIs(b, SEPARATOR)) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, SEPARATOR);
    r = r && path_absolute_1(b, l + 1);
    exit_section_(b, m, PATH_ABSOLUTE, r);
    return r;
  }

  // (Separator | SEGMENT | variable)*
  private static boolean path_absolute_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "path_absolute_1")) return false;
    int c = current_position_(b);
    while (true) {
      if (!path_absolute_1_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "path_absolute_1", c)) break;
      c = current_position_(b);
    }
    return true;
  }

  // Separator | SEGMENT | variable
  private static boolean path_absolute_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "path_absolute_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, SEPARATOR);
    if (!r) r = consumeToken(b, SEGMENT);
    if (!r) r = variable(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // (variable | PORT_SEGMENT)+
  public static boolean port(PsiBuilder b, int l) {
    // One-or-more pattern over PORT_SEGMENT tokens and variables; the nextTokenIs check lists the
    // first tokens of both so a non-port token is rejected before a marker is opened.
    if (!recursion_guard_(b, l, "port")) return false;
    if (!nextTokenIs(b, "<port>", LBRACES, PORT_SEGMENT)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, PORT, "<port>");
    r = port_0(b, l + 1);
    int c = current_position_(b);
    while (r) {
      if (!port_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "port", c)) break;
      c = current_position_(b);
    }
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // variable | PORT_SEGMENT
  private static boolean port_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "port_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, PORT_SEGMENT);
    if (!r) r = variable(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // query_parameter (AND query_parameter)*
  public static boolean query(PsiBuilder b, int l) {
    // Parameters are separated by AND. A trailing AND with no parameter after it makes query_1_0
    // fail, its marker rolls the AND back and the loop stops, leaving the AND unconsumed for
    // whatever follows the query.
    if (!recursion_guard_(b, l, "query")) return false;
    if (!nextTokenIs(b, "<query>", LBRACES, QUERY_NAME)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, QUERY, "<query>");
    r = query_parameter(b, l + 1);
    r = r && query_1(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // (AND query_parameter)*
  private static boolean query_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "query_1")) return false;
    int c = current_position_(b);
    while (true) {
      if (!query_1_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "query_1", c)) break;
      c = current_position_(b);
    }
    return true;
  }

  // AND query_parameter
  private static boolean query_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "query_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, AND);
    r = r && query_parameter(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // query_parameter_key (Equals query_parameter_value)?
  public static boolean query_parameter(PsiBuilder b, int l) {
    // Pinned at the key: a key alone forms a QUERY_PARAMETER, and a key followed by a failed value
    // part still returns true.
    if (!recursion_guard_(b, l, "query_parameter")) return false;
    if (!nextTokenIs(b, "<query parameter>", LBRACES, QUERY_NAME)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, QUERY_PARAMETER, "<query parameter>");
    r = query_parameter_key(b, l + 1);
    p = r; // pin = 1
    r = r && query_parameter_1(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // (Equals query_parameter_value)?
  private static boolean query_parameter_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "query_parameter_1")) return false;
    query_parameter_1_0(b, l + 1);
    return true;
  }

  // Equals query_parameter_value
  private static boolean query_parameter_1_0(PsiBuilder b, int l) {
    // query_parameter_value always returns true, so an Equals with nothing after it still succeeds
    // and yields an empty QUERY_PARAMETER_VALUE node.
    if (!recursion_guard_(b, l, "query_parameter_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, EQUALS);
    r = r && query_parameter_value(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // (variable | QUERY_NAME)+
  public static boolean query_parameter_key(PsiBuilder b, int l) {
    // One-or-more pattern: a key needs at least one QUERY_NAME or variable, and following names
    // and variables join the same key node.
    if (!recursion_guard_(b, l, "query_parameter_key")) return false;
    if (!nextTokenIs(b, "<query parameter key>", LBRACES, QUERY_NAME)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, QUERY_PARAMETER_KEY, "<query parameter key>");
    r = query_parameter_key_0(b, l + 1);
    int c = current_position_(b);
    while (r) {
      if (!query_parameter_key_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "query_parameter_key", c)) break;
      c = current_position_(b);
    }
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // variable | QUERY_NAME
  private static boolean query_parameter_key_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "query_parameter_key_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, QUERY_NAME);
    if (!r) r = variable(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // (variable | QUERY_VALUE)*
  public static boolean query_parameter_value(PsiBuilder b, int l) {
    // Zero-or-more loop with a fixed true result; the value node is created even when no
    // QUERY_VALUE or variable follows.
    if (!recursion_guard_(b, l, "query_parameter_value")) return false;
    Marker m = enter_section_(b, l, _NONE_, QUERY_PARAMETER_VALUE, "<query parameter value>");
    int c = current_position_(b);
    while (true) {
      if (!query_parameter_value_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "query_parameter_value", c)) break;
      c = current_position_(b);
    }
    exit_section_(b, l, m, true, false, null);
    return true;
  }

  // variable | QUERY_VALUE
  private static boolean query_parameter_value_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "query_parameter_value_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, QUERY_VALUE);
    if (!r) r = variable(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // request_line header_field* request_body? response_handler? difference_file*
  public static boolean request(PsiBuilder b, int l) {
    // Not pinned; only request_line can make r false, because request_1 to request_4 each return
    // true after their guard. On failure the section runs requestRecover_parser_, which skips
    // tokens up to the next REQUEST_SEPARATOR so one broken request does not disturb the next. The
    // parts are tried in fixed order, so a body that appears after a response handler is not taken
    // by request_2.
    if (!recursion_guard_(b, l, "request")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, REQUEST, "<request>");
    r = request_line(b, l + 1);
    r = r && request_1(b, l + 1);
    r = r && request_2(b, l + 1);
    r = r && request_3(b, l + 1);
    r = r && request_4(b, l + 1);
    exit_section_(b, l, m, r, false, requestRecover_parser_);
    return r;
  }

  // header_field*
  private static boolean request_1(PsiBuilder b, int l) {
    // Collects headers until the next token does not start a header_field; header_field's pin
    // means a name with a broken value still counts and the loop goes on.
    if (!recursion_guard_(b, l, "request_1")) return false;
    int c = current_position_(b);
    while (true) {
      if (!request_1_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "request_1", c)) break;
      c = current_position_(b);
    }
    return true;
  }

  // header_field
  private static boolean request_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "request_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = header_field(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // request_body?
  private static boolean request_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "request_2")) return false;
    request_body(b, l + 1);
    return true;
  }

  // response_handler?
  private static boolean request_3(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "request_3")) return false;
    response_handler(b, l + 1);
    return true;
  }

  // difference_file*
  private static boolean request_4(PsiBuilder b, int l) {
    // Collects difference files in a row; each is pinned at its sign, so a sign without a path
    // still advances the loop.
    if (!recursion_guard_(b, l, "request_4")) return false;
    int c = current_position_(b);
    while (true) {
      if (!request_4_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "request_4", c)) break;
      c = current_position_(b);
    }
    return true;
  }

  // difference_file
  private static boolean request_4_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "request_4_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = difference_file(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // !RequestSeparator
  static boolean requestRecover(PsiBuilder b, int l) {
    // A _NOT_ section is a predicate: whatever happens, the token it consumed is rolled back, so
    // it only reports whether the next token is a separator. Used for recovery, it returns true,
    // meaning keep skipping, for every token except REQUEST_SEPARATOR.
    if (!recursion_guard_(b, l, "requestRecover")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    r = !consumeToken(b, REQUEST_SEPARATOR);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // !(RequestSeparator | PROTOCOL | header_field | request_message | response_handler | difference_file)
  static boolean requestTargetRecover(PsiBuilder b, int l) {
    // Recovery for a request target: skipping stops at anything that may follow a target, namely a
    // separator, PROTOCOL, a header, a message, a response handler or a difference file.
    if (!recursion_guard_(b, l, "requestTargetRecover")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    r = !requestTargetRecover_0(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // RequestSeparator | PROTOCOL | header_field | request_message | response_handler | difference_file
  private static boolean requestTargetRecover_0(PsiBuilder b, int l) {
    // Full rules such as header_field and request_message run here, but inside the _NOT_ section
    // of requestTargetRecover their tokens and markers are rolled back, so only the match result
    // is kept.
    if (!recursion_guard_(b, l, "requestTargetRecover_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, REQUEST_SEPARATOR);
    if (!r) r = consumeToken(b, PROTOCOL);
    if (!r) r = header_field(b, l + 1);
    if (!r) r = request_message(b, l + 1);
    if (!r) r = response_handler(b, l + 1);
    if (!r) r = difference_file(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // multipart_message |
  //    request_messages_group
  public static boolean request_body(PsiBuilder b, int l) {
    // A multipart message is tried first, then a plain message group; their first tokens differ,
    // so the order only decides which check runs first. The collapse mode lets the child node
    // stand in for REQUEST_BODY through the extends sets.
    if (!recursion_guard_(b, l, "request_body")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _COLLAPSE_, REQUEST_BODY, "<request body>");
    r = multipart_message(b, l + 1);
    if (!r) r = request_messages_group(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // (request_line_with_method | request_target) Protocol?
  static boolean request_line(PsiBuilder b, int l) {
    // The optional Protocol after the target never changes the result.
    if (!recursion_guard_(b, l, "request_line")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = request_line_0(b, l + 1);
    r = r && request_line_1(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // request_line_with_method | request_target
  private static boolean request_line_0(PsiBuilder b, int l) {
    // The with-method form is tried first. Because request_line_with_method is pinned at Method, a
    // method followed by a broken target still returns true and request_target is not retried from
    // the same position.
    if (!recursion_guard_(b, l, "request_line_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = request_line_with_method(b, l + 1);
    if (!r) r = request_target(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // (Protocol)?
  private static boolean request_line_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "request_line_1")) return false;
    consumeToken(b, PROTOCOL);
    return true;
  }

  /* ********************************************************** */
  // Method request_target
  static boolean request_line_with_method(PsiBuilder b, int l) {
    // Example: a METHOD token directly followed by a FIELD_NAME: request_target fails and reports
    // the missing target, but the rule returns true because p is set, and the header is then read
    // by request_1.
    if (!recursion_guard_(b, l, "request_line_with_method")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    r = Method(b, l + 1);
    p = r; // pin = 1
    r = r && request_target(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // input_file | message_body
  public static boolean request_message(PsiBuilder b, int l) {
    // The nextTokenIs check lists the first tokens of input_file and message_body, so anything
    // else fails before a marker opens; the collapse mode lets an INPUT_FILE or MESSAGE_BODY node
    // take the place of REQUEST_MESSAGE.
    if (!recursion_guard_(b, l, "request_message")) return false;
    if (!nextTokenIs(b, "<request message>", INPUT_SIGN, MESSAGE_TEXT)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _COLLAPSE_, REQUEST_MESSAGE, "<request message>");
    r = input_file(b, l + 1);
    if (!r) r = message_body(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // request_message+
  public static boolean request_messages_group(PsiBuilder b, int l) {
    // One-or-more pattern: a group needs at least one request message, and any messages that
    // follow without a break join the same group.
    if (!recursion_guard_(b, l, "request_messages_group")) return false;
    if (!nextTokenIs(b, "<request messages group>", INPUT_SIGN, MESSAGE_TEXT)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, REQUEST_MESSAGES_GROUP, "<request messages group>");
    r = request_messages_group_0(b, l + 1);
    int c = current_position_(b);
    while (r) {
      if (!request_messages_group_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "request_messages_group", c)) break;
      c = current_position_(b);
    }
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // request_message
  private static boolean request_messages_group_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "request_messages_group_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = request_message(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // (full_request_address | short_request_address | path_absolute) (Question query)? (Hash fragment)?
  public static boolean request_target(PsiBuilder b, int l) {
    // Pinned after the address part. Example: SEPARATOR, SEGMENT, QUESTION, QUERY_NAME, EQUALS,
    // QUERY_VALUE, HASH, SEGMENT give a path, a query with one parameter and a fragment. Recovery
    // through requestTargetRecover_parser_ skips stray tokens up to the next part of the request.
    if (!recursion_guard_(b, l, "request_target")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, REQUEST_TARGET, "<request target>");
    r = request_target_0(b, l + 1);
    p = r; // pin = 1
    r = r && report_error_(b, request_target_1(b, l + 1));
    r = p && request_target_2(b, l + 1) && r;
    exit_section_(b, l, m, r, p, requestTargetRecover_parser_);
    return r || p;
  }

  // full_request_address | short_request_address | path_absolute
  private static boolean request_target_0(PsiBuilder b, int l) {
    // The three alternatives start with different tokens: HTTP or HTTPS, HOST_VALUE or LBRACES,
    // and SEPARATOR. A target beginning with a variable is therefore read as an authority through
    // short_request_address, not as a path.
    if (!recursion_guard_(b, l, "request_target_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = full_request_address(b, l + 1);
    if (!r) r = short_request_address(b, l + 1);
    if (!r) r = path_absolute(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // (Question query)?
  private static boolean request_target_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "request_target_1")) return false;
    request_target_1_0(b, l + 1);
    return true;
  }

  // Question query
  private static boolean request_target_1_0(PsiBuilder b, int l) {
    // A QUESTION without a valid query after it rolls back here, leaving the QUESTION unconsumed
    // while request_target_1 still returns true.
    if (!recursion_guard_(b, l, "request_target_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, QUESTION);
    r = r && query(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // (HASH fragment)?
  private static boolean request_target_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "request_target_2")) return false;
    request_target_2_0(b, l + 1);
    return true;
  }

  // HASH fragment
  private static boolean request_target_2_0(PsiBuilder b, int l) {
    // fragment always succeeds, so a HASH alone is enough for this part to match.
    if (!recursion_guard_(b, l, "request_target_2_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, HASH);
    r = r && fragment(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // OutputSign (response_script |file_path)
  public static boolean response_handler(PsiBuilder b, int l) {
    // Pinned at OUTPUT_SIGN: a sign with neither a script nor a path still yields a
    // RESPONSE_HANDLER node with an error and returns true.
    if (!recursion_guard_(b, l, "response_handler")) return false;
    if (!nextTokenIs(b, OUTPUT_SIGN)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, RESPONSE_HANDLER, null);
    r = consumeToken(b, OUTPUT_SIGN);
    p = r; // pin = 1
    r = r && response_handler_1(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // response_script |file_path
  private static boolean response_handler_1(PsiBuilder b, int l) {
    // A script is tried before a file path; it starts with START_SCRIPT_BRACE, which no path token
    // matches.
    if (!recursion_guard_(b, l, "response_handler_1")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = response_script(b, l + 1);
    if (!r) r = file_path(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // StartScriptBrace script_body EndScriptBrace
  public static boolean response_script(PsiBuilder b, int l) {
    // Pinned at the opening brace. A missing END_SCRIPT_BRACE is reported as an error, but the
    // RESPONSE_SCRIPT node is kept and true is returned.
    if (!recursion_guard_(b, l, "response_script")) return false;
    if (!nextTokenIs(b, START_SCRIPT_BRACE)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, RESPONSE_SCRIPT, null);
    r = consumeToken(b, START_SCRIPT_BRACE);
    p = r; // pin = 1
    r = r && report_error_(b, script_body(b, l + 1));
    // Because p guards this step, the closing brace is still looked for even if the body step
    // reported a failure.
    r = p && consumeToken(b, END_SCRIPT_BRACE) && r;
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // HTTP | HTTPS
  public static boolean scheme(PsiBuilder b, int l) {
    // Only the two scheme tokens are accepted; the nextTokenIs check rejects everything else
    // before a marker is opened.
    if (!recursion_guard_(b, l, "scheme")) return false;
    if (!nextTokenIs(b, "<scheme>", HTTP, HTTPS)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, SCHEME, "<scheme>");
    r = consumeToken(b, HTTP);
    if (!r) r = consumeToken(b, HTTPS);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // (embedded token)*
  public static boolean script_body(PsiBuilder b, int l) {
    // Each round hands the next token to consumeEmbeddedToken from the static utility import; the
    // loop ends when it returns false or consumes nothing, and the fixed true result means empty
    // braces still give a SCRIPT_BODY node.
    if (!recursion_guard_(b, l, "script_body")) return false;
    Marker m = enter_section_(b, l, _NONE_, SCRIPT_BODY, "<script body>");
    int c = current_position_(b);
    while (true) {
      if (!script_body_0(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "script_body", c)) break;
      c = current_position_(b);
    }
    exit_section_(b, l, m, true, false, null);
    return true;
  }

  // embedded token
  private static boolean script_body_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "script_body_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeEmbeddedToken(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // authority path_absolute?
  static boolean short_request_address(PsiBuilder b, int l) {
    // Pinned at authority, which itself returns true once a host is read, so after a host this
    // rule always succeeds with or without a path.
    if (!recursion_guard_(b, l, "short_request_address")) return false;
    if (!nextTokenIs(b, "", HOST_VALUE, LBRACES)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    r = authority(b, l + 1);
    p = r; // pin = 1
    r = r && short_request_address_1(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // path_absolute?
  private static boolean short_request_address_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "short_request_address_1")) return false;
    path_absolute(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // LBRACES IDENTIFIER? RBRACES
  public static boolean variable(PsiBuilder b, int l) {
    // Not pinned: a missing RBRACES rolls back the whole variable, LBRACES included, and returns
    // false, so callers such as host_0 fail at that position. IDENTIFIER is optional, so LBRACES
    // directly followed by RBRACES is an empty but valid VARIABLE.
    if (!recursion_guard_(b, l, "variable")) return false;
    if (!nextTokenIs(b, LBRACES)) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, LBRACES);
    r = r && variable_1(b, l + 1);
    r = r && consumeToken(b, RBRACES);
    exit_section_(b, m, VARIABLE, r);
    return r;
  }

  // IDENTIFIER?
  private static boolean variable_1(PsiBuilder b, int l) {
    // The identifier result is ignored, which is what makes the empty form between the braces
    // accepted.
    if (!recursion_guard_(b, l, "variable_1")) return false;
    consumeToken(b, IDENTIFIER);
    return true;
  }

  /**
   * Wraps requestRecover as a Parser object so it can be handed to exit_section_ in request; like
   * a nested rule call it adds one to the depth.
   */
  static final GeneratedParserUtilBase.Parser requestRecover_parser_ = new GeneratedParserUtilBase.Parser() {
    public boolean parse(PsiBuilder b, int l) {
      return requestRecover(b, l + 1);
    }
  };
  /**
   * Same wrapping for requestTargetRecover, passed to exit_section_ in request_target.
   */
  static final GeneratedParserUtilBase.Parser requestTargetRecover_parser_ = new GeneratedParserUtilBase.Parser() {
    public boolean parse(PsiBuilder b, int l) {
      return requestTargetRecover(b, l + 1);
    }
  };
}
