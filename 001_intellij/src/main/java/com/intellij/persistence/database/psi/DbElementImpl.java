/*
 * Base class for fake PSI elements that model database objects as a tree linked through
 * getDbParent and getDbChildren. Renaming, source navigation, validity and equality all consult
 * the optional delegate returned by getDelegate, which is null here and set by subclasses. Lookups
 * such as getDbManager, getDataSource and getDocumentation climb the parent chain, so a root
 * element must override the lookups it answers or they throw AssertionError. Text is the DDL that
 * DdlBuilder generates for the element.
 */
package com.intellij.persistence.database.psi;

import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.database.DatabaseElementInfo;
import com.intellij.persistence.database.DbUtil;
import com.intellij.persistence.database.DdlBuilder;
import com.intellij.persistence.database.view.DatabaseView;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.RenameableFakePsiElement;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DbElementImpl extends RenameableFakePsiElement implements DbElement {
  protected DbElementImpl(PsiFile containingFile) {
    super(containingFile);
  }

  @Nullable
  public abstract DbElement getDbParent();

  /**
   * The DDL is generated again on every call, so callers that need the text repeatedly should keep
   * the result.
   */
  public String getText() {
    return new DdlBuilder().element(this).generate();
  }

  @NotNull
  public abstract List<? extends DbElement> getDbChildren();

  public boolean isCaseSensitive() {
    return false;
  }

  public PsiElement getParent() {
    return getDbParent();
  }

  public String getTypeName() {
    return getType().getName();
  }

  /**
   * Database children are exposed only through getDbChildren, acceptChildren and
   * processDeclarations, so generic PSI traversal of getChildren stops at this element.
   */
  @NotNull
  @Override
  public PsiElement[] getChildren() {
    return PsiElement.EMPTY_ARRAY;
  }

  /**
   * A PSI delegate renames itself and its result is returned; any other delegate leaves the rename
   * to the superclass.
   */
  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    Object delegate = getDelegate();
    if (delegate instanceof PsiNamedElement) {
      return ((PsiNamedElement)delegate).setName(name);
    }
    return super.setName(name);
  }

  public void acceptChildren(@NotNull PsiElementVisitor visitor) {
    for (DbElement child : getDbChildren()) {
      child.accept(visitor);
    }
  }

  @Nullable
  public Object getDelegate() {
    return null;
  }

  public boolean canNavigate() {
    return true;
  }

  /**
   * Unlike canNavigate, source navigation is possible only when the delegate is Navigatable and
   * reports that it can reach source.
   */
  public boolean canNavigateToSource() {
    Object delegate = getDelegate();
    return delegate instanceof Navigatable && ((Navigatable)delegate).canNavigateToSource();
  }

  public void navigate(boolean requestFocus) {
    DatabaseView.select(this, requestFocus);

  }

  /**
   * Each step prepends, so the output reads from the root down; for a child C of parent P, P's
   * line comes before C's line, and the walk stops at the first parent that is not a DbElement.
   */
  @Override
  public String getDocumentation() {
    StringBuilder sb = new StringBuilder();
    DbElement cur = this;
    while (cur != null) {
      sb.insert(0, "<b>" + cur.getTypeName() + ":</b> " + cur.getName() + "<br>");
      cur = cur.getParent() instanceof DbElement ? (DbElement)cur.getParent() : null;
    }
    return sb.toString();
  }

  /**
   * A data source element uses the superclass location; any other element shows its parent's
   * qualified name followed by its data source's name in parentheses.
   */
  public String getLocationString() {
    DbElementType type = getType();
    if (type == DbDataSourceElementImpl.TYPE) {
      return super.getLocationString();
    }
    return DbUtil.getQualifiedName(getDbParent()) + " (" + getDataSource().getName() + ")";
  }

  protected void checkValid() {
    assert isValid(): "not valid";
  }

  /**
   * A delegate that is not a PsiElement cannot make the element invalid.
   */
  public boolean isValid() {
    if (!super.isValid()) return false;
    Object delegate = getDelegate();
    if (delegate instanceof PsiElement) {
      if (!((PsiElement)delegate).isValid()) return false;
    }
    return true;
  }

  /**
   * If no ancestor overrides this lookup, the climb reaches an element without a parent and
   * throws.
   */
  public DbPsiManager getDbManager() {
    checkValid();
    DbElement dbParent = getDbParent();
    if (dbParent != null) {
      return dbParent.getDbManager();
    }
    throw new AssertionError("no manager");
  }

  @NotNull
  public DbDataSourceElement getDataSource() {
    DbElement dbParent = getDbParent();
    if (dbParent != null) {
      return dbParent.getDataSource();
    }
    throw new AssertionError("no datasource");
  }

  public int getWeight() {
    return 100;
  }

  /**
   * Every DB child except lastParent is offered to the processor, and scanning stops with false as
   * soon as the processor returns false.
   */
  public boolean processDeclarations(@NotNull PsiScopeProcessor processor,
                                     @NotNull ResolveState state,
                                     PsiElement lastParent,
                                     @NotNull PsiElement place) {
    for (DbElement child : getDbChildren()) {
      if (lastParent != child) {
        if (!processor.execute(child, state)) {
          return false;
        }
      }
    }
    return true;
  }

  public String toString() {
    // Schema and DatabaseElementInfo elements print their qualified name, columns and table keys
    // print their DDL, and all others print their name; a null result becomes an empty string.
    return StringUtil.notNullize(this instanceof DatabaseElementInfo || this instanceof DbSchemaElement
                                 ? DbUtil.getQualifiedName(this)
                                 : this instanceof DbColumnElement || this instanceof DbTableKey
                                   ? getText()
                                   : getName());
  }

  /**
   * Elements of different runtime classes are never equal, and comparing parents repeats the
   * comparison up the whole chain.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DbElementImpl that = (DbElementImpl)o;

    Object delegate = getDelegate();
    if (!Comparing.equal(getName(), that.getName())) return false;
    if (!Comparing.equal(delegate, that.getDelegate())) return false;
    if (!Comparing.equal(getDbParent(), that.getDbParent())) return false;
    return true;
  }

  /**
   * Combines the same three values that equals compares, so equal elements always get equal hash
   * codes.
   */
  public int hashCode() {
    String name = getName();
    Object delegate = getDelegate();
    DbElement parent = getDbParent();

    int result;
    result = (name != null ? name.hashCode() : 0);
    result = 31 * result + (delegate != null ? delegate.hashCode() : 0);
    result = 31 * result + (parent != null ? parent.hashCode() : 0);
    return result;
  }
}
