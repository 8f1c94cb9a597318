// Stand-in for the JavaScript plug-in's insert handler of a completion item: runs what the item asks for after insertion
// (no qualifier or indexer brackets are written here).
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;

public class JSLookupElementInsertHandler implements InsertHandler<LookupElement> {
  private final Runnable myRunOnInsert;

  public JSLookupElementInsertHandler(boolean insertAsIndexer, Runnable runOnInsert) {
    myRunOnInsert = runOnInsert;
  }

  public void setForceQualify(boolean forceQualify) {}

  @Override
  public void handleInsert(InsertionContext context, LookupElement item) {
    if (myRunOnInsert != null) myRunOnInsert.run();
  }
}
