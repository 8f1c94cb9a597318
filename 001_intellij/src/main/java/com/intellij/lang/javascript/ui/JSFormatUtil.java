/*
 * Builds the display strings the JavaScript UI shows for classes, fields, methods, TypeScript type
 * members, parameters, visibility, packages and whole entities, plus property icons and an
 * insertion-point search among PSI siblings. Callers pass an int of option bits, and every
 * formatter tests the same bits: 1 adds the name, 2 adds the type, 4 with 2 moves the type after
 * the name as ":type", 256 adds a parameter list, and 4096 prefixes the containing class. The
 * field and method formatters share appendContainingClassIfNeeded and formatType, so one class
 * lookup and one type-text rule serve both. The long-description methods pick fixed flags, format
 * the element, then wrap the result in a localized bundle message chosen by element kind.
 */
package com.intellij.lang.javascript.ui;

import com.intellij.icons.AllIcons;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeDeclarationOwner;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCallSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeMember;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSPackageWrapper;
import com.intellij.lang.javascript.psi.resolve.ActionScriptResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.refactoring.JSVisibilityUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiFormatUtilBase;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSFormatUtil extends PsiFormatUtilBase {
  /**
   * The three bundle texts are resolved once, when the class is initialized, and reused as
   * placeholders for missing names.
   */
  public static final String ANONYMOUS_ELEMENT_PRESENTATION = JSBundle.message("element.name.anonymous");
  public static final String DEFAULT_MEMBER_NAME = JSBundle.message("element.name.default");
  public static final String INVALID_CLASS_NAME = JSBundle.message("class.name.invalid");

  @NotNull
  public static String formatClass(@NotNull final JSClass clazz, final int options) {
    // Bit 2048 takes priority over bit 1; with neither bit set the class contributes nothing,
    // which appendContainingClassIfNeeded relies on to skip the "Class." prefix.
    if (testOption(options, 2048)) {
      final String packageQualifiedName = clazz.getQualifiedName();

      return packageQualifiedName != null ? packageQualifiedName : INVALID_CLASS_NAME;
    }
    if (testOption(options, 1)){
      final String name = clazz.getName();

      return name != null ? name : INVALID_CLASS_NAME;
    }else {
      return "";
    }
  }

  @NotNull
  public static String formatField(@NotNull JSTypeDeclarationOwner field, final int options) {
    return formatField(field, options, null);
  }

  @NotNull
  public static String formatField(@NotNull JSTypeDeclarationOwner field, final int options, @Nullable JSClass parentClassOverrride) {
    final StringBuilder text = new StringBuilder();

    if (testOption(options, 2) && !testOption(options, 4)) {
      text.append(getType(field, options));
    }

    appendContainingClassIfNeeded(options, parentClassOverrride, text, field);
    if (testOption(options, 1)){
      // When bit 4096 is set, the class prefix already ends with '.', so no space is inserted
      // between it and the name, giving "Foo.bar" rather than "Foo. bar".
      if (!testOption(options, 4096) ) appendSpaceIfNeeded(text);
      text.append(field.getName());
    }

    if (testAll(options, 2, 4)) appendTypeAfter(field, options, text, field.getType());

    return text.toString();
  }

  private static void appendContainingClassIfNeeded(int options, @Nullable JSClass parentClassOverride, @NotNull StringBuilder text, @Nullable final PsiElement context) {
    if (testOption(options, 4096)) {
      // An explicit override class wins over the class resolved from the PSI context; if neither
      // yields a class, or formatClass returns "" because bits 1 and 2048 are both clear, no
      // prefix is written.
      final JSClass clazz = parentClassOverride != null ? parentClassOverride : JSResolveUtil.getClassOfContext(context);

      if (clazz != null) {
        final String containerClassName = formatClass(clazz, options);
        if (containerClassName.length() > 0) {
          appendSpaceIfNeeded(text);
          text.append(containerClassName).append('.');
        }
      }
     }
  }

  public static String formatMember(@NotNull final JSPsiElementBase member, final int options) {
    if (member instanceof JSFunction) {
      return formatMethod((JSFunction)member, options, 0);
    } else if (member instanceof JSField) {
      return formatField((JSField)member, options);
    }
    
    // Elements that are neither functions nor fields get their raw name, without the placeholder
    // fallback the other formatters apply.
    return member.getName();
  }

  @NotNull
  public static String formatMethod(@NotNull final JSFunction method, final int options, final int parametersOptions) {
    // Defaults: at most 7 parameters are shown and unnamed functions display the anonymous
    // placeholder.
    return formatMethod(method,options,parametersOptions,7, null);
  }

  @NotNull
  public static String formatTypeMember(@NotNull final TypeScriptTypeMember member, final int options, final int parameterOptions) {
    // Call signatures are tested ahead of the JSFunction branch and get an empty name placeholder,
    // so a nameless call signature renders as just its parameter list, such as "(x: number)".
    if (member instanceof TypeScriptCallSignature) {
      return formatMethod((JSFunction)member, options, parameterOptions, 7, null, "");
    }
    if (member instanceof TypeScriptIndexSignature) {
      return formatIndexSignature((TypeScriptIndexSignature)member, options, parameterOptions);
    }
    if (member instanceof JSFunction) {
      return formatMethod((JSFunction)member, options, parameterOptions);
    }
    if (member instanceof TypeScriptPropertySignature) {
      return formatField((JSTypeDeclarationOwner)member, options);
    }
    // Any other member kind falls back to its name, or "" when the name is null, so this method
    // never returns null.
    return ObjectUtils.coalesce(member.getName(), "");
  }

  @NotNull
  public static String formatMethod(@NotNull final JSFunction method, final int options, final int parametersOptions, @Nullable JSClass parentClassOverrride) {
    return formatMethod(method,options,parametersOptions,7, parentClassOverrride);
  }

  @NotNull
  public static String formatMethod(@NotNull final JSFunction method, final int options, final int parametersOptions, final int maxParametersToShow, @Nullable JSClass parentClassOverrride) {
    return  formatMethod(method,
                         options,
                         parametersOptions,
                         maxParametersToShow,
                         parentClassOverrride,
                         ANONYMOUS_ELEMENT_PRESENTATION);
  }

  @NotNull
  public static String formatMethod(@NotNull final JSFunction method,
                                    final int options,
                                    final int parametersOptions,
                                    final int maxParametersToShow,
                                    @Nullable JSClass parentClassOverrride,
                                    final String namePlaceholder) {
    final StringBuilder text = new StringBuilder();

    // getReturnType can yield null for constructors and for setters without parameters; in that
    // case nothing is written for the type.
    if (testOption(options, 2) && !testOption(options, 4)) {
      final String type = getReturnType(method, options);

      if (type != null) {
        appendSpaceIfNeeded(text);
        text.append(type);
      }
    }

    appendContainingClassIfNeeded(options, parentClassOverrride, text, method);
    if (testOption(options, 1)){
      if (!testOption(options, 4096) ) appendSpaceIfNeeded(text);
      text.append(
        ObjectUtils.coalesce(method.getName(), namePlaceholder)
      );
    }

    // Getters and setters never get parentheses, even when bit 256 asks for a parameter list;
    // their type already comes from getReturnType.
    if ((testOption(options, 256))&&
        method.getKind()!= JSFunction.FunctionKind.GETTER && method.getKind()!= JSFunction.FunctionKind.SETTER) {
      text.append('(');
      if (method.getParameterList() != null) {
        boolean first = true;
        final JSParameterListElement[] params = method.getParameters();

        // Parameters beyond maxParametersToShow are dropped with no marker: a function with 9
        // parameters and the default limit of 7 shows only the first 7.
        for(int i = 0; i < Math.min(params.length, maxParametersToShow); ++i) {
          if (!first) text.append(", ");
          first = false;
          // Parameters use their own option bits (parametersOptions), independent of the options
          // used for the method itself.
          text.append(formatParameter(params[i],parametersOptions));
        }
      }
      text.append(')');
    }

    // Type-after form: with bits 2 and 4 a method "foo" returning number renders as
    // "foo(...):number".
    if (testAll(options, 2, 4)) {
      String resultType = getReturnType(method, options);
      if (resultType != null) {
        text.append(':');
        text.append(resultType);
      }
    }

    return text.toString();
  }

  private static String formatIndexSignature(@NotNull final TypeScriptIndexSignature member, final int options, final int parameterOptions) {
    final StringBuilder text = new StringBuilder();

    // Index signatures ignore bit 1 for their own label and always render the bracketed part; only
    // the class prefix depends on options.
    appendContainingClassIfNeeded(options, null, text, member);

    appendSpaceIfNeeded(text);

    text.append('[');

    // The key name and key type inside the brackets are controlled by bit 1 of parameterOptions;
    // the key type additionally needs bit 2 of options, giving for example "[key:string]".
    if (testOption(parameterOptions, 1)) {
      final PsiElement nameElement = member.getParameterNameElement();

      if (nameElement != null) {
        text.append(nameElement.getText());
      }

      if (testOption(options, 2)) {
        final JSType indexParameterType = member.getMemberParameterType();
        appendTypeAfter(member, options, text, indexParameterType);
      }
    }

    text.append(']');

    // The value type follows the closing bracket whenever bit 2 is set, regardless of bit 4,
    // producing for example "[key:string]:number".
    if (testAll(options, 2)) {
      final JSType type = member.getMemberType();
      appendTypeAfter(member, options, text, type);
    }

    return text.toString();
  }

  private static void appendTypeAfter(@NotNull PsiElement member, int options, StringBuilder text, JSType type) {
    text.append(':');
    text.append(formatType(type, member, options));
  }

  private static String formatParameter(final JSParameterListElement parameter, int options) {
    final DialectOptionHolder dialect = DialectDetector.dialectOfElement(parameter);

    // dialects without type support show the name instead of the type
    if (testOption(options, 2) && (dialect == null || !dialect.hasFeature(JSLanguageFeature.TYPES))) {
      options &= ~2;
      options |= 1;
    }

    final StringBuilder text = new StringBuilder();
    if (testOption(options, 2) && !testOption(options, 4)) {
      // A rest parameter in ActionScript is shown as "Array" instead of its declared type.
      if (parameter.isRest() && DialectDetector.isActionScript(parameter)){
        text.append("Array");
      } else {
        text.append(formatType(parameter.getType(), parameter,options));
      }
    }

    if (testOption(options, 1)){
      appendSpaceIfNeeded(text);
      text.append( parameter.getName() );
    }

    if (testAll(options, 2, 4)) {
      text.append(':');
      if (parameter.isRest() && DialectDetector.isActionScript(parameter)){
        text.append("Array");
      } else {
        text.append(formatType(parameter.getType(), parameter, options));
      }
    }

    return text.toString();
  }

  @Nullable
  private static String getReturnType(@NotNull JSFunction method, int options) {
    if (method.getKind() == JSFunction.FunctionKind.SETTER) {
      // A setter reports the type of its first parameter as the property type; a setter without a
      // parameter list or parameters has no type and returns null.
      if (method.getParameterList() != null && method.getParameters().length > 0) {
        return formatType(method.getParameters()[0].getType(), method, options);
      }
      return null;
    } else if (method.getKind() == JSFunction.FunctionKind.CONSTRUCTOR) {
      return null;
    }

    // For other kinds formatType never returns null, so only setters and constructors produce null
    // here.
    final JSType resultType = method.getReturnType();
    return formatType(resultType, method, options);
  }

  @NotNull
  private static String getType(@NotNull JSTypeDeclarationOwner field, int options) {
    return formatType(field.getType(), field, options);
  }

  @NotNull
  private static String formatType(@Nullable final JSType type, @Nullable final PsiElement context, final int options) {
    final DialectOptionHolder dialect = DialectDetector.dialectOfElement(context);

    if (type != null) {
      // ECMAScript 4 dialects ask for the SIMPLE type text; all others, including an unknown
      // dialect, use the CODE form.
      String typeText = type.getTypeText(dialect != null && dialect.isECMA4 ? JSType.TypeTextFormat.SIMPLE : JSType.TypeTextFormat.CODE);

      // Unless bit 8192 is set, the type text is shortened through getShortTypeName.
      typeText = testOption(options, 8192) ? typeText : JSResolveUtil.getShortTypeName(typeText, true);
      return typeText;
    }
    // A missing type prints "any" in TypeScript and "*" in every other dialect.
    return dialect != null && dialect.isTypeScript ? "any" : "*";
  }

  @Nullable
  public static Icon getPropertyIcon(@NotNull JSFunction method, boolean getterAndSetterMerged) {
    // The static check is done up front because it selects between the static and instance variant
    // of each icon below.
    boolean isStatic = (method.getAttributeList() != null) && method.getAttributeList().hasModifier(JSAttributeList.ModifierType.STATIC);

    if (method.getKind() == JSFunction.FunctionKind.GETTER) {
      final JSClass containingClass = JSUtils.getMemberContainingClass(method);
      // With merging enabled, a getter whose containing class also declares a setter of the same
      // name gets the read-write icon; otherwise the getter is read-only.
      if (getterAndSetterMerged && containingClass != null &&
          containingClass.findFunctionByNameAndKind(method.getName(), JSFunction.FunctionKind.SETTER) != null) {
        return isStatic ? AllIcons.Nodes.PropertyReadWriteStatic : AllIcons.Nodes.PropertyReadWrite;
      }
      return isStatic ? AllIcons.Nodes.PropertyReadStatic : AllIcons.Nodes.PropertyRead;
    } else if (method.getKind() == JSFunction.FunctionKind.SETTER) {
      return isStatic ? AllIcons.Nodes.PropertyWriteStatic : AllIcons.Nodes.PropertyWrite;
    }

    // Functions that are neither getters nor setters get no property icon.
    return null;
  }

  public static String formatVisibility(final JSAttributeList.AccessType accessType, @Nullable PsiElement context) {
    final String visibility = JSVisibilityUtil.accessTypeToKeyword(
      accessType,
      context != null ? DialectDetector.dialectOfElement(context) : null
    );
    // An empty or null keyword yields "" instead of looking up a bundle key with an empty suffix.
    if (StringUtil.isEmpty(visibility)) return "";
    final String properyName = "javascript.visibility." + visibility;
    return JSBundle.message(properyName);
  }

  public static String formatVisibility(final JSAttributeList.AccessType accessType) {
    return formatVisibility(accessType, null);
  }

  public static String formatVisibility(@NotNull PsiElement element) {
    // Precondition: element must implement JSAttributeListOwner, otherwise the cast throws; an
    // element without an attribute list yields "".
    final JSAttributeList attributeList = ((JSAttributeListOwner)element).getAttributeList();
    return (attributeList == null) ? "" : formatVisibility(attributeList.getAccessType(), element);
  }

  public static String getFunctionLongDescription(JSFunction jsFunction,
                                                  boolean includePackage,
                                                  boolean htmlEmphasize,
                                                  boolean parameters,
                                                  @Nullable JSClass parentClassOverride) {
    // Flags: 1 shows the name, 0x100 adds the parameter list, and 0x1000 (4096) adds the
    // containing class prefix, only for class members and only when includePackage is true.
    int flags = 1;
    if (parameters) flags |= 0x100;
    final boolean method = JSUtils.getMemberContainingClass(jsFunction) != null;

    if (includePackage && method) flags |= 0x1000;

    // Parameters are formatted with option 2, so typed dialects show types and untyped ones fall
    // back to names; a member might render as "Foo.bar(int, String)".
    String s = JSFormatUtil.formatMethod(jsFunction, flags, 2, parentClassOverride);
    if (htmlEmphasize) s = StringUtil.htmlEmphasize(s);

    // Class members are described by kind: getters and setters as properties, constructors
    // separately, everything else as methods.
    if (method) {
      if (jsFunction.getKind()== JSFunction.FunctionKind.GETTER || jsFunction.getKind()== JSFunction.FunctionKind.SETTER)
        return JSBundle.message("property.description", s);
      else if (jsFunction.getKind() == JSFunction.FunctionKind.CONSTRUCTOR)
        return JSBundle.message("constructor.description", s);
      else return JSBundle.message("method.description", s);
    }
    if (includePackage) {
      // For a non-member function the enclosing class can still come from the override or from
      // context; formatClass with option 1 gives its simple name.
      final JSClass aClass = parentClassOverride != null ? parentClassOverride : JSResolveUtil.getClassOfContext(jsFunction);

      if (aClass != null) {
        String containerClassName = JSFormatUtil.formatClass(aClass, 1);
        if (htmlEmphasize) containerClassName = StringUtil.htmlEmphasize(containerClassName);
        return JSBundle.message("function.in.class.description", s, containerClassName);
      }
    }

    // Without a class, a file-local symbol is described as an inner function, anything else as a
    // plain function.
    if (ActionScriptResolveUtil.isFileLocalSymbol(jsFunction)) return JSBundle.message("inner.function.description", s);
    return JSBundle.message("function.description", s);
  }

  public static String getVariableLongDescription(JSVariable jsVariable, boolean includePackage, boolean htmlEmphasize, @Nullable JSClass parentClassOverride) {
    int flags = 1;
    final boolean method = JSUtils.getMemberContainingClass(jsVariable) != null;

    // Same flag rule as for functions, minus the parameter bit; the variable is formatted by name
    // only.
    if (includePackage && method) flags |= 0x1000;

    String s = JSFormatUtil.formatField(jsVariable, flags, parentClassOverride);
    if (htmlEmphasize) s = StringUtil.htmlEmphasize(s);

    if (method) {
      // Inside a class the const flag chooses between a constant and a field message.
      return JSBundle.message(jsVariable.isConst() ? "constant.description":"field.description", s);
    } else if (includePackage) {
      final JSClass aClass = parentClassOverride != null ? parentClassOverride : JSResolveUtil.getClassOfContext(jsVariable);

      if (aClass != null) {
        String containerClassName = JSFormatUtil.formatClass(aClass, 1);
        if (htmlEmphasize) containerClassName = StringUtil.htmlEmphasize(containerClassName);
        return JSBundle.message(jsVariable.isConst() ? "constant.in.class.description":"variable.in.class.description", s, containerClassName);
      }
    }

    String key;
    // Parameters are checked first, so a parameter never gets an inner or const variant even if it
    // is file-local.
    if (jsVariable instanceof JSParameter) key = "parameter.description";
    else if (ActionScriptResolveUtil.isFileLocalSymbol(jsVariable)) key = jsVariable.isConst() ? "inner.constant.description" : "inner.variable.description";
    else key = jsVariable.isConst() ? "constant.description" : "variable.description";
    return JSBundle.message(key, s);
  }

  public static String formatPackage(final String packageQualifiedName) {
    // Precondition: the name must be non-null; an empty name selects the top-level package
    // message.
    return packageQualifiedName.length() > 0 ?
           JSBundle.message("package.description", packageQualifiedName) :
           JSBundle.message("top.level.package");
  }

  // advances past siblings accepted by the filter, looking through single whitespace elements
  public static PsiElement findInsertionPlaceStartingFrom(PsiElement anchor,boolean isWhiteSpacePreceeding, Function<PsiElement,Boolean> elementFilter) {
    // When the anchor is whitespace that precedes the insertion area, the element right after it
    // is tested first and becomes the anchor if accepted.
    if (isWhiteSpacePreceeding && anchor instanceof PsiWhiteSpace) {
      PsiElement nextSibling = anchor.getNextSibling();
      if (elementFilter.fun(nextSibling)) anchor = nextSibling;
    }
    while (true){
      final PsiElement nextSibling = anchor.getNextSibling();
      // One whitespace sibling is looked through; the filter may receive null at the end of the
      // sibling list, so it must accept a null argument.
      PsiElement skipAnchor = nextSibling instanceof PsiWhiteSpace ? nextSibling.getNextSibling():nextSibling;

      if (elementFilter.fun(skipAnchor)) anchor = skipAnchor;
      else {
        // Trace: siblings A, ws, B (accepted), ws, C (rejected) starting from A move the anchor to
        // B, then to the whitespace after B, which is returned. At the end of the list the anchor
        // stays unchanged.
        if (nextSibling != null) anchor = nextSibling;
        break;
      }
    }
    return anchor;
  }

  @NotNull
  public static String getAnonymousName(final PsiElement psiElement) {
    final PsiElement parent = psiElement.getParent();
    // A nameless element that is the value of a default export gets the default-member name
    // instead of the anonymous placeholder.
    if (parent instanceof ES6ExportDefaultAssignment) {
      return DEFAULT_MEMBER_NAME;
    }
    return ANONYMOUS_ELEMENT_PRESENTATION;
  }

  public static String formatEntityDescription(@NotNull PsiElement element, @Nullable final String name) {
    return formatEntityDescription(element, name, false);
  }

  public static String formatEntityDescription(@NotNull PsiElement element, @Nullable final String name, final boolean shouldShowParameters) {
    String description = "";

    final String nameResolved;
    final boolean uninitializedName;

    if (name == null) {
      uninitializedName = true;
      // The empty name only keeps the messages below from receiving null; the trim at the end
      // removes the spaces it may leave.
      nameResolved = ""; // just non-null
    } else {
      uninitializedName = false;
      nameResolved = name;
    }


    if (element instanceof JSPackageWrapper || element instanceof JSPackageStatement) {
      final String packageQualifiedName = ((JSQualifiedNamedElement)element).getQualifiedName();
      // A package without a qualified name is treated as the top-level package.
      description = formatPackage(packageQualifiedName != null ? packageQualifiedName : "");
    } else {

      // The enum test precedes the JSClass test, so enums keep their own message.
      if (element instanceof TypeScriptEnum) {
        description = JSBundle.message("enum.description", nameResolved);

      } else if (element instanceof JSClass) {
        description = JSBundle.message(((JSClass)element).isInterface() ? "interface.description" : "class.description", nameResolved);

      } else if (element instanceof JSFunction) {
        // Functions and variables ignore the passed name; their descriptions are built from the
        // element itself, without package or emphasis.
        description = getFunctionLongDescription((JSFunction)element, false, false, shouldShowParameters, null);

      } else if (element instanceof JSVariable) {
        description = getVariableLongDescription((JSVariable)element, false, false, null);
      }
    }


    // Element kinds not matched above produce "", and trimming happens only when the name was
    // null.
    return uninitializedName ? description.trim() : description;
  }
}
