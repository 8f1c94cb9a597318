package com.intellij.sql.dialects;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.openapi.util.Key;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The runtime of the generated SQL parsers: token checks that remember what was expected, recursion and
 * progress guards, pinned error sections that report "X expected" and recovery that skips to a known token.
 * Its state lives on the builder ({@link #adapt_builder_}).
 */
public class GeneratedParserUtilBase {
  /**
   * Nesting deeper than this makes recursion_guard_ fail with an error, so runaway rules stop
   * instead of overflowing the stack.
   */
  public static final int MAX_RECURSION_LEVEL = 1000;

  public interface Parser {
    boolean parse(PsiBuilder builder, int level);
  }

  public static final Parser TRUE_CONDITION = (builder, level) -> true;

  /**
   * There is one ErrorState per builder, kept in its user data so that all rules of a parse share
   * it.
   */
  private static final Key<ErrorState> ERROR_STATE = Key.create("SqlErrorState");

  /** What a parse has expected and reported so far. */
  public static class ErrorState {
    public PsiParser parser;
    /**
     * -1 is before any offset, so the first addExpected always starts a list.
     */
    int expectedOffset = -1;
    /**
     * This is the token text at expectedOffset. It is null when the list was started at end of
     * file.
     */
    String expectedGot;
    /**
     * Insertion order keeps alternatives in the order they were tried, and the set drops
     * duplicates.
     */
    final Set<String> expected = new LinkedHashSet<>();
    /**
     * report_error_ adds no second error at this offset.
     */
    int lastErrorOffset = -1;
    final Deque<Frame> frames = new ArrayDeque<>();
  }

  /**
   * An open section. It keeps the expected list as it was on entry, so that a predicate section
   * can restore it.
   */
  private static class Frame {
    final int level;
    final int offset;
    final String sectionType;
    final int savedExpectedOffset;
    final List<String> savedExpected;

    Frame(int level, int offset, String sectionType, ErrorState state) {
      this.level = level;
      this.offset = offset;
      this.sectionType = sectionType;
      savedExpectedOffset = state.expectedOffset;
      // A copy is taken because the live set keeps changing while the section runs.
      savedExpected = new ArrayList<>(state.expected);
    }
  }

  /**
   * Starts a fresh state for the parse, which drops anything recorded on the builder before.
   */
  public static PsiBuilder adapt_builder_(IElementType root, PsiBuilder builder, PsiParser parser) {
    ErrorState state = new ErrorState();
    state.parser = parser;
    builder.putUserData(ERROR_STATE, state);
    return builder;
  }

  public static ErrorState getErrorState(PsiBuilder builder) {
    // A builder that was never adapted gets a state on demand, with no parser.
    ErrorState state = builder.getUserData(ERROR_STATE);
    if (state == null) {
      state = new ErrorState();
      builder.putUserData(ERROR_STATE, state);
    }
    return state;
  }

  public static boolean recursion_guard_(PsiBuilder builder, int level, String funcName) {
    if (level > MAX_RECURSION_LEVEL) {
      builder.error("Maximum recursion level (" + MAX_RECURSION_LEVEL + ") reached in '" + funcName + "'");
      return false;
    }
    return true;
  }

  public static void empty_element_parsed_guard_(PsiBuilder builder, int offset, String funcName) {
    builder.error("Empty element parsed in '" + funcName + "' at offset " + offset);
  }

  public static boolean invalid_left_marker_guard_(PsiBuilder builder, PsiBuilder.Marker marker, String funcName) {
    // With no left marker there is no left operand to extend, so the rule fails with an error.
    if (marker == null) builder.error("Invalid left marker in '" + funcName + "'");
    return marker != null;
  }

  /** Records {@code what} as expected at the current offset; a further offset starts a new list. */
  public static void addExpected(PsiBuilder builder, String what) {
    ErrorState state = getErrorState(builder);
    int offset = builder.getCurrentOffset();
    // Only the furthest offset counts. E.g. with the list at 10, an expectation at 7 is ignored
    // and one at 12 replaces the list.
    if (offset > state.expectedOffset) {
      state.expectedOffset = offset;
      // Saved for furthestExpected, which is called after the builder has moved on.
      state.expectedGot = builder.eof() ? null : builder.getTokenText();
      state.expected.clear();
    }
    if (offset == state.expectedOffset) state.expected.add(what);
  }

  private static String describe(IElementType token) {
    String name = token.toString();
    // Word-like names print bare, and others are quoted, e.g. IDENT stays as is but '(' and
    // 'SQL_SEMICOLON' get quotes.
    return name.chars().allMatch(c -> Character.isLetterOrDigit(c) || c == '_') && !name.startsWith("SQL_") ? name : "'" + name + "'";
  }

  public static boolean nextTokenIs(PsiBuilder builder, IElementType token) {
    boolean result = builder.getTokenType() == token;
    if (!result) addExpected(builder, describe(token));
    return result;
  }

  public static boolean consumeToken(PsiBuilder builder, IElementType token) {
    if (nextTokenIs(builder, token)) {
      builder.advanceLexer();
      return true;
    }
    return false;
  }

  public static boolean consumeToken(PsiBuilder builder, String text) {
    return consumeTokenInner(builder, text, false);
  }

  public static boolean consumeTokenInner(PsiBuilder builder, String text, boolean caseSensitive) {
    String tokenText = builder.getTokenText();
    // Matching is by text, not token type. At end of file the text is null and nothing matches.
    boolean result = tokenText != null && (caseSensitive ? tokenText.equals(text) : tokenText.equalsIgnoreCase(text));
    if (result) builder.advanceLexer();
    else addExpected(builder, "'" + text + "'");
    return result;
  }

  public static void enterErrorRecordingSection(PsiBuilder builder, int level, String sectionType) {
    ErrorState state = getErrorState(builder);
    state.frames.push(new Frame(level, builder.getCurrentOffset(), sectionType, state));
  }

  /**
   * Closes a section. A pinned section that failed reports what was expected where it stopped. A section with a
   * recovery condition then skips, as one error, every token the condition accepts, and counts as parsed if it did.
   * A predicate section ("_SECTION_NOT_"/"_SECTION_AND_") forgets what it expected.
   */
  public static boolean exitErrorRecordingSection(PsiBuilder builder, boolean result, int level, boolean pinned,
                                                  String sectionType, Parser eatMore) {
    ErrorState state = getErrorState(builder);
    Frame frame = state.frames.isEmpty() ? null : state.frames.pop();
    // Predicates only look ahead, so what they expected must not leak into the messages of the
    // rule around them.
    if (frame != null && ("_SECTION_NOT_".equals(frame.sectionType) || "_SECTION_AND_".equals(frame.sectionType))) {
      state.expectedOffset = frame.savedExpectedOffset;
      state.expected.clear();
      state.expected.addAll(frame.savedExpected);
      return result;
    }
    // Recovery applies only while tokens remain and the condition accepts the current one.
    boolean recover = eatMore != null && !builder.eof() && eatMore.parse(builder, level + 1);
    // Recovery reports its own error, so a failed pinned section reports here only without one.
    if (!result && pinned && !recover) report_error_(builder, false);
    if (recover) {
      // The message is built before skipping, so it names the token where the section stopped.
      String message = errorMessage(builder);
      PsiBuilder.Marker error = builder.mark();
      while (!builder.eof() && eatMore.parse(builder, level + 1)) builder.advanceLexer();
      error.error(message);
      // Marks the offset after the skipped tokens as reported, so no second error lands there.
      state.lastErrorOffset = builder.getCurrentOffset();
      // A recovered section counts as parsed even if its rule failed.
      return true;
    }
    return result;
  }

  private static String errorMessage(PsiBuilder builder) {
    ErrorState state = getErrorState(builder);
    String got = builder.eof() ? "unexpected end of file" : "got '" + builder.getTokenText() + "'";
    // Expectations from another offset describe a different token, so only a plain 'unexpected'
    // message is given then.
    if (state.expectedOffset != builder.getCurrentOffset() || state.expected.isEmpty()) return "unexpected " + (builder.eof() ? "end of file" : "'" + builder.getTokenText() + "'");
    // e.g. "'(', IDENT expected, got 'FROM'".
    return String.join(", ", state.expected) + " expected, " + got;
  }

  /** What the parse expected furthest into the text, and what it found there. */
  public static String furthestExpected(PsiBuilder builder) {
    ErrorState state = getErrorState(builder);
    if (state.expected.isEmpty()) return null;
    // Uses the saved text, not the current token, which may lie further on.
    return String.join(", ", state.expected) + " expected, " + (state.expectedGot == null ? "unexpected end of file" : "got '" + state.expectedGot + "'");
  }

  /** Reports an error at the current token when {@code result} is false, once an offset. */
  public static boolean report_error_(PsiBuilder builder, boolean result) {
    if (!result) {
      ErrorState state = getErrorState(builder);
      int offset = builder.getCurrentOffset();
      // Nested rules failing at the same token report only once.
      if (state.lastErrorOffset != offset) {
        builder.error(errorMessage(builder));
        state.lastErrorOffset = offset;
      }
    }
    return result;
  }

  /** Parses a list of {@code parser} elements while they move the builder on. */
  public static boolean parseAsTree(PsiBuilder builder, int level, Parser parser) {
    boolean result = false;
    while (!builder.eof()) {
      int offset = builder.getCurrentOffset();
      // Stops when a parse makes no progress, so a rule matching empty input cannot loop forever.
      if (!parser.parse(builder, level) || builder.getCurrentOffset() == offset) break;
      result = true;
    }
    return result;
  }

  /** Parses {@code parser} elements while {@code eatMore} holds, as one node of {@code chunkType}. */
  public static boolean parseAsTree(PsiBuilder builder, int level, IElementType chunkType, boolean checkBraces, Parser parser, Parser eatMore) {
    PsiBuilder.Marker marker = builder.mark();
    boolean result = false;
    while (!builder.eof() && eatMore.parse(builder, level)) {
      int offset = builder.getCurrentOffset();
      boolean parsed = parser.parse(builder, level);
      // Progress, not the parser's result, decides whether the chunk is made.
      result |= builder.getCurrentOffset() != offset;
      if (!parsed) break;
      // The parser succeeded without moving, so one token is reported and skipped to keep the loop
      // going.
      if (builder.getCurrentOffset() == offset) {
        report_error_(builder, false);
        builder.advanceLexer();
      }
    }
    // When nothing was consumed, no empty node is left in the tree.
    if (result) marker.done(chunkType);
    else marker.drop();
    return result;
  }
}
