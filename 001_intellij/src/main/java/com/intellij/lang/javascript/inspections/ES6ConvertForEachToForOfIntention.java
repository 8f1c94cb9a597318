/*
 * Offers an editor action that rewrites a call such as `xs.forEach(cb)` into a `for (const item of
 * xs)` loop. MyParser starts from the caret element, climbs to the enclosing call and records the
 * qualifier, the callback (inline, or resolved from a reference), its parameter count and its
 * first parameter. isAvailable only asks whether that parse is valid. invoke parses again, then
 * fixImpl builds the loop from text, puts in the qualifier as the collection, and has replaceBody
 * fill the body, either with a call to the named callback or with the inline callback's own
 * statements and its returns rewritten. The finished loop then replaces the call's statement, or
 * the call itself.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.lang.javascript.JSBundle;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.intentions.ES6CoolRefactoring;
import com.intellij.lang.javascript.intentions.JSFunctionsHelper;
import com.intellij.lang.javascript.intentions.JavaScriptIntention;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class ES6ConvertForEachToForOfIntention extends JavaScriptIntention implements ES6CoolRefactoring {
  /**
   * Reads the caret element once in the constructor; each field stays null, zero or false unless
   * the checks get that far, so the getters are meaningful only when isValid is true.
   */
  private static class MyParser {
    private final PsiElement myElement;
    private JSParameter myForEachParameter;
    private JSFunction myHook;
    private int myHookArgNum;
    private JSExpression myQualifier;
    private JSReferenceExpression myHookReference;
    private boolean myIsValid;

    public MyParser(@NotNull PsiElement element) {
      final PsiElement _element = findFunctionCall(element);

      // Holds the call found by findFunctionCall, or whatever that search returned when it found
      // no call; it is assigned before any check can return early.
      myElement = _element;
      if (!(_element instanceof JSCallExpression)) return;
      final JSCallExpression call = (JSCallExpression) _element;
      final JSExpression method = call.getMethodExpression();
      final JSExpression[] arguments = call.getArguments();
      if (!(method instanceof JSReferenceExpression)) return;
      // Only the method name is checked, not the qualifier's type, so any object with a forEach
      // method qualifies.
      if (!"forEach".equals(((JSReferenceExpression) method).getReferenceName())) return;
      if (!checkArguments(arguments)) return;
      // A bare `forEach(cb)` with no qualifier is rejected, because the loop needs an expression
      // to iterate over.
      if (!checkQualifier(((JSReferenceExpression) method).getQualifier())) return;
      myIsValid = true;
    }

    public String getNewForParameterName() {
      // Used only when the callback declares no parameters; JSChangeUtil derives a fresh name from
      // "item", with the callback as context.
      return JSChangeUtil.generateNewVarName("item", myHook);
    }

    private static final TokenSet PRIMITIVES = TokenSet.create(JSTokenTypes.DOT, JSTokenTypes.ELVIS, JSElementTypes.DOT_SHARP, JSTokenTypes.COMMA, JSTokenTypes.LBRACKET, JSTokenTypes.RBRACKET, JSTokenTypes.LPAR, JSTokenTypes.RPAR);

    /**
     * Climbs from a token to the call it belongs to: punctuation or an operator moves to its
     * parent, an identifier to its parent, a literal token to its literal expression, then out
     * through non-reference expressions. The first reference reached must sit under a call, found
     * through getTopReferenceParent. For example, a caret on `forEach` in `a.forEach(f)` reaches
     * the reference `a.forEach`, whose parent is the call. Anything else yields null.
     */
    private static PsiElement findFunctionCall(PsiElement element) {
      if (element instanceof JSCallExpression) return element;
      if (PRIMITIVES.contains(element.getNode().getElementType()) || JSTokenTypes.OPERATIONS.contains(element.getNode().getElementType())) {
        element = element.getParent();
      }
      if (element.getNode().getElementType() == JSTokenTypes.IDENTIFIER) {
        element = element.getParent();
      }
      if (JSTokenTypes.LITERALS.contains(element.getNode().getElementType())) {
        if (element.getParent() instanceof JSLiteralExpression) {
          element = element.getParent();
        }
      }
      // The loop stops at the first reference or at the first node that is not an expression; the
      // latter ends in null.
      while (element instanceof JSExpression && !(element instanceof JSReferenceExpression)) {
        element = element.getParent();
      }
      if (element instanceof JSReferenceExpression) {
        PsiElement call = JSResolveUtil.getTopReferenceParent(element);
        if (call instanceof JSCallExpression) {
          return call;
        }
      }
      return null;
    }

    @NotNull
    public PsiElement getElement() {
      return myElement;
    }

    public JSParameter getForEachParameter() {
      return myForEachParameter;
    }

    public JSFunction getHook() {
      return myHook;
    }

    public boolean isValid() {
      return myIsValid;
    }

    public JSExpression getQualifier() {
      return myQualifier;
    }

    public JSReferenceExpression getHookReference() {
      return myHookReference;
    }

    public int getHookArgNum() {
      return myHookArgNum;
    }

    private boolean checkQualifier(JSExpression qualifier) {
      if (qualifier == null) return false;
      myQualifier = qualifier;
      return true;
    }

    /**
     * Accepts exactly one argument: either a reference that resolves to a valid JSFunction, or an
     * inline function. For example, `xs.forEach((x, i) => log(x))` is accepted, but `(x, i) =>
     * log(i)` is rejected, because the loop has no index to give.
     */
    private boolean checkArguments(JSExpression[] arguments) {
      if (arguments.length != 1) return false;
      if (arguments[0] instanceof JSReferenceExpression) {
        myHookReference = (JSReferenceExpression) arguments[0];
        PsiElement resolve = myHookReference.resolve();
        if (resolve == null || !resolve.isValid() || !(resolve instanceof JSFunction)) return false;
        myHook = (JSFunction) resolve;
      } else if (!(arguments[0] instanceof JSFunction)) return false;
      else myHook = (JSFunction) arguments[0];
      JSParameter[] parameters = myHook.getParameterVariables();
      myHookArgNum = parameters.length;
      // forEach supplies at most item, index and array, so a callback declaring more parameters
      // cannot be mapped.
      if (myHookArgNum > 3) return false;
      // An inline callback that reads its array parameter cannot be moved into the loop.
      if (myHookArgNum == 3 && myHookReference == null && ReferencesSearch.search(parameters[2], new LocalSearchScope(myHook)).findFirst() != null) return false;
      if (myHookArgNum >= 1) {
        myForEachParameter = parameters[0];
      }
      // This check also runs for a named callback's declaration; replaceBody then passes -1 in the
      // index position, which is harmless only because the index is unused.
      if (myHookArgNum >= 2) {
        return ReferencesSearch.search(parameters[1], new LocalSearchScope(myHook)).findFirst() == null;// the element index must not be used
      }
      return true;
    }
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {

    // Besides the base checks, the file must support ES6, and the element must be in a JS file or
    // inside embedded JS content.
    if (!super.isAvailable(project, editor, element)) return false;
    if (!ES6CoolRefactoring.isEs6Compatible(element)) return false;
    if (!(element.getContainingFile() instanceof JSFile) &&
      PsiTreeUtil.getParentOfType(element, JSEmbeddedContent.class, false) == null) return false;
    return new MyParser(element).isValid();
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {

    // A fresh parse is done here; nothing is kept from isAvailable.
    final MyParser parser = new MyParser(element);

    if (!parser.isValid()) return;

    fixImpl(parser);
  }

  private static void fixImpl(@NotNull MyParser parser) {

    // The first callback parameter is reused as the loop variable, so the moved body's references
    // to it still bind.
    final String parameter = parser.getForEachParameter() != null ? parser.getForEachParameter().getText() : parser.getNewForParameterName();
    final Project project = parser.getHook().getProject();
    final String text = String.format("for (const %s of arr) {}", parameter);
    // The template is parsed with the original call as context so that it matches the surrounding
    // language and file.
    final JSForInStatement forInStatement =
      JSChangeUtil.createStatementFromTextWithContext(text, parser.myElement).getPsi(JSForInStatement.class);
    assert forInStatement != null;
    // The qualifier goes in before the body is built, because replaceBody reads the loop's body
    // and the file from forInStatement.
    forInStatement.getCollectionExpression().replace(parser.getQualifier());
    replaceBody(project, parser, forInStatement, parameter);
    // An expression-statement call is replaced whole, taking its semicolon with it; a call nested
    // in a larger expression is replaced on its own.
    if (parser.getElement().getParent() instanceof JSStatement) {
      parser.getElement().getParent().replace(forInStatement);
    }
    else {
      parser.getElement().replace(forInStatement);
    }
  }

  private static void replaceBody(Project project, @NotNull MyParser parser, JSForInStatement forInStatement, String parameter) {

    assert forInStatement.getBody() instanceof JSBlockStatement;
    if (parser.getHookReference() != null) {
      // Named callback: the body becomes a single call whose arity follows the callback's
      // declaration. For example, with `function f(a, b, c)` and `xs.forEach(f)`, the body is
      // `f(a, -1, xs);`.
      final StringBuilder text = new StringBuilder("{\n").append(parser.getHookReference().getText()).append("(").append(parameter);
      if (parser.getHookArgNum() > 1) text.append(", -1");
      // The qualifier's text is copied, so it is evaluated again on each iteration.
      if (parser.getHookArgNum() > 2) text.append(", ").append(parser.getQualifier().getText());
      text.append(");\n}");
      final JSBlockStatement newBlock =
        JSChangeUtil.createStatementFromTextWithContext(text.toString(), parser.myElement).getPsi(JSBlockStatement.class);
      forInStatement.getBody().replace(newBlock);
    } else {
      // Inline callback: its statements move into the loop body. A return left there would exit
      // the enclosing function rather than end one iteration, so each return is rewritten.
      JSStatement hook = JSFunctionsHelper.moveFunctionBody(parser.getHook(), (JSBlockStatement)forInStatement.getBody());
      // findChildrenOfType collects returns at any depth, including those inside nested functions,
      // which is why the filter below is needed.
      final Collection<JSReturnStatement> returnStatements = PsiTreeUtil.findChildrenOfType(hook, JSReturnStatement.class);
      for (JSReturnStatement statement : returnStatements) {
        // Returns that belong to a function nested in the callback stay with that function.
        final JSFunction owner = PsiTreeUtil.getParentOfType(statement, JSFunction.class);
        // Ancestry is tested against the loop, so a function enclosing the whole loop does not
        // count as an owner.
        if (owner != null && PsiTreeUtil.isAncestor(forInStatement, owner, true)) continue;
        final JSExpression expression = statement.getExpression();
        final boolean last = isLastInBody(statement, forInStatement);
        final String semicolon = JSCodeStyleSettings.getSemicolon(forInStatement.getContainingFile());
        // Returns of nothing, a name or a literal have no side effect, so a trailing one is
        // dropped and any other one becomes continue. The newline eraser is created before the
        // delete, which lets it tidy the whitespace afterwards.
        if (expression == null ||
            expression instanceof JSReferenceExpression ||
            expression instanceof JSLiteralExpression ||
            expression instanceof JSArrayLiteralExpression) {
          // For example, `x => { if (!x) return; log(x); }` becomes `if (!x) continue; log(x);`,
          // and a final bare `return;` is simply removed.
          if (last) {
            final NewLineEraser eraser = new NewLineEraser(statement);
            statement.delete();
            eraser.process();
          } else {
            statement.replace(
              JSChangeUtil.createStatementFromTextWithContext("continue" + semicolon, parser.myElement).getPsi(JSStatement.class)
            );
          }
        } else {
          // Other return values may have side effects, so each one is kept as an expression
          // statement using the file's semicolon style, followed by continue unless trailing.
          final String text = last ? expression.getText() + semicolon
                                   : "{\n" + expression.getText() + semicolon + "\ncontinue" + semicolon + "\n}";
          statement.replace(
            JSChangeUtil.createStatementFromTextWithContext(text, parser.myElement).getPsi(JSStatement.class)
          );
        }
      }
    }
  }

  /**
   * True only for a return placed directly in the loop's block with no statement after it; a
   * return at the end of a nested if is not last, so it gets a continue.
   */
  private static boolean isLastInBody(JSReturnStatement statement, JSForInStatement forInStatement) {
    return statement.getParent() == forInStatement.getBody() &&
           PsiTreeUtil.getNextSiblingOfType(statement, JSStatement.class) == null;
  }

  @NotNull
  @Override
  public String getText() {
    // The action's menu text comes from the JavaScript message bundle.
    return JSBundle.message("js.convert.for.each.to.for.of.intention.text");
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return JSBundle.message("js.convert.for.each.to.for.of.intention.family");
  }
}
