/*
 * Offers static helpers for walking the PSI tree of an HTTP request file and for finding {{ }}
 * variable references in message-body text. Request blocks are read as direct children of the
 * file. Sibling walkers that match on AST element type support the separator search that bounds
 * the text range of a run of blocks. The body helpers form a chain:
 * collectVariablesRangesInMessageBody finds whole {{...}} ranges, getVariableExpressionRange trims
 * the braces and whitespace, and the name-range methods cut a dynamic variable's name short before
 * its argument list.
 */
package com.intellij.httpClient.http.request;

import com.intellij.httpClient.http.request.documentation.comments.psi.HttpDocComment;
import com.intellij.httpClient.http.request.lexer.HttpRequestLexerDistributionDetailsService;
import com.intellij.ws.http.request.psi.HttpRequest;
import com.intellij.ws.http.request.psi.HttpRequestBlock;
import com.intellij.ws.http.request.psi.HttpRequestElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.SmartList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HttpRequestPsiUtils {

  /**
   * A shared zero-length result, so getRequestBlocks returns an empty array rather than null when
   * the file has no block children.
   */
  private static final HttpRequestBlock[] EMPTY = new HttpRequestBlock[0];

  private HttpRequestPsiUtils() {
  }

  public static HttpRequestBlock @NotNull [] getRequestBlocks(@NotNull PsiFile file) {
    HttpRequestBlock[] blocks = PsiTreeUtil.getChildrenOfType(file, HttpRequestBlock.class);
    // PsiTreeUtil.getChildrenOfType returns null when no child matches, hence the fallback.
    return blocks == null ? EMPTY : blocks;
  }

  @Nullable
  public static HttpRequest getFirstRequest(@NotNull PsiFile file) {
    HttpRequestBlock[] blocks = getRequestBlocks(file);
    if (blocks.length == 0) {
      return null;
    }
    else {
      return blocks[0].getRequest();
    }
  }

  public static @NotNull TextRange getRequestsRange(@NotNull HttpRequestBlock first, @NotNull HttpRequestBlock last) {
    int nextOffset = getNextSeparatorStartOffset(last);
    // The range runs up to where the next separator or block starts, so trailing whitespace after
    // the last block is included; when nothing follows, it ends at the last block's own end.
    int end = nextOffset != -1 ? nextOffset : last.getTextRange().getEndOffset();
    return new TextRange(first.getTextRange().getStartOffset(), end);
  }

  public static int getNextSeparatorStartOffset(@NotNull HttpRequestBlock block) {
    // A separator sibling is preferred; only when none follows is the next request block used, and
    // -1 means neither exists.
    PsiElement next = getNextSiblingByType(block, HttpRequestElementTypes.REQUEST_SEPARATOR, true);
    if (next == null) {
      next = getNextSiblingByType(block, HttpRequestElementTypes.REQUEST_BLOCK, true);
    }
    return next != null ? next.getTextRange().getStartOffset() : -1;
  }

  public static @Nullable PsiElement getPrevSiblingByType(@Nullable PsiElement element, @NotNull IElementType type, boolean strict) {
    // With strict set, the search starts at the neighbour and excludes the element itself;
    // otherwise the element is returned if it already matches, and a null element yields null.
    PsiElement sibling = element == null || !strict ? element : element.getPrevSibling();

    for (; sibling != null; sibling = sibling.getPrevSibling()) {
      if (isOfType(sibling, type)) break;
    }

    return sibling;
  }

  public static @Nullable PsiElement getNextSiblingByType(@Nullable PsiElement element, @NotNull IElementType type, boolean strict) {
    PsiElement sibling = element == null || !strict ? element : element.getNextSibling();

    for (; sibling != null; sibling = sibling.getNextSibling()) {
      if (isOfType(sibling, type)) break;
    }

    return sibling;
  }

  @Nullable
  public static PsiElement getProtocol(@NotNull HttpRequest request) {
    // Only direct children are scanned, and the first PROTOCOL node found wins.
    for (PsiElement child = request.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (PsiUtilCore.getElementType(child) == HttpRequestElementTypes.PROTOCOL) {
        return child;
      }
    }

    return null;
  }

  public static boolean isOfType(@NotNull PsiElement element, @NotNull IElementType type) {
    final ASTNode node = element.getNode();

    // Elements without an AST node never match.
    return (node != null) && (node.getElementType() == type);
  }

  public static boolean isOfTypes(@NotNull PsiElement element, @NotNull TokenSet types) {
    final ASTNode node = element.getNode();

    return (node != null) && types.contains(node.getElementType());
  }

  public static @Nullable PsiElement getNextSiblingIgnoreWhitespace(@Nullable PsiElement element, boolean strict) {
    PsiElement sibling;

    // Non-strict mode returns the element itself when it is not whitespace.
    if (strict == false) {
      sibling = element;
    }
    else {
      sibling = element != null ? element.getNextSibling() : null;
    }

    while (sibling instanceof PsiWhiteSpace) {
      sibling = sibling.getNextSibling();
    }

    return sibling;
  }

  public static @Nullable PsiElement getPrevSiblingIgnoreWhitespace(@Nullable PsiElement element) {
    PsiElement sibling = element != null ? element.getPrevSibling() : null;
    // Unlike the next-sibling variant, this skips at most one whitespace element.
    return sibling instanceof PsiWhiteSpace ? sibling.getPrevSibling() : sibling;
  }

  public static @Nullable HttpDocComment findDocComment(@NotNull HttpRequest request) {
    PsiElement parent = request.getParent();
    if (parent instanceof HttpRequestBlock) {
      // A doc comment that precedes the request inside its own block is tried first.
      HttpDocComment comment = PsiTreeUtil.getPrevSiblingOfType(request, HttpDocComment.class);
      if (comment != null) return comment;
      PsiElement file = parent.getParent();
      // Otherwise, a comment placed before the whole block counts only when this is the first
      // HttpRequest found under the block's parent, such as a comment at the top ahead of the
      // first block.
      return (file != null && request == PsiTreeUtil.findChildOfType(file, HttpRequest.class))
             ? PsiTreeUtil.getPrevSiblingOfType(parent, HttpDocComment.class) : null;
    }

    return null;
  }

  public static @NotNull List<TextRange> collectVariablesRangesInMessageBody(@NotNull String body) {
    List<TextRange> result = new SmartList<>();

    int index = 0;
    while (index < body.length()) {
      // Example with body "a {{x}} {{ }}": start=2, end=5, so [2,7) is added; the next pass finds
      // start=8, end=11, but the inner text " " is blank and is skipped; index becomes 13 and the
      // loop ends.
      int start = body.indexOf("{{", index);
      int end = body.indexOf("}}", start);
      // A missing "{{" or an unclosed one stops the scan entirely.
      if (start >= 0 && end >= 0) {
        TextRange range = TextRange.create(start, end + 2);
        if (!range.isEmpty() && !StringUtil.isEmptyOrSpaces(body.substring(start + 2, end))) {
          result.add(range);
        }
      }
      else {
        break;
      }

      // Scanning resumes after the closing braces even when the range was rejected.
      index = end + 2;
    }

    return result;
  }

  public static @NotNull String getVariableName(@NotNull String messageBody, @NotNull TextRange variableRange) {
    return getVariableNameRange(messageBody, variableRange).substring(messageBody);
  }

  public static @NotNull TextRange getVariableNameRange(@NotNull String messageBody, @NotNull TextRange variableRange) {
    TextRange expressionRange = getVariableExpressionRange(messageBody, variableRange);
    String variableName = expressionRange.substring(messageBody);
    // For expressions that isDynamicVariable accepts, the name stops before any argument list
    // instead of covering the whole expression.
    if (HttpRequestPsiUtilsKt.isDynamicVariable(variableName)) {
      int endIndex = getDynamicVariableNameEndIndex(messageBody, variableRange, expressionRange.getStartOffset());
      TextRange range = TextRange.create(expressionRange.getStartOffset(), endIndex);
      return range;
    }

    return expressionRange;
  }

  public static TextRange getVariableExpressionRange(@NotNull String messageBody, @NotNull TextRange variableRange) {
    // The offsets +2 and -2 step over the braces. For "{{ host }}" at offset 0, start becomes 3
    // and the backward skip from 8 stops at 7, giving [3,7) = "host".
    int startIndex = StringUtil.skipWhitespaceForward(messageBody, variableRange.getStartOffset() + 2);
    int endIndex = StringUtil.skipWhitespaceBackward(messageBody, variableRange.getEndOffset() - 2);
    return TextRange.create(startIndex, endIndex);
  }

  public static @Nullable TextRange getDynamicVariableNameRange(@NotNull String messageBody, @NotNull TextRange variableRange) {
    String variableName = getVariableName(messageBody, variableRange);
    if (!HttpRequestPsiUtilsKt.isDynamicVariable(variableName)) return null;

    // This finds the first occurrence of the sign's string form at or after the opening braces.
    int signIndex = messageBody.indexOf(HttpRequestElementTypes.DYNAMIC_SIGN.toString(), variableRange.getStartOffset());
    if (signIndex < 0) return null;

    int startIndex = StringUtil.skipWhitespaceForward(messageBody, signIndex + HttpRequestElementTypes.DYNAMIC_SIGN.toString().length());
    int endIndex = getDynamicVariableNameEndIndex(messageBody, variableRange, startIndex);
    // If whitespace skipping moved start past the end, as happens when nothing follows the sign,
    // EMPTY_RANGE is returned instead of an inverted range.
    return (startIndex <= endIndex)
           ? TextRange.create(startIndex, endIndex)
           : TextRange.EMPTY_RANGE;
  }

  private static int getDynamicVariableNameEndIndex(@NotNull String messageBody, @NotNull TextRange variableRange, int startIndex) {
    int endIndex = StringUtil.skipWhitespaceBackward(messageBody, variableRange.getEndOffset() - 2);
    // {{ $random.integer(0, 10) }}: the name ends before the last '(' of the arguments
    if (startIndex < endIndex) {
      int parenIndex = StringUtil.lastIndexOf(messageBody, '(', startIndex, endIndex);
      if (parenIndex != -1) {
        endIndex = parenIndex;
      }
    }
    return endIndex;
  }

  public static @NotNull Set<String> supportedMethods(@NotNull Project project) {
    // A new HashSet is built, so callers get their own mutable copy with duplicates collapsed.
    return new HashSet<>(HttpRequestLexerDistributionDetailsService.getInstance().allSupportedMethods(project));
  }
}
