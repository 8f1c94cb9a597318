/*
 * Supplies Tailwind documentation for class names in CSS `@apply` rules, in HTML
 * `class`/`className` attribute values, in JavaScript strings that carry a CSS class reference,
 * and for completion popup items. `getCustomDocumentationElement` and
 * `getDocumentationElementForLookupItem` wrap either the class name under the caret or the
 * selected LSP completion item in a `TailwindFakeCssClass`. `generateDoc` later receives that
 * element and asks the first LSP server descriptor for text. It prefers the completion item's
 * documentation and falls back to the server's hover information. Both the caret path and
 * `generateDoc` check that the file belongs to a Tailwind project.
 */
package com.intellij.tailwind.documentation;

import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression;
import com.intellij.lsp.LspServerDescriptor;
import com.intellij.lsp.LspServerManager;
import com.intellij.lsp.data.LspCompletionItem;
import com.intellij.lsp.methods.HoverMethod;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssAtRule;
import com.intellij.psi.css.impl.util.completion.CssClassOrIdReferenceCompletionContributor;
import com.intellij.psi.css.resolve.CssClassOrIdReference;
import com.intellij.psi.css.resolve.HtmlCssClassOrIdReference;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.tailwind.util.TailwindUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.eclipse.lsp4j.MarkupContent;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.patterns.PlatformPatterns.psiElement;
import static com.intellij.patterns.StandardPatterns.or;
import static com.intellij.patterns.StandardPatterns.string;
import static com.intellij.psi.css.impl.CssElementTypes.CSS_SEMICOLON;
import static com.intellij.psi.xml.XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN;

public class TailwindDocumentationProvider implements DocumentationProvider {

  /**
   * Matches an XML attribute value token whose grandparent is a `class` or `className` attribute
   * and which also fits the platform pattern for HTML class-or-id references.
   */
  private static final ElementPattern<PsiElement> CLASS_ATTRIBUTE_PATTERN =
    psiElement(XML_ATTRIBUTE_VALUE_TOKEN)
      .withSuperParent(2, psiElement(XmlAttribute.class).withName(string().oneOf("class", "className")))
      .with(CssClassOrIdReferenceCompletionContributor.HTML_CLASS_OR_ID_REFERENCE_PATTERN);

  /**
   * Matches a JS string literal token or template part whose parent expression carries a
   * `CssClassOrIdReference`.
   */
  private static final @NotNull ElementPattern<PsiElement> JS_STRING_WITH_CSS_REF_PATTERN =
    or(psiElement(JSTokenTypes.STRING_LITERAL).withParent(
      psiElement(JSLiteralExpression.class)
        .withReference(CssClassOrIdReference.class)),
       psiElement(JSTokenTypes.STRING_TEMPLATE_PART).withParent(
         psiElement(JSStringTemplateExpression.class)
           .withReference(CssClassOrIdReference.class)));

  @Override
  public @Nullable PsiElement getDocumentationElementForLookupItem(PsiManager psiManager,
                                                                   Object object,
                                                                   PsiElement element) {
    // Only LSP completion items with a non-null element get a documentation element. The fake
    // class then spans the element's whole text.
    if (object instanceof LspCompletionItem && element != null) {
      return new TailwindFakeCssClass((LspCompletionItem)object, element);
    }
    return null;
  }

