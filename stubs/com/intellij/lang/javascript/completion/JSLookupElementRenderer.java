// Stand-in for the JavaScript plug-in's completion item renderer: the item's name, bold at smart priority or above, with the
// type and tail texts and icon of the element it stands for (JSLookupUtilImpl works them out).
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupElementRenderer;
import com.intellij.psi.PsiElement;

public class JSLookupElementRenderer extends LookupElementRenderer<LookupElement> {
  private final String myName;
  private final JSLookupPriority myPriority;
  private final boolean myPartial;
  private final JSLookupContext myContext;

  public JSLookupElementRenderer(String name, JSLookupPriority priority, boolean partial, JSLookupContext context) {
    myName = name;
    myPriority = priority;
    myPartial = partial;
    myContext = context;
  }

  public LookupElementBuilder applyToBuilder(LookupElementBuilder builder) {
    return builder.withRenderer(this).withBoldness(myPriority.compareTo(JSLookupPriority.SMART_PRIORITY) >= 0);
  }

  /** The builder with this renderer made partial or not; the same builder when nothing changes. */
  public LookupElementBuilder applyToBuilderWithPartial(LookupElementBuilder builder, boolean partial) {
    return partial == myPartial ? builder : builder.withRenderer(new JSLookupElementRenderer(myName, myPriority, partial, myContext));
  }

  @Override
  public void renderElement(LookupElement element, LookupElementPresentation presentation) {
    presentation.setItemText(myName);
    PsiElement psi = element instanceof LookupElementBuilder ? ((LookupElementBuilder)element).getPsiElement() : null;
    if (psi == null) return;
    JSLookupUtilImpl.TypeAndTail texts = JSLookupUtilImpl.getTypeAndTailTexts(psi, myContext);
    presentation.setTypeText(texts.typeText);
    presentation.setTailText(texts.tailText);
    presentation.setIcon(JSLookupUtilImpl.getLookupElementIcon(psi));
  }
}
