// Stand-in for the platform's runtime of generated (Grammar-Kit) parsers: sections with pins, recovery, collapsing and "expected" errors.
package com.intellij.lang.parser

import com.intellij.lang.LighterASTNode
import com.intellij.lang.PsiBuilder
import com.intellij.lang.PsiParser
import com.intellij.openapi.util.Key
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet

open class GeneratedParserUtilBase {
  fun interface Parser {
    fun parse(builder: PsiBuilder, level: Int): Boolean
  }

  /** The sections open on a builder, the tokens expected at the furthest failure, and the collapsible type sets. */
  class ErrorState {
    internal val frames = ArrayDeque<Frame>()
    internal var extendsSets: Array<TokenSet> = emptyArray()
    internal val expected = LinkedHashSet<String>()
    internal var expectedAt = -1
  }

  internal class Frame(val modifiers: Int, val elementType: IElementType?, val name: String?, val start: Int)

  companion object {
    const val _NONE_: Int = 0x0
    const val _COLLAPSE_: Int = 0x1
    const val _AND_: Int = 0x8
    const val _NOT_: Int = 0x10

    private const val MAX_RECURSION_LEVEL = 1000
    private val ERROR_STATE = Key.create<ErrorState>("GeneratedParserUtilBase.ErrorState")

    @JvmField
    val TRUE_CONDITION: Parser = Parser { _, _ -> true }

    private fun state(builder: PsiBuilder): ErrorState =
      builder.getUserData(ERROR_STATE) ?: ErrorState().also { builder.putUserData(ERROR_STATE, it) }

    /**
     * In this stub, the builder it is given comes back unchanged, with only the extends sets
     * stored in its user data. Grammar-Kit's class instead returns a new builder that wraps this
     * one and carries the error state.
     */
    @JvmStatic
    fun adapt_builder_(root: IElementType, builder: PsiBuilder, parser: PsiParser, extendsSets: Array<TokenSet>?): PsiBuilder {
      state(builder).extendsSets = extendsSets ?: emptyArray()
      return builder
    }

    @JvmStatic
    fun create_token_set_(vararg types: IElementType): TokenSet = TokenSet.create(*types)

    @JvmStatic
    fun recursion_guard_(builder: PsiBuilder, level: Int, funcName: String): Boolean {
      if (level <= MAX_RECURSION_LEVEL) return true
      builder.mark().error("Maximum recursion level ($MAX_RECURSION_LEVEL) reached in '$funcName'")
      return false
    }

    @JvmStatic
    fun current_position_(builder: PsiBuilder): Int = builder.rawTokenIndex()

    /** False (and an error) when a loop iteration consumed nothing, which would loop forever. */
    @JvmStatic
    fun empty_element_parsed_guard_(builder: PsiBuilder, funcName: String, position: Int): Boolean {
      if (position != current_position_(builder)) return true
      builder.error("Empty element parsed in '$funcName' at offset ${builder.getCurrentOffset()}")
      return false
    }

    private fun expect(builder: PsiBuilder, what: String) {
      val state = state(builder)
      val offset = builder.getCurrentOffset()
      if (offset > state.expectedAt) { state.expected.clear(); state.expectedAt = offset }
      if (offset == state.expectedAt) state.expected.add(what)
    }

    @JvmStatic
    fun nextTokenIs(builder: PsiBuilder, token: IElementType): Boolean =
      (builder.getTokenType() == token).also { if (!it) expect(builder, token.toString()) }

    @JvmStatic
    fun nextTokenIs(builder: PsiBuilder, frameName: String, vararg tokens: IElementType): Boolean =
      (builder.getTokenType() in tokens).also { if (!it) expect(builder, frameName.ifEmpty { tokens.joinToString(" or ") }) }

    @JvmStatic
    fun consumeToken(builder: PsiBuilder, token: IElementType): Boolean {
      if (builder.getTokenType() != token) {
        expect(builder, token.toString())
        return false
      }
      builder.advanceLexer()
      return true
    }

    /** Reports what was expected where a pinned sequence failed; parsing goes on, so it answers true. */
    @JvmStatic
    fun report_error_(builder: PsiBuilder, result: Boolean): Boolean {
      if (!result) {
        val state = state(builder)
        val expected = state.expected.takeIf { state.expectedAt == builder.getCurrentOffset() && it.isNotEmpty() }
        builder.error((expected?.joinToString(", ") ?: state.frames.lastOrNull()?.name ?: "element") + " expected, got '${builder.getTokenText() ?: "end of file"}'")
      }
      return true
    }

    @JvmStatic
    fun enter_section_(builder: PsiBuilder): PsiBuilder.Marker = builder.mark()

    @JvmStatic
    fun enter_section_(builder: PsiBuilder, level: Int, modifiers: Int): PsiBuilder.Marker = enter_section_(builder, level, modifiers, null, null)

    @JvmStatic
    fun enter_section_(builder: PsiBuilder, level: Int, modifiers: Int, frameName: String?): PsiBuilder.Marker =
      enter_section_(builder, level, modifiers, null, frameName)

    @JvmStatic
    fun enter_section_(builder: PsiBuilder, level: Int, modifiers: Int, elementType: IElementType?, frameName: String?): PsiBuilder.Marker {
      state(builder).frames.addLast(Frame(modifiers, elementType, frameName, builder.getCurrentOffset()))
      return builder.mark()
    }

    @JvmStatic
    fun exit_section_(builder: PsiBuilder, marker: PsiBuilder.Marker, elementType: IElementType?, result: Boolean) {
      when {
        !result -> marker.rollbackTo()
        elementType != null -> marker.done(elementType)
        else -> marker.drop()
      }
    }

    @JvmStatic
    fun exit_section_(builder: PsiBuilder, level: Int, marker: PsiBuilder.Marker, result: Boolean, pinned: Boolean, eatMore: Parser?) =
      exit_section_(builder, level, marker, null, result, pinned, eatMore)

    /**
     * Closes a section. A lookahead (_AND_/_NOT_) always rolls back. A failed, unpinned section rolls back. Otherwise the tokens
     * that [eatMore] accepts become an error, and the marker becomes [elementType] (or the frame's type): unless _COLLAPSE_
     * finds that the last finished element covers the same text with a type of the same extends set, which then stands for it.
     */
    @JvmStatic
    fun exit_section_(builder: PsiBuilder, level: Int, marker: PsiBuilder.Marker, elementType: IElementType?, result: Boolean,
                      pinned: Boolean, eatMore: Parser?) {
      val state = state(builder)
      val frame = state.frames.removeLastOrNull()
      val modifiers = frame?.modifiers ?: _NONE_
      if (modifiers and (_AND_ or _NOT_) != 0 || (!result && !pinned)) {
        marker.rollbackTo()
        return
      }
      if (eatMore != null && !builder.eof()) {
        val error = builder.mark()
        var eaten = false
        while (!builder.eof() && eatMore.parse(builder, level + 1)) { builder.advanceLexer(); eaten = true }
        if (eaten) error.error("Unexpected input") else error.drop()
      }
      val type = elementType ?: frame?.elementType
      if (type == null) { marker.drop(); return }
      if (modifiers and _COLLAPSE_ != 0) {
        val last = builder.getLatestDoneMarker()
        val start = (marker as? LighterASTNode)?.getStartOffset()
        if (last != null && last.getStartOffset() == start && state.extendsSets.any { it.contains(type) && it.contains(last.getTokenType()) }) {
          marker.drop()
          return
        }
      }
      marker.done(type)
    }
  }
}