  @Override
  public @Nullable PsiElement getCustomDocumentationElement(@NotNull Editor editor,
                                                            final @NotNull PsiFile file,
                                                            @Nullable PsiElement contextElement,
                                                            int targetOffset) {
    VirtualFile virtualFile = file.getVirtualFile();
    if (contextElement == null || virtualFile == null || !TailwindUtil.isTailwindProject(file.getProject(), virtualFile)) {
      return null;
    }

    // Inside `@apply` the caret element is a token of the at-rule, so its parent is tested rather
    // than the element itself.
    PsiElement ancestor = contextElement.getParent();
    if (ancestor instanceof CssAtRule && "@apply".equals(((CssAtRule)ancestor).getName())) {

      // `targetOffset > 0` keeps the `targetOffset - 1` lookup below from reaching a negative
      // offset.
      if (targetOffset > 0 && targetOffset == contextElement.getTextRange().getStartOffset() &&
          (contextElement instanceof PsiWhiteSpace || contextElement.getNode().getElementType() == CSS_SEMICOLON)) {
        // the caret is right after a class name, e.g. `@apply p-4|;`,
        // so take the element before the whitespace or semicolon
        contextElement = file.findElementAt(targetOffset - 1);
      }

      if (contextElement == null || !TailwindUtil.canBeTailwindCssClassNamePart(contextElement)) {
        return null;
      }

      // A class such as `hover:p-4` can span several tokens, so the range runs from the start of
      // its first token to the end of its last.
      PsiElement firstElementInClass = TailwindUtil.getFirstElementInTailwindClassName(contextElement);
      PsiElement lastElementInClass = TailwindUtil.getLastElementInTailwindClassName(contextElement);

      int rangeStart = firstElementInClass.getStartOffsetInParent();
      int rangeEnd = lastElementInClass.getStartOffsetInParent() + lastElementInClass.getTextLength();

      // Returns null instead of letting `substring` throw on an inverted range or one past the
      // at-rule's text.
      if (rangeStart > rangeEnd || rangeEnd > ancestor.getTextLength()) {
        return null;
      }

      String cssClassNameText = ancestor.getText().substring(rangeStart, rangeEnd);
      return new TailwindFakeCssClass(cssClassNameText, ancestor, TextRange.create(rangeStart, rangeEnd));
    }
    else if (CLASS_ATTRIBUTE_PATTERN.accepts(contextElement)) {
      // The reference is looked up at the caret offset, so an attribute holding `p-4 m-2` yields
      // only the class under the caret, with its range inside the value token.
      HtmlCssClassOrIdReference reference = CssClassOrIdReferenceCompletionContributor.getCssClassOrIdReference(targetOffset, file);
      return reference != null ? new TailwindFakeCssClass(reference.getCanonicalText(), contextElement, reference.getRangeInElement()) : null;
    }
    else if (JS_STRING_WITH_CSS_REF_PATTERN.accepts(contextElement)) {
      // Any reference at the caret other than a CSS class-or-id reference yields no element.
      PsiReference reference = file.findReferenceAt(targetOffset);
      return reference instanceof CssClassOrIdReference
             ? new TailwindFakeCssClass(reference.getCanonicalText(), contextElement, reference.getRangeInElement())
             : null;
    }
    return null;
  }

  @Override
  public @Nullable List<String> getUrlFor(PsiElement psiElement, PsiElement originalElement) {
    // An empty list marks fake classes as having no external URL. Null leaves other elements
    // alone.
    if (psiElement instanceof TailwindFakeCssClass) {
      return Collections.emptyList();
    }
    return null;
  }

  @Override
  public @Nullable @Nls String generateDoc(PsiElement psiElement, @Nullable PsiElement originalElement) {
    // Documentation is produced only off the dispatch thread, because the steps below make LSP
    // server requests.
    if (ApplicationManager.getApplication().isDispatchThread()) return null;
    if (!(psiElement instanceof TailwindFakeCssClass)) {
      return null;
    }

    VirtualFile contextFile = ((TailwindFakeCssClass) psiElement).getContainingFile().getVirtualFile();
    // Repeats the project check, since elements built by the lookup-item path were not checked.
    if (!TailwindUtil.isTailwindProject(psiElement.getProject(), contextFile)) return null;

    // Only the first server descriptor is consulted. No server means no documentation.
    LspServerDescriptor serverDescriptor = ContainerUtil.getFirstItem(LspServerManager.getServerDescriptors(psiElement));
    if (serverDescriptor == null) return null;
    return generateLspBasedDocumentation(serverDescriptor, ((TailwindFakeCssClass) psiElement));
  }

  private static @NlsSafe @Nullable String generateLspBasedDocumentation(@NotNull LspServerDescriptor serverDescriptor,
                                                                          @NotNull TailwindFakeCssClass tailwindClass) {
    // Elements from completion carry an item that is first resolved through the server to fill in
    // its documentation.
    LspCompletionItem completionItem = tailwindClass.getCompletionItem();
    if (completionItem != null) {
      LspCompletionItem resolvedCompletionItem = serverDescriptor.getResolvedCompletionItem(completionItem);
      Either<String, MarkupContent> docInfo = resolvedCompletionItem.getCompletionItem().getDocumentation();
      if (docInfo != null) {
        if (docInfo.isLeft()) {
          String result = docInfo.getLeft();
          // A plain-string doc of the form `rgb(...)` is replaced by the item's detail when one
          // exists.
          if (result.startsWith("rgb(") && result.endsWith(")") && resolvedCompletionItem.getDetail() != null) {
            return resolvedCompletionItem.getDetail();
          }
          return new HtmlBuilder().append(result).wrapWithHtmlBody().toString();
        }
        else if (docInfo.isRight()) {
          // Markup content is converted to HTML by the hover helper.
          return HoverMethod.markupContentToHtml(docInfo.getRight());
        }
      }
      // With no documentation the detail is used, and an empty detail becomes null.
      return StringUtil.nullize(resolvedCompletionItem.getDetail());
    }
    else {
      // Elements from the caret path have no completion item, so the server is asked for hover
      // information at the fake element. An empty answer becomes null.
      return StringUtil.nullize(serverDescriptor.getHoverInformation(tailwindClass));
    }
  }
}
