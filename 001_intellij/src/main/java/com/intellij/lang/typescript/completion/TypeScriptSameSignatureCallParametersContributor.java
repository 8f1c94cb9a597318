/*
 * Builds code-completion items that fill a call's arguments with a list of parameter names. While
 * types are evaluated at the reference expression, each delegation candidate found for it is
 * checked for a function to take parameters from. Each accepted candidate yields one lookup item
 * whose text joins the parameter names with commas.
 */
package com.intellij.lang.typescript.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.javascript.completion.JSCompletionUtil;
import com.intellij.lang.javascript.completion.JSLookupPriority;
import com.intellij.lang.javascript.completion.JSLookupUtilImpl;
import com.intellij.lang.javascript.ecmascript6.TypeScriptDelegatingMethodsUtil;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptSameSignatureCallParametersContributor {
  @Nullable
  public static List<LookupElement> getSameSignatureCallItems(@NotNull final JSReferenceExpression location) {
    List<LookupElement> matches = new ArrayList<>();
    JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(location, () -> {
      TypeScriptDelegatingMethodsUtil.processDelegationCandidates(location, (methodExpression, container, candidateFunction, parameterList, candidateFunctionParameterList) -> {

        // getMethodToTakeParametersFrom sets this flag through the Ref. When it is true, the names
        // come from the returned function instead of the callback's parameterList.
        Ref<Boolean> invertedOrder = Ref.create(false);
        JSFunction from = TypeScriptDelegatingMethodsUtil
          .getMethodToTakeParametersFrom(methodExpression, container, candidateFunction, parameterList, candidateFunctionParameterList,
                                         invertedOrder, false);
        // A null result means this candidate gives no parameters, so it adds no item.
        if (from != null) {
          matches.add(createParametersLookupElement(parameterList.getParameters(), from.getParameters(), invertedOrder.get()));
        }
      }, false);
    });
    // Callers get null, not an empty list, when no candidate produced an item.
    return matches.size() == 0 ? null : matches;
  }

  @NotNull
  private static LookupElement createParametersLookupElement(final JSParameterListElement @NotNull [] parameters,
                                                            final JSParameterListElement @NotNull [] fromParameters,
                                                            boolean inverted) {
    // For parameters named a and b, the lookup string is "a, b".
    String lookupString = StringUtil.join(inverted ? fromParameters : parameters, parameter -> parameter.getName(), ", ");
    // Ranks the item with an exotic local-scope priority.
    LookupElement element = JSCompletionUtil.withJSLookupPriority(JSLookupUtilImpl.createMultiparamCompletionItem(null, lookupString), JSLookupPriority.LOCAL_SCOPE_MAX_PRIORITY_EXOTIC);
    return element;
  }
}
