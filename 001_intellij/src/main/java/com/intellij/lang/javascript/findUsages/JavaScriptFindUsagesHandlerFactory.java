/*
 * Chooses which element a JavaScript find-usages search starts from and which related elements are
 * searched along with it. createFindUsagesHandler first maps a file to the element or class it
 * declares, then passes a function or field through the super member check. It then tries the
 * special cases in order: React prop-types substitution, shorthand properties, destructured
 * variables, ES6 constructor classes and TypeScript declaration mappings. Each case builds a
 * JavaScriptFindUsagesHandler whose secondary elements carry the extra targets. NULL_HANDLER is
 * returned to stop the search, and null is returned when usages cannot be found for the element.
 */
package com.intellij.lang.javascript.findUsages;

import com.intellij.find.FindBundle;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.lang.ecmascript6.psi.ES6Property;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.frameworks.react.ReactUtil;
import com.intellij.lang.javascript.psi.JSDestructuringShorthandedProperty;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.ecmal4.XmlBackedJSClassFactory;
import com.intellij.lang.javascript.psi.impl.JSDestructuringPropertyReference;
import com.intellij.lang.javascript.psi.impl.JSFileImpl;
import com.intellij.lang.javascript.psi.resolve.ActionScriptResolveUtil;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.typescript.psi.TypeScriptDeclarationMappings;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.ElementDescriptionUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlFile;
import com.intellij.usageView.UsageViewTypeLocation;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptFindUsagesHandlerFactory extends FindUsagesHandlerFactory {
  @Override
  public boolean canFindUsages(@NotNull PsiElement element) {
    return JavaScriptFindUsagesProvider.canFindUsages(element);
  }

  @Override
  public FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement element, boolean forHighlightUsages) {
    // Highlighting skips every substitution and dialog and uses the element exactly as given.
    if (forHighlightUsages) {
      return new JavaScriptFindUsagesHandler(element);
    }

    if (element instanceof JSFileImpl) {
      final JSNamedElement mainDeclaredElement = ActionScriptResolveUtil.findMainDeclaredElement((JSFileImpl)element);
      if (mainDeclaredElement != null) element = mainDeclaredElement;
    }
    else if (element instanceof XmlFile) {
      XmlFile xmlFile = (XmlFile)element;
      final JSClass xmlBackedClass = XmlBackedJSClassFactory.getXmlBackedClass(xmlFile);
      if (xmlBackedClass != null) {
        element = xmlBackedClass;
      }
    }

    // When checkSuperMember returns null, the search ends with NULL_HANDLER; otherwise it
    // continues from the element returned, which may be a super member.
    if (element instanceof JSFunction || element instanceof JSField) {
      final JSQualifiedNamedElement element1 = JSSuperMemberUtil.checkSuperMember(
        (JSQualifiedNamedElement)element,
        FindBundle.message("find.usages.dialog.title"),
        FindBundle.message("find.super.method.warning.action.verb")
      );
      if (element1 == null) return FindUsagesHandler.NULL_HANDLER;
      element = element1;
    }

    // Checked after the file and super member substitutions, so it judges the element that will
    // actually be searched.
    if (!canFindUsages(element)) return null;

    if (element instanceof JSProperty) {
      JSImplicitElement implicitElement = ReactUtil.substitutePropTypesPropDeclaration((JSProperty)element);
      if (implicitElement != null) {
        return new JavaScriptFindUsagesHandler(element, implicitElement);
      }
    }

    // For a shorthand property such as { foo }, the value is a reference to foo. Its resolved
    // declaration becomes a secondary element, and an unresolved reference ends the search.
    if (element instanceof ES6Property && ((ES6Property)element).isShorthanded()) {
      JSExpression initializer = ((ES6Property)element).getValue();
      if (initializer instanceof JSReferenceExpression) {
        PsiElement target = ((JSReferenceExpression)initializer).resolve();
        if (target == null) return FindUsagesHandler.NULL_HANDLER;
        return new JavaScriptFindUsagesHandler(element, target);
      }
    }

    // For a variable declared as a shorthand in a destructuring pattern, the dialog offers three
    // choices. Yes replaces the element with the property it reads from, No keeps the variable
    // alone, and Cancel stops the search. A chosen target still goes through the checks below.
    if (element instanceof JSVariable && element.getParent() instanceof JSDestructuringShorthandedProperty) {
      PsiReference destructurePropertyRef = element.getParent().getReference();
      if (destructurePropertyRef instanceof JSDestructuringPropertyReference) {
        PsiElement target = destructurePropertyRef.resolve();
        if (target != null && canFindUsages(target)) {
          String targetElementDescription = ElementDescriptionUtil.getElementDescription(target, UsageViewTypeLocation.INSTANCE);
          int result = Messages.showYesNoCancelDialog(
            element.getProject(),
            JavaScriptBundle.message("javascript.find.usages.destructuring.target.dialog", targetElementDescription),
            JavaScriptBundle.message("javascript.refactoring.searching.usages"),
            JavaScriptBundle.message("javascript.destructuring.initializer", targetElementDescription),
            JavaScriptBundle.message("javascript.destructuring.variable.only"),
            Messages.getCancelButton(),
            Messages.getQuestionIcon()
          );
          if (result == Messages.YES) {
            element = target;
          } else if (result == Messages.CANCEL) {
            return FindUsagesHandler.NULL_HANDLER;
          }
        }
      }
    }

    // Text occurrence search is turned off for elements that ES6PsiUtil maps to a constructor
    // class.
    if (ES6PsiUtil.getES6ConstructorClass(element) != null) {
      return new JavaScriptFindUsagesHandler(element) {
        @Override
        protected boolean isSearchForTextOccurrencesAvailable(@NotNull final PsiElement psiElement, final boolean isSingleFile) {
          return false;
        }
      };
    }

    // Declarations linked by TypeScriptDeclarationMappings are searched as secondary elements; an
    // empty collection falls through to the plain handler.
    if (element instanceof JSQualifiedNamedElement) {
      final Collection<JSQualifiedNamedElement> declarationElements =
        TypeScriptDeclarationMappings.getInstance(element.getProject()).getDeclarationElements((JSQualifiedNamedElement)element);
      if (!declarationElements.isEmpty()) {
        return new JavaScriptFindUsagesHandler(element, declarationElements.toArray(PsiElement.EMPTY_ARRAY));
      }
    }

    return new JavaScriptFindUsagesHandler(element);
  }

  protected static class JavaScriptFindUsagesHandler extends FindUsagesHandler {
    /**
     * Null when built with the single-argument constructor. The varargs constructor stores its
     * array, which is empty rather than null when no extra elements are passed.
     */
    private final PsiElement[] myElements;

    public JavaScriptFindUsagesHandler(final @NotNull PsiElement psiElement) {
      super(psiElement);
      myElements = null;
    }

    public JavaScriptFindUsagesHandler(PsiElement element, PsiElement... elements) {
      super(element);
      myElements = elements;
    }

    @Override
    protected boolean isSearchForTextOccurrencesAvailable(@NotNull final PsiElement psiElement, final boolean isSingleFile) {
      return true;
    }

    @Override
    public @NotNull FindUsagesOptions getFindUsagesOptions(@Nullable DataContext dataContext) {
      return JavaScriptFindUsagesConfiguration.getFindUsagesOptions(getProject(), dataContext);
    }

    /**
     * Returns the extra elements to search alongside the primary one, or an empty array, never
     * null.
     */
    public PsiElement @NotNull [] getSecondaryElements() {
      return myElements != null ? myElements : PsiElement.EMPTY_ARRAY;
    }
  }
}
