/*
 * Builds and adjusts code-completion lookup items for JavaScript, TypeScript and ActionScript
 * elements. The main path is createPrioritizedLookupItem. It drops items that smart completion
 * would not show, adjusts the priority, builds a LookupElementBuilder, applies a
 * JSLookupElementRenderer and a fresh JSLookupElementInsertHandler, and then attaches the
 * priority. getTypeAndTailTexts computes the type text, the parameter tail text and the location
 * text shown beside an item, evaluating types relative to the completion location. It can also
 * store function data on the item under POSSIBLE_FUNCTION_DATA_KEY. setBold, withPartial and
 * setForceQualify look through one PrioritizedLookupElement layer to reach the builder, and
 * wrapWithPriority rewraps a changed builder so its priority, grouping and proximity are kept.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.hint.ShowParameterInfoHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupElementRenderer;
import com.intellij.icons.AllIcons;
import com.intellij.javascript.JSParameterInfoHandlerKt;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.generation.TypeScriptImplementMembersHandler;
import com.intellij.lang.javascript.index.JSItemPresentation;
import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExecutionScope;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSOptionalOwner;
import com.intellij.lang.javascript.psi.JSParameterItem;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.ES6DecoratorDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSNamespaceDeclaration;
import com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.ecmal4.XmlBackedJSClass;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.JSImplicitPrototypeElement;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.TypeScriptTemplateLiteralJSTypeImpl;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlElement;
import com.intellij.ui.IconManager;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.CharArrayUtil;
import com.intellij.util.ui.EmptyIcon;

import icons.JavaScriptPsiIcons;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSLookupUtilImpl {
  /**
   * Key for the JSLookupElementFunctionData that getPossibleFunctionData computes. It is set only
   * when getTypeAndTailTexts receives a non-null lookup element.
   */
  static final Key<JSLookupElementFunctionData> POSSIBLE_FUNCTION_DATA_KEY = Key
    .create("js.completion.possible.function.and.has.signature");

  /**
   * Threshold used by willCreateLookupElement: during smart code completion, only priorities that
   * compare greater than this one produce an item.
   */
  private static final JSLookupPriority MY_LAST_VALUE_WITHOUT_PRIORITY = JSLookupPriority.RELEVANT_SMARTNESS_PRIORITY;

  public static final Icon SEVERAL_DEFINITIONS_ICON = AllIcons.Nodes.MultipleTypeDefinitions;

  /**
   * The lookup string is the parameter text itself. A null element gives a plain builder and any
   * other element gives a smart-pointer builder. The insert handler removes what follows the caret
   * up to the next ')'.
   */
  public static @NotNull LookupElement createMultiparamCompletionItem(PsiElement element, final String functionParams) {
    LookupElementBuilder lookupElement =
      (element == null ? LookupElementBuilder.create(functionParams) : LookupElementBuilder.createWithSmartPointer(functionParams, element))
        .withIcon(IconHolder.ourParamParamIcon)
        .withInsertHandler(PARAM_LIST_INSERT_HANDLER);
    assert lookupElement != null;
    return lookupElement;
  }

  /**
   * The icons live in a nested holder, so they are created when the holder class is first
   * initialized rather than when JSLookupUtilImpl loads.
   */
  public static final class IconHolder {
    /**
     * An empty icon the size of the platform class icon, so items without an icon stay aligned
     * with those that have one.
     */
    public static final Icon ourEmptyIcon =
      EmptyIcon.create(IconManager.getInstance().getPlatformIcon(com.intellij.ui.PlatformIcons.Class));
    public static final Icon ourParamParamIcon = IconManager.getInstance().getPlatformIcon(com.intellij.ui.PlatformIcons.Parameter);
  }

  /**
   * Passes no lookup element, so no function data is stored anywhere.
   */
  public static @NotNull TypeAndTail getTypeAndTailTexts(final @NotNull PsiElement element, @NotNull JSLookupContext lookupContext) {
    return getTypeAndTailTexts(null, element, lookupContext);
  }

  /**
   * Type evaluation runs inside withTypeEvaluationLocation, anchored at the completion location
   * from the context, or at the element itself when the context has none. The computed function
   * data goes onto lookupElementToPutFunctionData when it is given.
   */
  public static @NotNull TypeAndTail getTypeAndTailTexts(@Nullable LookupElement lookupElementToPutFunctionData,
                                                         final @NotNull PsiElement element,
                                                         @NotNull JSLookupContext lookupContext) {
    final PsiElement location = lookupContext.getLocation();

    TypeAndTail result = JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(
      location != null ? location : element,
      () -> getTypeAndTailTextsWithLocation(lookupElementToPutFunctionData, element, lookupContext)
    );

    assert result != null;

    return result;
  }

  /**
   * Chooses one of three routes for the type text. A function-like element shows its return type.
   * A class or namespace shows only its file name, and only in ActionScript. An implicit function
   * element builds its tail from its only function type. Every other case, and an implicit element
   * with zero or several function types, falls back to the element's own type.
   */
  private static @NotNull TypeAndTail getTypeAndTailTextsWithLocation(@Nullable LookupElement lookupElementToPutFunctionData,
                                                                      @NotNull PsiElement element,
                                                                      @NotNull JSLookupContext lookupContext) {
    final PsiElement location = lookupContext.getLocation();
    final JSTypeSubstitutor typeSubstitutor = lookupContext.getTypeSubstitutor();

    String typeString = null;
    String tailText = null;

    // possibleFunction is the function item derived from the element, or null. Validity is checked
    // before each use because the item may be invalid.
    JSFunctionItem possibleFunction = JSPsiImplUtils.calculatePossibleFunction(element, null, false);
    JSType type = null;

    if (possibleFunction != null && possibleFunction.isValid()) {
      // Completion works on a copy of the file, so the item is mapped back to the original file's
      // element when one exists; otherwise the copy is kept.
      final JSFunctionItem originalElement = (JSFunctionItem)CompletionUtil.getOriginalElement(possibleFunction);
      if (originalElement != null) possibleFunction = originalElement;
    }
    boolean calculateTypeWithoutFunction = false;

    // Function branch. Here the local type stays null, so getPossibleFunctionData later finds no
    // record members and reports no property signature.
    if (possibleFunction != null && possibleFunction.isValid()) {

      JSType returnType = expandAndOptimizeTypeRecursive(
        possibleFunction.getReturnType(),
        DialectDetector.isTypeScript(element),
        location
      );

      // A setter with no or void return type shows the value type from its set accessor instead,
      // so for a setter taking a number the shown type is number.
      if ((returnType instanceof JSVoidType || returnType == null) && possibleFunction.isSetProperty()) {
        JSType newReturnType = JSResolveUtil.getTypeFromSetAccessor(possibleFunction);
        if (newReturnType != null) {
          returnType = newReturnType;
        }
      }

      // Unacceptable types, such as those containing evaluable or record parts, leave typeString
      // null. Acceptable ones get the context's generic substitutions applied before being
      // rendered as presentable text.
      if (isTypeAcceptableForLookupElement(returnType)) {
        returnType = JSTypeUtils.applyGenericArguments(returnType, typeSubstitutor);
        typeString = returnType.getTypeText(JSType.TypeTextFormat.PRESENTABLE);
      }
    } else if (element instanceof JSClass || element instanceof JSNamespaceDeclaration) {
      if (DialectDetector.isActionScript(element)) {
        typeString = JSItemPresentation.getFileName(element.getContainingFile());
      }
    } else if ((element instanceof JSImplicitElement) &&
               ((JSImplicitElement)element).getType() == JSImplicitElement.Type.Function) {
      // The implicit element's type is kept in type so getPossibleFunctionData can inspect it
      // later.
      JSImplicitElement implicitElement = (JSImplicitElement)element;
      type = implicitElement.getJSType();
      List<JSType> functionTypes = type == null ? ContainerUtil.emptyList() : type.getFunctionTypes(new ProcessingContext(), false).toList();

      // Exactly one function type is required. With zero or several, for example overloads, the
      // generic fallback path is used instead.
      if (functionTypes.size() == 1 && functionTypes.get(0) instanceof JSFunctionType functionType) {
        StringBuilder tailTextBuilder = new StringBuilder();
        tailTextBuilder.append("(");
        List<JSParameterTypeDecorator> parameters = functionType.getParameters();
        for (int i = 0; i < parameters.size(); i++) {
          JSParameterItem parameter = parameters.get(i);
          if (i != 0) {
            tailTextBuilder.append(", ");
          }

          tailTextBuilder.append(JSParameterInfoHandlerKt.getSignatureForParameter(parameter, typeSubstitutor, JSParameterInfoHandlerKt::describeType));
        }
        tailTextBuilder.append(")");
        tailText = tailTextBuilder.toString();

        JSType returnType = functionType.getReturnType();
        // A function type with no declared return type is shown as "any".
        typeString = returnType == null ? "any" : returnType.getTypeText(JSType.TypeTextFormat.PRESENTABLE);
      } else {
        calculateTypeWithoutFunction = true;
      }
    } else {
      calculateTypeWithoutFunction = true;
    }

    // Fallback: the element's own type, expanded for TypeScript. An optional member, such as x?:
    // number, gets undefined added to its type before rendering.
    if (calculateTypeWithoutFunction) {
      type = expandAndOptimizeTypeRecursive(getElementType(element), DialectDetector.isTypeScript(element), location);
      if (isTypeAcceptableForLookupElement(type)) {
        type = JSTypeUtils.applyGenericArguments(type, typeSubstitutor);
        if (element instanceof JSOptionalOwner && ((JSOptionalOwner)element).isOptional()) {
          type = JSTypeGuardUtil.wrapWithUndefined(type, type.getSource());
        }
        typeString = type.getTypeText(JSType.TypeTextFormat.PRESENTABLE);
      }
    }

    // Same condition as the function branch above, so tailText is always still null here. Getters
    // and setters yield null and keep it that way.
    if (possibleFunction != null && possibleFunction.isValid()) {
      String functionTailText = getFunctionTailText(possibleFunction, typeSubstitutor);
      if (functionTailText != null) {
        tailText = functionTailText;
      }
    }

    // The location text is computed for every element, whichever route produced the type.
    String packageLocationString = getPackageLocationString(element);
    if (lookupElementToPutFunctionData != null) {
      lookupElementToPutFunctionData.putUserData(POSSIBLE_FUNCTION_DATA_KEY, getPossibleFunctionData(element, possibleFunction, type));
    }
    return new TypeAndTail(typeString, tailText, packageLocationString);
  }

  /**
   * Returns the element's declared or evaluated type. Only in TypeScript, and only for elements
   * acceptable for type guards, does a null result fall back to resolving the element's JS type.
   */
  private static @Nullable JSType getElementType(final @NotNull PsiElement element) {
    JSType type = JSTypeUtils.getTypeOfElement(element);

    if (type == null && DialectDetector.isTypeScript(element) && JSTypeGuardUtil.isAcceptableForTypeGuard(element)) {
      type = JSResolveUtil.getElementJSType(element);
    }
    return type;
  }

  /**
   * Property signatures always get EMPTY. Otherwise the function is either the one passed in or
   * the first function found in the type. The result records whether the type also has real
   * properties and whether more than one function signature exists. It is EMPTY whenever no valid
   * function is found.
   */
  private static @NotNull JSLookupElementFunctionData getPossibleFunctionData(@NotNull PsiElement element,
                                                                              @Nullable JSFunctionItem possibleFunctionItem,
                                                                              @Nullable JSType type) {
    JSFunctionItem possibleFunction = possibleFunctionItem;

    if (element instanceof TypeScriptPropertySignature) {
      return JSLookupElementFunctionData.EMPTY;
    }

    boolean hasOtherNonEmptySignature = false;

    // Nullable parts such as undefined are stripped first. Only function types that have a source
    // function item count, and limit(2) is enough because the only question is whether there is
    // more than one.
    if (possibleFunction == null && type != null) {
      List<JSFunctionItem> list = JSTypeUtils.removeNullableComponents(type).getFunctionTypes(new ProcessingContext(), false)
        .filter(t -> t instanceof JSFunctionType)
        .map(t -> ((JSFunctionType)t).getSourceFunctionItem())
        .filter(t -> t != null)
        .limit(2)
        .toList();

      if (!list.isEmpty()) {
        possibleFunction = list.get(0);
      }

      if (list.size() > 1) {
        hasOtherNonEmptySignature = true;
      }
    }

    // hasPropertySignature becomes true on the first record member that is neither a call
    // signature nor a built-in Object property, for example a function type that also declares a
    // count property.
    if (possibleFunction != null && possibleFunction.isValid()) {
      boolean hasPropertySignature = false;
      if (type != null) {
        JSRecordType recordType = type.asRecordType();
        for (JSRecordType.TypeMember typeMember : recordType.getTypeMembers()) {
          if (TypeScriptPsiUtil.isObjectBuiltInTypeProperty(typeMember) ||
              typeMember instanceof JSRecordType.CallSignature) {
            continue;
          }
          hasPropertySignature = true;
          break;
        }
      }
      return new JSLookupElementFunctionData(possibleFunction, hasPropertySignature, hasOtherNonEmptySignature);
    }

    return JSLookupElementFunctionData.EMPTY;
  }

  /**
   * Immutable holder for the three presentation texts, any of which may be null. toString with
   * type "number", tail "(a)" and location "(pkg)" gives "number;(a)@(pkg)", and getTailAndType
   * gives "(a):number". Null parts print as "null".
   */
  public static class TypeAndTail {
    final @Nullable String typeText;
    final @Nullable String tailText;
    final @Nullable String location;

    public TypeAndTail(final @Nullable String typeText, final @Nullable String tailText, final @Nullable String location) {
      this.typeText = typeText;
      this.tailText = tailText;
      this.location = location;
    }

    @Override
    public String toString() {
      return typeText + ";" + tailText + "@" + location;
    }

    public String getTailAndType() {
      return tailText + ":" + typeText;
    }
  }

  /**
   * Function data kept on a lookup element. The function is held through a smart pointer rather
   * than directly, so the element can be found again after the PSI changes. EMPTY is a shared
   * instance with no function and both flags false.
   */
  static class JSLookupElementFunctionData {
    static final JSLookupElementFunctionData EMPTY = new JSLookupElementFunctionData(null, false, false);

    final @Nullable SmartPsiElementPointer<JSFunctionItem> possibleFunction;
    final boolean hasProperty;
    final boolean hasOtherNonEmptySignature;

    JSLookupElementFunctionData(@Nullable JSFunctionItem possibleFunction, boolean hasProperty, boolean hasOtherNonEmptySignature) {
      this.possibleFunction = possibleFunction != null ? SmartPointerManager.createPointer(possibleFunction) : null;
      this.hasProperty = hasProperty;
      this.hasOtherNonEmptySignature = hasOtherNonEmptySignature;
    }
  }

  /**
   * Only TypeScript types are expanded and optimized; other dialects get the incoming type back
   * unchanged.
   */
  private static @Nullable JSType expandAndOptimizeTypeRecursive(@Nullable JSType incomingType,
                                                                 boolean typeScript,
                                                                 @Nullable PsiElement location) {
    return typeScript ? TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(incomingType, location) : incomingType;
  }

  /**
   * Template literal types are always accepted. Named types are rejected only when their text ends
   * with "Constructor" and their source is a core predefined library element, so a library
   * ArrayConstructor is hidden while a user class named FooConstructor is kept. Any other non-null
   * type is accepted unless it contains an evaluable or record type part.
   */
  @Contract("null -> false")
  private static boolean isTypeAcceptableForLookupElement(@Nullable final JSType type) {
    if (type instanceof TypeScriptTemplateLiteralJSTypeImpl) return true;

    if (type instanceof JSNamedType) {
      // special local case for XXXConstructor classes

      String text = type.getTypeText();

      return !text.endsWith("Constructor") || !JSCorePredefinedLibrariesProvider.isLibraryElement(type.getSourceElement());
    }
    return type != null && !JSTypeUtils.hasTypes(type, JSEvaluableType.class, JSRecordType.class);
  }

  /**
   * Qualified-named elements declared directly in a package statement or a file, and XML-backed
   * classes, show their namespace in parentheses, so namespace a.b gives "(a.b)". Every other case
   * uses the element's presentation location string.
   */
  public static @Nullable String getPackageLocationString(@NotNull PsiElement original) {

    if (original instanceof JSQualifiedNamedElement elt) {
      PsiElement parent = JSResolveUtil.findParent(original);

      if (parent instanceof JSPackageStatement || (parent instanceof JSFile) || elt instanceof XmlBackedJSClass) {
        JSQualifiedName namespace = elt.getNamespace_2();

        if (namespace != null) {
          String namespaceName = namespace.getQualifiedName();
          return "(" + namespaceName + ")";
        }
      }
      return getLocationStringFromPresentation(original);
    }
    return getLocationStringFromPresentation(original);
  }

  /**
   * Interfaces, type aliases and other classes get fixed icons. Other JS elements, CSS classes and
   * files use their own getIcon(0). XML elements get the tag icon, and everything else, including
   * null, gets the empty icon.
   */
  public static @Nullable Icon getLookupElementIcon(@Nullable PsiElement element) {
    if (element instanceof JSClass) {
      return element instanceof TypeScriptInterface
             ? PlatformIcons.INTERFACE_ICON
             : element instanceof TypeScriptTypeAlias
               ? JavaScriptPsiIcons.Classes.Alias
               : IconManager.getInstance().getPlatformIcon(com.intellij.ui.PlatformIcons.Class);
    }
    else {
      return !(element instanceof JSElement) && !(element instanceof CssClass) && !(element instanceof PsiFile) ? element instanceof XmlElement
                                                                                                 ? IconManager.getInstance().getPlatformIcon(com.intellij.ui.PlatformIcons.Tag)
                                                                                                                 : getEmptyIcon() : element
        .getIcon(0);
    }
  }

  /**
   * Returns null for getters and setters. Otherwise it builds an optional type-parameter list
   * followed by the parameter list. Type parameters are listed only when the substitutor does not
   * cover all of them, so foo<T>(a: T) with no substitutor gives "<T>(" followed by a's signature
   * and ")".
   */
  public static @Nullable String getFunctionTailText(final JSFunctionItem function,
                                                     final @Nullable JSTypeSubstitutor typeSubstitutor) {
    if (function.isGetProperty() || function.isSetProperty()) {
      return null;
    }
    StringBuilder tailTextBuilder = new StringBuilder();
    if (function instanceof TypeScriptTypeParameterListOwner) {
      final TypeScriptTypeParameter[] typeParameters = ((TypeScriptTypeParameterListOwner)function).getTypeParameters();
      if (typeParameters.length > 0 && !hasAllSubstitutions(typeSubstitutor, typeParameters)) {
        tailTextBuilder.append('<')
          .append(StringUtil.join(typeParameters, typeParameter -> ((PsiNamedElement)typeParameter).getName(),
                                  ", "))
          .append('>');
      }
    }
    tailTextBuilder.append("(");
    JSParameterItem[] parameters = function.getParameters();
    for (int i = 0; i < parameters.length; i++) {
      JSParameterItem parameter = parameters[i];
      if (i != 0) {
        tailTextBuilder.append(", ");
      }
      tailTextBuilder.append(JSParameterInfoHandlerKt.getSignatureForParameter(parameter, typeSubstitutor, JSParameterInfoHandlerKt::describeType));
    }
    tailTextBuilder.append(")");
    String tailText = tailTextBuilder.toString();
    return tailText;
  }

  /**
   * A null substitutor never counts as covering the parameters. Otherwise every type parameter's
   * generic id must be present, and one missing id gives false.
   */
  private static boolean hasAllSubstitutions(@Nullable JSTypeSubstitutor typeSubstitutor, TypeScriptTypeParameter[] typeParameters) {
    if (typeSubstitutor == null) return false;
    for (TypeScriptTypeParameter p : typeParameters) {
      if (!typeSubstitutor.containsId(p.getGenericId())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns null for elements that are not navigation items, and "" when there is no presentation
   * or no location string. A location not already starting with "(" is wrapped, so "foo.js"
   * becomes "(foo.js)".
   */
  private static @Nullable String getLocationStringFromPresentation(@Nullable PsiElement original) {
    if (!(original instanceof NavigationItem)) {
      return null;
    }
    final ItemPresentation presentation = ((NavigationItem)original).getPresentation();

    if (presentation != null) {
      String locationString =
        (presentation instanceof JSItemPresentation) ? ((JSItemPresentation)presentation).getLocationString(true) : presentation.getLocationString();
      if (locationString != null) {
        boolean needBraces = !locationString.startsWith("(");

        if (needBraces) {
          locationString = "(" + locationString + ")";
        }
        return locationString;
      }
    }
    return "";
  }

  /**
   * Outside smart completion every priority passes. Inside it, only priorities ranking above the
   * threshold produce items.
   */
  public static boolean willCreateLookupElement(final @NotNull JSLookupPriority priority) {
    return priority.compareTo(MY_LAST_VALUE_WITHOUT_PRIORITY) > 0 || !JSCompletionContributor.getInstance().isDoingSmartCodeCompleteAction();
  }

  /**
   * A generic signature is rendered as "Vector.<" plus the recursively shortened element type plus
   * ">". Names containing any of the characters < [ ( = { are returned whole. Otherwise the text
   * after the last dot is kept, so "a.b.C" gives "C", and a name without a dot is returned
   * unchanged because lastIndexOf gives -1.
   */
  public static String getShortName(final String qualifiedName) {
    String s = null;

    JSResolveUtil.GenericSignature signature = JSResolveUtil.extractGenericSignature(qualifiedName);
    if (signature != null) {
      s = "Vector.<" + getShortName(signature.genericType) + ">";
    } else {
      final boolean containBadCharacter = StringUtil.containsAnyChar(qualifiedName, "<[(={");

      if (containBadCharacter) {
        s = qualifiedName;
      } else {
        s = qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
      }
    }
    return s;
  }

  /**
   * An element with a null name gets an empty lookup string.
   */
  public static @NotNull LookupElementBuilder createLookupElement(final @NotNull PsiNamedElement element) {
    return createLookupElement(element, StringUtil.notNullize(element.getName()));
  }

  /**
   * Renders with maximum priority, not partial, and a lookup context built from two nulls. The
   * builder holds the element through a smart pointer.
   */
  public static @NotNull LookupElementBuilder createLookupElement(final @NotNull PsiElement element, String lookupString) {
    LookupElementBuilder builder = LookupElementBuilder.createWithSmartPointer(lookupString, element);

    JSLookupElementRenderer renderer = new JSLookupElementRenderer(lookupString, JSLookupPriority.MAX_PRIORITY, false, new JSLookupContext(null, null));
    LookupElementBuilder result = renderer.applyToBuilder(builder);
    assert result != null;
    return result;
  }

  /**
   * Attaches the numeric value of the given priority to the rendered builder.
   */
  public static @NotNull LookupElement createPrioritizedLookupElement(final @NotNull PsiNamedElement element,
                                                                      final @NotNull JSLookupPriority priority) {
    LookupElement result = PrioritizedLookupElement.withPriority(createLookupElement(element), priority.getPriorityValue());
    assert result != null;
    return result;
  }

  /**
   * Existing lookup elements go through setBold. Any other object becomes a bold plain item built
   * from its toString().
   */
  public static LookupElement toBoldLookupElement(final @NotNull Object lookupElement) {
    if (lookupElement instanceof LookupElement) {
      return setBold(((LookupElement)lookupElement), true);
    }
    return LookupElementBuilder.create(lookupElement.toString()).bold();
  }

  /**
   * Returns true whenever the completion position has no dialect. Decorator declarations are
   * rejected unless the dialect supports decorator declarations and the position is a decorator
   * access. Every other element is accepted.
   */
  @Contract("null, _ -> true; _, null -> true")
  public static boolean matchElementWithContext(@Nullable PsiElement resolvedLookupElement, @Nullable PsiElement completionContext) {
    final DialectOptionHolder context = DialectDetector.dialectOfElement(completionContext);
    if (context == null) return true;

    if (resolvedLookupElement instanceof ES6DecoratorDeclaration &&
        (!context.hasFeature(JSLanguageFeature.DECORATOR_DECLARATIONS) || !JSUtils.isDecoratorAccessContext(completionContext))) {
      return false;
    }
    return true;
  }

  /**
   * The lookup string is "Owner.method". On insertion, braces are inserted if needed and then
   * parameter info is shown for the call. The item gets smart priority.
   */
  public static @NotNull LookupElement createLookupItemForStaticCall(@NotNull final JSElement methodElement,
                                                                     @NotNull JSElement ownerElement) {
    final LookupElementBuilder text = JSLookupUtilImpl.createLookupElement(methodElement, ownerElement.getName() + "." + methodElement.getName());

    LookupElement result = PrioritizedLookupElement.withPriority(
      text.withInsertHandler((c, i) -> {
        JSInsertHandler.insertBracesIfNeeded(c, 1);
        new ShowParameterInfoHandler().invoke(c.getProject(), c.getEditor(), c.getFile());
      }),
      JSLookupPriority.SMART_PRIORITY.getPriorityValue()
    );

    assert result != null;
    return result;
  }

  /**
   * The lookup string reads "class implements Name {}" for interfaces and "class extends Name {}"
   * otherwise. The plain class name is added as a second lookup string so typing the name matches,
   * and the item is shown as "Name{...}". Inserting it generates the missing members.
   */
  public static @NotNull LookupElement createImplementAbstractOrInterfaceLookupItem(@NotNull PsiElement namedElement,
                                                                                    @NotNull String className) {
    String keyword = namedElement instanceof JSClass && ((JSClass)namedElement).isInterface() ? "implements" : "extends";

    LookupElementBuilder lookupElement = JSLookupUtilImpl.createLookupElement(namedElement, "class " + keyword + " " + className + " {}");
    LookupElement result =
      PrioritizedLookupElement.withPriority(
                                                    lookupElement
                                                    .withLookupString(className)
                                                    .withPresentableText(className + "{...}")
                                                    .withInsertHandler((c, i) -> generateMissingMembersForItem(c)),
                                                    JSLookupPriority.SMART_PRIORITY.getPriorityValue());
    assert result != null;
    return result;
  }

  /**
   * Describes a possibly null object by its class name for log messages.
   */
  private static String elementOrNullDesc(Object o) {
    return o == null ? "(null)" : o.getClass().getName();
  }

  /**
   * The caret moves to the start of the inserted text first, so the class is looked up around the
   * insertion point and the implement-members handler runs in it. If no enclosing class is found,
   * an error is logged and nothing is generated. Otherwise members are generated without the
   * chooser dialog, and the caret ends at the end of the class.
   */
  private static void generateMissingMembersForItem(@NotNull InsertionContext c) {
    final Editor editor = c.getEditor();
    int tailOffset = c.getStartOffset();
    editor.getCaretModel().moveToOffset(tailOffset);

    PsiElement elementAt = c.getFile().findElementAt(tailOffset);
    JSClass jsClass = PsiTreeUtil.getParentOfType(elementAt, JSClass.class);
    if (jsClass == null) {
      Logger.getInstance(JSLookupUtilImpl.class)
        .error("Class not found, element: " + elementOrNullDesc(elementAt) + "context: " +
               elementOrNullDesc(PsiTreeUtil.getParentOfType(elementAt, JSExecutionScope.class)));
      return;
    }

    TypeScriptImplementMembersHandler generator = new TypeScriptImplementMembersHandler();
    generator.setSkipMemberChooserDialog(true);
    generator.invoke(c.getProject(), editor, c.getFile());
    editor.getCaretModel().moveToOffset(jsClass.getTextRange().getEndOffset());
  }

  /**
   * Presentation that isBold renders a builder into, so it can read back the bold flag.
   */
  public static class BoldCheckingLookupElementPresentation extends LookupElementPresentation {

  }

  /**
   * Looks through one priority wrapper. Only builders are rendered to check boldness; any other
   * element, or null, counts as not bold.
   */
  public static boolean isBold(@Nullable LookupElement element) {
    if (element instanceof PrioritizedLookupElement) {
      element = ((PrioritizedLookupElement <?>)element).getDelegate();
    }
    if (element instanceof LookupElementBuilder) {
      BoldCheckingLookupElementPresentation presentation = new BoldCheckingLookupElementPresentation();
      element.renderElement(presentation);
      return presentation.isItemTextBold();
    }
    return false;
  }

  /**
   * The element is rebuilt only when its builder uses a JSLookupElementRenderer. If the renderer
   * returns the same builder, the original element comes back unchanged; otherwise the new builder
   * is rewrapped with the old priority data.
   */
  public static @NotNull LookupElement withPartial(@NotNull LookupElement element, boolean partial) {
    LookupElement delegate = element;

    if (element instanceof PrioritizedLookupElement) {
      delegate = ((PrioritizedLookupElement <?>)element).getDelegate();
    }

    if (delegate instanceof LookupElementBuilder) {
      LookupElementRenderer<LookupElement> renderer = ((LookupElementBuilder)delegate).getRenderer();
      if (renderer instanceof JSLookupElementRenderer) {
        LookupElementBuilder newLookupElement =
          ((JSLookupElementRenderer)renderer).applyToBuilderWithPartial((LookupElementBuilder)delegate, partial);

        if (newLookupElement != delegate) {
          return wrapWithPriority(element, newLookupElement);
        }
        return element;
      }
    }
    return element;
  }

  @Nullable
  @Contract("null,_ -> null; !null,_ -> !null")
  public static LookupElement setBold(@Nullable LookupElement lookupElement, boolean boldness) {
    // No work is done when boldness already matches. Since isBold(null) is false, a null element
    // with boldness false returns here, and with boldness true it falls through and is returned as
    // null at the end.
    if (isBold(lookupElement) == boldness) {
      return lookupElement;
    }

    LookupElement oldActualElement = lookupElement;

    if (lookupElement instanceof PrioritizedLookupElement) {
      lookupElement = ((PrioritizedLookupElement <?>)lookupElement).getDelegate();
    }
    if (lookupElement instanceof LookupElementBuilder) {
      LookupElementBuilder newElement = ((LookupElementBuilder)lookupElement).withBoldness(boldness);

      // withBoldness gives a changed builder, which is then rewrapped so a prioritized element
      // keeps its priority, grouping and proximity.
      return wrapWithPriority(oldActualElement, newElement);
    }
    return oldActualElement;
  }

  /**
   * A non-prioritized element is simply replaced by the new builder. A prioritized one is rebuilt
   * in three layers, priority then grouping then explicit proximity, all copied from the old
   * wrapper.
   */
  public static LookupElement wrapWithPriority(@NotNull LookupElement oldActualElement, @NotNull LookupElementBuilder newElement) {
    LookupElement result;

    if (!(oldActualElement instanceof PrioritizedLookupElement)) {
      result = newElement;
    }
    else {
      LookupElement element = PrioritizedLookupElement.withPriority(newElement, ((PrioritizedLookupElement<?>)oldActualElement).getPriority());
      element = PrioritizedLookupElement.withGrouping(element, ((PrioritizedLookupElement<?>)oldActualElement).getGrouping());
      result = PrioritizedLookupElement.withExplicitProximity(element, ((PrioritizedLookupElement<?>)oldActualElement).getExplicitProximity());
    }
    return result;
  }

  /**
   * Changes the existing insert handler in place and builds no new element. Only a
   * JSLookupElementInsertHandler is affected; anything else is left alone.
   */
  public static void setForceQualify(@Nullable LookupElement lookupElement) {
    if (lookupElement instanceof PrioritizedLookupElement) {
      lookupElement = ((PrioritizedLookupElement <?>)lookupElement).getDelegate();
    }
    if (lookupElement instanceof LookupElementBuilder) {
      InsertHandler<LookupElement> handler = ((LookupElementBuilder)lookupElement).getInsertHandler();

      if (handler instanceof JSLookupElementInsertHandler) {
        ((JSLookupElementInsertHandler)handler).setForceQualify(true);
      }
    }
  }

  public static Icon getEmptyIcon() {
    return IconHolder.ourEmptyIcon;
  }

  /**
   * Convenience overloads fill the remaining arguments with defaults: not partial,
   * JSLookupContext.EMPTY, not an indexer, no extra lookup string and no insertion callback.
   */
  public static @Nullable LookupElement createPrioritizedLookupItem(@Nullable final PsiElement value, final @NotNull String name,
                                                                    final JSLookupPriority priority) {
    return createPrioritizedLookupItem(value, name, priority, false, JSLookupContext.EMPTY);
  }

  public static @Nullable LookupElement createPrioritizedLookupItem(@Nullable PsiElement value,
                                                                    final @NotNull String name,
                                                                    final @NotNull JSLookupPriority priority,
                                                                    final boolean partial,
                                                                    final @NotNull JSLookupContext lookupContext) {
    return createPrioritizedLookupItem(value, name, priority, partial, lookupContext, false);
  }

  public static @Nullable LookupElement createPrioritizedLookupItem(@Nullable PsiElement value,
                                                                    final @NotNull String name,
                                                                    final @NotNull JSLookupPriority priority,
                                                                    final boolean partial,
                                                                    final @NotNull JSLookupContext lookupContext,
                                                                    boolean insertAsIndexer) {
    return createPrioritizedLookupItem(value, name, priority, partial, lookupContext, insertAsIndexer, null);
  }

  public static @Nullable LookupElement createPrioritizedLookupItem(@Nullable PsiElement value,
                                                                    final @NotNull String name,
                                                                    final @NotNull JSLookupPriority priority,
                                                                    final boolean partial,
                                                                    final @NotNull JSLookupContext lookupContext,
                                                                    boolean insertAsIndexer,
                                                                    @Nullable String lookupString) {
    return createPrioritizedLookupItem(value, name, priority, partial, lookupContext, insertAsIndexer, lookupString, null);
  }

  public static @Nullable LookupElement createPrioritizedLookupItem(@Nullable PsiElement value,
                                                                    final @NotNull String name,
                                                                    final @NotNull JSLookupPriority priority,
                                                                    final boolean partial,
                                                                    final @NotNull JSLookupContext lookupContext,
                                                                    boolean insertAsIndexer,
                                                                    @Nullable String lookupString,
                                                                    @Nullable Runnable runOnInsert) {
    // Returns null when smart completion would drop this priority. checkCanceled lets a cancelled
    // completion stop before any work is done.
    if (!willCreateLookupElement(priority)) return null;
    ProgressManager.checkCanceled();

    JSLookupPriority currentPriority = priority;

    // Indexer items are moved to NESTING_LEVEL_REST or LOWEST_PRIORITY, depending on where the
    // given priority stands.
    if (insertAsIndexer) {
      currentPriority = getIndexerPriority(currentPriority);
    }
    // Implicit prototype elements are capped at NESTING_LEVEL_REST and never rank above it.
    if (value instanceof JSImplicitPrototypeElement && currentPriority.getPriorityValue() > JSLookupPriority.NESTING_LEVEL_REST.getPriorityValue()) {
      currentPriority = JSLookupPriority.NESTING_LEVEL_REST;
    }

    LookupElementBuilder lookupElement = value == null ?
                                         LookupElementBuilder.create(name) :
                                         LookupElementBuilder.createWithSmartPointer(name, value);

    JSLookupElementRenderer renderer = new JSLookupElementRenderer(name, currentPriority, partial, lookupContext);
    lookupElement = renderer.applyToBuilder(lookupElement);
    // Each item gets its own handler instance, because setForceQualify changes a handler in place
    // and a shared one would change every item.
    lookupElement = lookupElement.withInsertHandler(new JSLookupElementInsertHandler(insertAsIndexer, runOnInsert));

    // A quoted name such as 'my-key' gets the extra lookup string my-key, so typing without quotes
    // still matches.
    if (lookupString == null && StringUtil.isQuotedString(name)) {
      lookupString = StringUtil.unquoteString(name);
    }
    if (lookupString != null) {
      lookupElement = lookupElement.withLookupString(lookupString);
    }

    // The adjusted priority, not the requested one, is what gets attached.
    return JSCompletionUtil.withJSLookupPriority(lookupElement, currentPriority);
  }

  /**
   * Names written as a quoted string or starting with a bracket count as exotic.
   */
  public static boolean isExoticName(String name) {
    return name.startsWith("'") || name.startsWith("\"") || name.startsWith("[");
  }

  /**
   * Priorities at or above NESTING_LEVEL_REST are lowered to it; anything below drops to
   * LOWEST_PRIORITY.
   */
  public static @NotNull JSLookupPriority getIndexerPriority(@NotNull JSLookupPriority priority) {
    return priority.getPriorityValue() >= (JSLookupPriority.NESTING_LEVEL_REST).getPriorityValue()
           ? JSLookupPriority.NESTING_LEVEL_REST
           : JSLookupPriority.LOWEST_PRIORITY;
  }

  /**
   * Deletes the text from the end of the inserted item up to the next ')', so the closing
   * parenthesis itself stays. For example, completing in (x|, y) removes ", y".
   */
  private static final InsertHandler<LookupElement> PARAM_LIST_INSERT_HANDLER = (context, item) -> {
    int tailOffset = context.getTailOffset();
    int rParenOffset = CharArrayUtil.shiftForwardUntil(context.getDocument().getImmutableCharSequence(), tailOffset, ")");
    context.getDocument().deleteString(tailOffset, rParenOffset);
  };
}
