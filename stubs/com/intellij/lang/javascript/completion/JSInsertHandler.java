// Stand-in for the JavaScript plug-in's insert helpers: the parentheses of an inserted call.
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.openapi.editor.Document;

public final class JSInsertHandler {
  private JSInsertHandler() {}

  /** Writes `()` after the inserted name unless a `(` follows; the caret goes inside when the call takes arguments. */
  public static void insertBracesIfNeeded(InsertionContext context, int parameterCount) {
    Document document = context.getDocument();
    int tail = context.getTailOffset();
    CharSequence text = document.getImmutableCharSequence();
    if (tail < text.length() && text.charAt(tail) == '(') return;
    document.insertString(tail, "()");
    context.getEditor().getCaretModel().moveToOffset(tail + (parameterCount > 0 ? 1 : 2));
    context.setTailOffset(tail + 2);
  }
}
