/*
 * Wraps a resolved JavaScript test element as a navigation item for lists such as go-to results.
 * The static factory turns an index key into a test name and takes the first file the test-name
 * index returns for that key in the given scope. If that file is a JS file, it asks the name
 * object to find the test element inside it. The item keeps the presentable name, the element and
 * an icon. Its presentation reads the containing file name on demand, and navigation prefers an
 * offset inside a string literal, falling back to the element's own descriptor.
 */
package com.intellij.javascript.testing.navigation;

import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.javascript.testFramework.JsTestFileByTestNameIndex;
import com.intellij.javascript.testFramework.util.JsTestFqn;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsTestNavigationItem implements NavigationItem {
  private final String myName;
  private final PsiElement myElement;
  private final @Nullable Icon myElementIcon;

  /**
   * The presentable name is computed once here, so later presentation never goes back to the name
   * object.
   */
  public JsTestNavigationItem(final @NotNull JsTestFqn fqn, final @NotNull PsiElement element, final @Nullable Icon icon) {
    myName = fqn.getPresentableName();
    myElement = element;
    myElementIcon = icon;
  }

  @Override
  public @Nullable String getName() {
    return myName;
  }

  @Override
  public @Nullable ItemPresentation getPresentation() {
    return new ItemPresentation() {
      @Override
      public @NotNull String getPresentableText() {
        return myName;
      }

      @Override
      public @NotNull String getLocationString() {
        // Read from the element on each call, so the location shown follows the element's current
        // containing file.
        return myElement.getContainingFile().getName();
      }

      @Override
      public @Nullable Icon getIcon(final boolean unused) {
        return myElementIcon;
      }
    };
  }

  @Override
  public void navigate(final boolean requestFocus) {
    // Stays null when the element is not a literal or its file has no virtual file, which sends
    // control to the descriptor fallback below.
    Navigatable navigatable = null;
    if (myElement instanceof JSLiteralExpression) {
      // open just inside the string literal, past its opening quote
      final VirtualFile virtualFile = myElement.getContainingFile().getVirtualFile();
      if (virtualFile != null) {
        // For a literal whose text starts at offset 40, the caret is placed at 41.
        navigatable = PsiNavigationSupport.getInstance().createNavigatable(myElement.getProject(),
                                                                           virtualFile,
                                                                           myElement.getTextOffset() + 1);
      }
    }
    if (navigatable == null) {
      // if failed, better navigate to PsiElement
      navigatable = PsiNavigationSupport.getInstance().getDescriptor(myElement);
    }
    // Guarded because no descriptor may be found; in that case the call does nothing.
    if (navigatable != null) {
      navigatable.navigate(requestFocus);
    }
  }

  @Override
  public boolean canNavigate() {
    return PsiNavigationSupport.getInstance().canNavigate(myElement);
  }

  @Override
  public boolean canNavigateToSource() {
    // Source navigation is allowed exactly when plain navigation is.
    return canNavigate();
  }

  /**
   * Returns null when the key cannot be parsed into a test name, when no file in scope has the
   * key, when the first file is not a JS file, or when the test element is not found in it. Only
   * the first indexed file is examined, even if several files contain the test.
   */
  public static @Nullable JsTestNavigationItem tryCreate(final @NotNull String indexKey,
                                                         final @NotNull Project project,
                                                         final @NotNull GlobalSearchScope searchScope) {
    final JsTestFqn fqn = JsTestFileByTestNameIndex.toFqn(indexKey);
    if (fqn == null) {
      return null;
    }
    final Collection<VirtualFile> files = JsTestFileByTestNameIndex.findFilesByKey(indexKey, searchScope);
    final VirtualFile firstFile = ContainerUtil.getFirstItem(files);
    if (firstFile == null) {
      return null;
    }

    final PsiFile psiFile = PsiManager.getInstance(project).findFile(firstFile);
    if (psiFile instanceof JSFile jsFile) {
      final PsiElement element = fqn.findNavigationElement(jsFile);
      if (element != null) {
        return new JsTestNavigationItem(fqn, element, getIcon(element));
      }
    }

    return null;
  }

  /**
   * Prefers the containing file's icon and falls back to the element's own icon only when the file
   * gives none.
   */
  private static @Nullable Icon getIcon(final @NotNull PsiElement element) {
    Icon icon = element.getContainingFile().getIcon(0);
    return icon != null ? icon : element.getIcon(0);
  }
}
