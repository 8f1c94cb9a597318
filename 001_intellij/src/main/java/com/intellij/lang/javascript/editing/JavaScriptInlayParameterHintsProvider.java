/*
 * Supplies inline parameter-name hints for JavaScript and TypeScript calls. getHintInfo and
 * getParameterHints both cast the element to a call-like expression, check that
 * JSCodeVisionLocations accepts the file, and pick one callee through resolveSuitableOverload.
 * That method drops tagged templates or pipes when their options are off and otherwise falls back
 * to constructors or implicit functions. getParameterHints then pairs arguments with parameters,
 * including expanded rest tuples, and emits a hint only where the pipe rule or
 * shouldInlineParameterName allows.
 */
package com.intellij.lang.javascript.editing;

import com.intellij.codeInsight.hints.HintInfo;
import com.intellij.codeInsight.hints.InlayInfo;
import com.intellij.codeInsight.hints.InlayParameterHintsProvider;
import com.intellij.codeInsight.hints.Option;
import com.intellij.javascript.JSParameterInfoHandlerKt;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.ecmascript6.TypeScriptSignatureChooser;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.hints.JSCodeVisionLocations;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSCallLikeExpression;
import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSDestructuringParameter;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterItem;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSPipeExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSpreadExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSXmlLiteralExpression;
import com.intellij.lang.javascript.psi.ecma6.ES6TaggedTemplateExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCallSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementStructureImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitFunctionImpl;
import com.intellij.lang.javascript.psi.types.JSRestTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTupleType;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.TypeScriptJSFunctionTypeImpl;
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator;
import com.intellij.openapi.keymap.KeymapUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptInlayParameterHintsProvider implements InlayParameterHintsProvider {

  /**
   * Defaults: the names-for-all-arguments option is off, while the tagged-template and pipe
   * options are on. The first two are read through overridable getters, but NAMES_FOR_PIPES is
   * always read directly.
   */
  public final static @NotNull Option NAMES_FOR_ALL_ARGS =
    new Option("js.only.show.names.for.all.args", JavaScriptBundle.messagePointer("js.param.hints.show.names.for.all.args"), false);
  public final static @NotNull Option NAMES_FOR_TAGGED_TEMPLATES =
    new Option("js.only.show.names.for.tagged", JavaScriptBundle.messagePointer("js.param.hints.show.names.for.tagged"), true);
  public final static @NotNull Option NAMES_FOR_PIPES =
    new Option("js.only.show.names.for.pipes", JavaScriptBundle.messagePointer("js.param.hints.show.names.for.pipes"), true);
  /**
   * A parameter with exactly this name never gets a hint (see isValidParameter).
   */
  private static final String SKIP_PARAMETER = "_";


  /**
   * Returns the callee's identity and expanded parameter names, which the platform matches against
   * blacklist patterns. It returns null for non-calls, unaccepted files, unresolved callees and
   * callees with zero parameters.
   */
  @Override
  public @Nullable HintInfo getHintInfo(final @NotNull PsiElement element) {
    return JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(element, () -> {
      JSCallLikeExpression callExpression = ObjectUtils.tryCast(element, JSCallLikeExpression.class);
      if (callExpression == null) return null;
      if (!JSCodeVisionLocations.INSTANCE.acceptsFileContent(callExpression.getContainingFile())) {
        return null;
      }
      JSFunctionItem psiElement = resolveSuitableOverload(callExpression);
      if (psiElement == null) return null;
      JSParameterItem[] parameters = psiElement.getParameters();
      if (parameters.length == 0) return null;
      // Rest parameters typed as tuples are expanded here, so the names match the per-position
      // names used by getParameterHints.
      List<JSParameterTypeDecorator> decorators = TypeScriptJSFunctionTypeImpl.expandRestTupleTypes(parameters, -1);
      List<String> parameterNames = ContainerUtil.map(decorators, decorator -> decorator.getName());

      String qName = psiElement.getQualifiedName();
      if (qName != null) {
        return new HintInfo.MethodInfo(qName, parameterNames);
      }
      else if (psiElement instanceof TypeScriptCallSignature ||
               psiElement instanceof TypeScriptFunctionType) {
        // Call signatures and function types have no qualified name, so the callee's simple
        // reference name is used instead. Any other callee without a qualified name yields null.
        JSExpression expression = callExpression.getMethodExpression();
        if (expression instanceof JSReferenceExpression) {
          String name = ((JSReferenceExpression)expression).getReferenceName();
          if (name != null) {
            return new HintInfo.MethodInfo(name, parameterNames);
          }
        }
      }
      return null;
    });
  }

  @Override
  public @NotNull List<Option> getSupportedOptions() {
    return Arrays.asList(getShowNameForAllArgsOption(), getShowNameForTaggedOption(), NAMES_FOR_PIPES);
  }

  protected Option getShowNameForAllArgsOption() {
    return NAMES_FOR_ALL_ARGS;
  }

  protected Option getShowNameForTaggedOption() {
    return NAMES_FOR_TAGGED_TEMPLATES;
  }

  /**
   * Returns false for null, for tagged templates when their option is off, and for pipe
   * expressions when NAMES_FOR_PIPES is off.
   */
  @Contract("null -> false")
  protected boolean isSuitableCallExpression(@Nullable JSCallLikeExpression expression) {
    if (expression == null) return false;
    boolean showForTagged = getShowNameForTaggedOption().get();
    if (!showForTagged && expression instanceof ES6TaggedTemplateExpression) {
      return false;
    }

    if (!NAMES_FOR_PIPES.get() && expression instanceof JSPipeExpression) {
      return false;
    }

    return true;
  }

  private List<? extends JSFunctionItem> resolveFunctions(@Nullable JSCallLikeExpression callLikeExpression) {
    if (!isSuitableCallExpression(callLikeExpression)) {
      return ContainerUtil.emptyList();
    }
    else {
      return TypeScriptSignatureChooser.resolveFunctions(callLikeExpression);
    }
  }

  /**
   * A single candidate is returned without overload resolution. With several candidates,
   * TypeScriptSignatureChooser picks one; if it picks none, the fallbacks below run.
   */
  private @Nullable JSFunctionItem resolveSuitableOverload(@NotNull JSCallLikeExpression callExpression) {
    List<? extends JSFunctionItem> psiElements = resolveFunctions(callExpression);
    if (!psiElements.isEmpty()) {
      if (psiElements.size() == 1) return psiElements.get(0);
      JSFunctionItem functionItem = TypeScriptSignatureChooser.resolveOverloads(callExpression, psiElements);
      if (functionItem != null) return functionItem;
    }
    // The suitability check is repeated because the fallbacks below would otherwise give hints for
    // calls that the options exclude.
    if (!isSuitableCallExpression(callExpression)) return null;
    if (callExpression.isNewExpression()) {
      JSExpression methodExpression = callExpression.getMethodExpression();
      if (methodExpression instanceof JSReferenceExpression) {
        PsiElement resolved = ((JSReferenceExpression)methodExpression).resolve();
        if (resolved instanceof JSFunctionItem) return (JSFunctionItem)resolved;
        // A class resolved through new becomes a synthetic function with no parameters, named
        // "<anonymous>" when the class is unnamed. Returning it skips the implicit-function
        // fallback, and both callers then stop at their zero-parameter check.
        if (resolved instanceof JSClass) {
          String className = ((JSClass)resolved).getName();
          if (className == null) className = "<anonymous>";
          return new JSImplicitFunctionImpl(new JSImplicitElementStructureImpl(new JSImplicitElementImpl.Builder(className, null)),
                                            JSParameterItem.EMPTY_ARRAY, null);
        }
      }
    }
    return JSParameterInfoHandlerKt.getImplicitFunction(callExpression.getMethodExpression());
  }

  /**
   * Returns one hint per argument that qualifies, in argument order. It returns an empty list
   * whenever the callee, its parameters or the method expression is missing.
   */
  @Override
  public @NotNull List<InlayInfo> getParameterHints(final @NotNull PsiElement element) {
    return JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(element, () -> {
      JSCallLikeExpression callExpression = ObjectUtils.tryCast(element, JSCallLikeExpression.class);
      if (callExpression == null) return ContainerUtil.emptyList();
      if (!JSCodeVisionLocations.INSTANCE.acceptsFileContent(element.getContainingFile())) {
        return ContainerUtil.emptyList();
      }
      JSFunctionItem functionItem = resolveSuitableOverload(callExpression);
      if (functionItem == null) return ContainerUtil.emptyList();
      if (functionItem.getParameters().length == 0) return ContainerUtil.emptyList();
      JSExpression methodExpression = callExpression.getMethodExpression();
      if (methodExpression == null) return Collections.emptyList();
      // The substitutor is computed for this call's method expression, so functionType carries the
      // call site's generic substitutions, not the declared types.
      JSTypeSubstitutor substitutor = TypeScriptGenericTypesEvaluator.getInstance().getTypeSubstitutorForMember(functionItem, methodExpression);
      JSFunctionType functionType = JSParameterInfoHandlerKt.mapToFunction(functionItem, substitutor);

      // arguments[i] is matched with decorators[i + paramShift].
      int paramShift = callExpression.getFirstArgumentIndex();
      JSExpression[] arguments = callExpression.getArguments();
      List<JSParameterTypeDecorator> decorators = TypeScriptJSFunctionTypeImpl.expandRestTupleTypes(functionType.getParameters(), -1);
      int expectedParameterCount = decorators.size();
      // For example, with 2 arguments, 3 parameters and a shift of 0, toStop is 3. At i = 2 there
      // is no argument, so the loop returns early; it never produces hints past the last argument.
      int toStop = Math.max(arguments.length, expectedParameterCount - paramShift);
      List<InlayInfo> result = new ArrayList<>(toStop);
      JSParameterItem restParameter = null;

      boolean isPipe = callExpression instanceof JSPipeExpression;

      boolean hadSpreads = false;
      for (int i = 0; i < toStop; i++) {
        // A spread can fill any number of parameters, so argument positions after it no longer
        // line up with parameters. The spread itself is still hinted, and the loop stops on the
        // next pass.
        if (hadSpreads) break;
        if (skipIndex(i, callExpression)) continue;
        JSExpression argument = i < arguments.length ? arguments[i] : null;
        if (argument == null) return result;
        if (argument instanceof JSSpreadExpression) hadSpreads = true;

        JSParameterItem parameter = i + paramShift < decorators.size() ? decorators.get(i + paramShift) : null;
        boolean isInRest = false;
        // The latest rest parameter is remembered so that any extra arguments beyond the parameter
        // list reuse it. For example, with 5 arguments and 3 parameters ending in a rest, i = 3
        // and i = 4 get parameter null and take the rest.
        if (parameter != null && parameter.isRest()) {
          restParameter = parameter;
          isInRest = toStop + paramShift >= decorators.size();
        }
        if (parameter == null) {
          parameter = restParameter;
          isInRest = true;
        }
        // There is no parameter left to name and no rest to absorb the argument, so the remaining
        // arguments get no hints.
        if (parameter == null) return result;


        // For pipe calls, a valid parameter name is enough. Other calls also need the argument
        // kind test in shouldInlineParameterName.
        if (isPipe && isValidParameter(parameter) ||
            shouldInlineParameterName(argument, parameter, getShowNameForAllArgsOption().get())) {
          // restIndex is the argument's position within the rest. In the 5-argument, 3-parameter
          // example it is 2 + 0 - 3 + 1 = 0 at i = 2, then 1 and 2. A null info stops all further
          // hints.
          InlayInfo info = createInlayInfo(argument, parameter, i + paramShift - decorators.size() + 1, isInRest);
          if (info == null) return result;
          result.add(info);
        }
      }

      return result;
    });
  }

  /**
   * A hook for subclasses; here no index is skipped.
   */
  protected boolean skipIndex(int i, JSCallLikeExpression expression) {
    return false;
  }

  /**
   * An argument outside a rest gets the parameter's presentable name. Inside a rest, only position
   * 0 gets that name by default. Later positions get a name only when the rest type, unwrapped to
   * its iterable type, is a tuple with an element at restIndex; otherwise null is returned.
   */
  public @Nullable InlayInfo createInlayInfo(@NotNull JSExpression argument, @NotNull JSParameterItem parameter, int restIndex, boolean isInRest) {
    if (!isInRest) return new InlayInfo(getParameterName(parameter), getInlayOffset(argument));
    InlayInfo defaultInfo = restIndex == 0 ? new InlayInfo(getParameterName(parameter), getInlayOffset(argument)) : null;
    JSType paramType = getParameterType(parameter);
    if (paramType == null) return defaultInfo;
    if (parameter.isRest() && paramType instanceof JSRestTypeImpl) {
      paramType = ((JSRestTypeImpl)paramType).getIterableType();
    }
      if (!(paramType instanceof JSTupleType)) return defaultInfo;
      JSType byIndex = ((JSTupleType)paramType).getTypeByIndex(restIndex);
      if (byIndex == null) return defaultInfo;
      return new InlayInfo(TypeScriptJSFunctionTypeImpl.getNameFromParentOrDefault(parameter, restIndex), getInlayOffset(argument));
    }

  /**
   * Inside a pipe, the hint is placed at the start of the pipe operator rather than at the
   * argument, if the operator node exists.
   */
  private static int getInlayOffset(@NotNull JSExpression argument) {
    PsiElement parent = argument.getParent();
    if (parent instanceof JSPipeExpression) {
      ASTNode node = ((JSPipeExpression)parent).getOperationNode();
      if (node != null) {
        return node.getStartOffset();
      }
    }
    return argument.getTextOffset();
  }

  /**
   * Declared parameters are typed through JSResolveUtil; other parameter items use their inferred
   * type.
   */
  private static JSType getParameterType(@NotNull JSParameterItem parameter) {
    if (parameter instanceof JSParameter) {
      return JSResolveUtil.getElementJSType((JSParameter)parameter);
    }
    return parameter.getInferredType();
  }

  @NotNull
  private static String getParameterName(JSParameterItem element) {
    return TypeScriptJSFunctionTypeImpl.getParameterItemPresentableName(element);
  }

  /**
   * Matches literals, prefix operators applied to a literal, and references whose name is
   * undefined.
   */
  static boolean isLiteralOrUndefined(@Nullable PsiElement argument) {
    return argument instanceof JSLiteralExpression ||
           argument instanceof JSPrefixExpression && ((JSPrefixExpression)argument).getExpression() instanceof JSLiteralExpression ||
           argument instanceof JSReferenceExpression &&
           JSSymbolUtil.isAccurateReferenceExpressionName((JSReferenceExpression)argument, "undefined");
  }

  /**
   * When showAll is off, only arguments whose meaning is not clear from the text itself get hints:
   * binary, conditional, object or array literals, unnamed function expressions, and literals or
   * undefined. XML literals never pass the literal branch.
   */
  private static boolean shouldInlineParameterName(@NotNull PsiElement argument, @NotNull JSParameterItem parameter, boolean showAll) {
    if (!isValidParameter(parameter)) return false;
    if (showAll) return true;
    return (argument instanceof JSBinaryExpression ||
            argument instanceof JSConditionalExpression ||
            argument instanceof JSObjectLiteralExpression ||
            argument instanceof JSArrayLiteralExpression ||
            (argument instanceof JSFunctionExpression && ((JSFunctionExpression)argument).getName() == null)) ||
           (!(argument instanceof JSXmlLiteralExpression) && isLiteralOrUndefined(argument));
  }

  /**
   * Destructuring parameters, and parameters whose name is empty, null or "_", are never hinted.
   */
  private static boolean isValidParameter(@NotNull JSParameterItem parameter) {
    if (parameter instanceof JSDestructuringParameter) return false;
    String name = parameter.getName();
    return !StringUtil.isEmpty(name) && !SKIP_PARAMETER.equals(name);
  }

  @Override
  public String getBlacklistExplanationHTML() {
    return JavaScriptBundle.message("js.param.hints.blacklist.pattern.explanation",
                                    KeymapUtil.getFirstKeyboardShortcutText("ShowIntentionActions"));
  }

  @Override
  public @NotNull Set<String> getDefaultBlackList() {
    return DEFAULT_BLACKLIST;
  }

  @Override
  public @Nls String getProperty(String key) {
    return JavaScriptBundle.message(key);
  }

  /**
   * These are the patterns getDefaultBlackList returns. Each pattern is an optional callee name
   * with * wildcards, followed by parenthesized parameter names that may also use * wildcards.
   */
  private static final Set<String> DEFAULT_BLACKLIST = Set.of(
    // begin, end
    "(begin*, end*)",
    // start, end
    "(start*, end*)",
    // first, last
    "(first*, last*)",
    "(first*, second*)",
    // from, to
    "(from*, to*)",
    // min, max
    "(min*, max*)",
    // key, value
    "(key, value)",
    // printf style
    "(format, arg*)",
    "(message)",
    "(message, error)",
    "Array.*(callbackfn, *)",
    "Array.*(callbackfn)",
    "Array.*(predicate, *)",
    "Array.*(predicate)",

    // Do not show in require
    "require(*)",
    "Error(*)",
    // Do not show most add/push like operations
    "*.set*(*)",
    "*.add(*)",
    "*.push(*)",
    "*.concat(*)",
    "*.join(*)",
    "*.forEach(*)",
    "*.map(*)",
    "*.map(*, *)" ,
    "*.reduce(*, *)",
    "*.set(*,*)",
    "*.filter(*)",
    "*.get(*)",
    "*.create(*)",
    "*.log(*)",
    "*.log(*, *)",
    "*.error(*)",
    "*.error(*, *)",
    "*.debug(*)",
    "*.debug(*, *)",
    "*.append(*)",
    "*.charAt(*)",
    "*.charCodeAt(*)",
    "*.codePointAt(*)",
    "*.indexOf(*, *)",
    "*.includes(*, *)",
    "*.padStart(*, *)",
    "*.padEnd(*, *)",
    "*.lastIndexOf(*, *)",
    "*.contains(*)",
    "*.startsWith(*)",
    "*.startsWith(*, *)",
    "*.endsWith(*)",
    "*.endsWith(*, *)",
    "Promise.then(*, *)",
    "Promise.catch(*)",

    "getElementById(*)",
    "getElementsByTagName(*)",

    "Document.write(*)",
    "Document.writeln(*)");
}
