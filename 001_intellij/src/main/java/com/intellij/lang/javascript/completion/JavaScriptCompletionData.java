/*
 * Supplies JavaScript code completion variants to the CompletionData framework by registering
 * three position-based variants. Positions after "." or "::" get member variants. Positions inside
 * comments or JSDoc tags get tag names or reference variants. All other positions get keyword
 * lists chosen by dialect and syntactic parent. All three share one JSInsertHandler, which after
 * insertion settles the tail, may add "()", "[]" or ":", moves the caret, triggers member or
 * parameter popups and may add an import for a qualified name.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.TailTypeEx;
import com.intellij.codeInsight.completion.CompletionContext;
import com.intellij.codeInsight.completion.CompletionData;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.CompletionVariant;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.TemplateInsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupItem;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.flex.ImportUtils;
import com.intellij.lang.javascript.index.JSIndexEntry;
import com.intellij.lang.javascript.index.JSNamedElementProxy;
import com.intellij.lang.javascript.index.JSTypeEvaluateManager;
import com.intellij.lang.javascript.index.JavaScriptIndex;
import com.intellij.lang.javascript.json.JSONLanguageDialect;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSBreakStatement;
import com.intellij.lang.javascript.psi.JSContinueStatement;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionCodeFragment;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSAttribute;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeNameValuePair;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSImportStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.impl.JSReferenceSet;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagValue;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.filters.AndFilter;
import com.intellij.psi.filters.ClassFilter;
import com.intellij.psi.filters.ContextGetter;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.filters.NotFilter;
import com.intellij.psi.filters.OrFilter;
import com.intellij.psi.filters.PlainTextFilter;
import com.intellij.psi.filters.ScopeFilter;
import com.intellij.psi.filters.TrueFilter;
import com.intellij.psi.filters.position.LeftNeighbour;
import com.intellij.psi.filters.position.ParentElementFilter;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;

public class JavaScriptCompletionData extends CompletionData {
  /**
   * Attribute key read by JSInsertHandler: when handling the completion character yields
   * TailType.UNKNOWN, a LookupItem carrying this attribute gets the stored tail type instead.
   */
  public static final Key<TailType> FORCED_TAIL_TYPE = Key.create("forced.tail.type");
  public JavaScriptCompletionData() {
    // Matches positions whose parent is a comment, a JSDoc tag or a JSDoc tag value; the
    // comment-scoped variant uses it directly and the other two use it negated.
    final ElementFilter afterAtFilter = new ScopeFilter(new OrFilter(new ParentElementFilter(new ClassFilter(PsiComment.class)), 
                                                                     new ParentElementFilter(new ClassFilter(JSDocTag.class)),
                                                                     new ParentElementFilter(new ClassFilter(JSDocTagValue.class))
                                                                     ));

    // Matches when the text to the left of the completed element is "." or "::", i.e. a qualified
    // member access.
    final LeftNeighbour afterDotFilter = new LeftNeighbour(new PlainTextFilter(".","::"));
    // The keyword variant applies only where neither the dot filter nor the comment filter
    // matches, so the three registered variants never overlap.
    CompletionVariant toplevelVariant = new CompletionVariant(new NotFilter(new OrFilter(new ElementFilter[]{afterDotFilter, afterAtFilter})));
    toplevelVariant.includeScopeClass(LeafPsiElement.class, true);
    toplevelVariant.addCompletionFilter(TrueFilter.INSTANCE);
    // A single handler instance is shared by all three variants, so every insertion goes through
    // the same post-processing.
    final JSInsertHandler insertHandler = new JSInsertHandler();
    toplevelVariant.addCompletion(new JSToplevelVariantsGetter(), TailType.NONE);
    toplevelVariant.setInsertHandler(insertHandler);
    registerVariant(toplevelVariant);

    // Member variant: after a dot or "::" but outside comments and JSDoc.
    CompletionVariant variant = new CompletionVariant(new AndFilter(
      afterDotFilter,
      new NotFilter(afterAtFilter)
    ));
    variant.includeScopeClass(LeafPsiElement.class, true);
    variant.addCompletionFilter(TrueFilter.INSTANCE);
    variant.addCompletion(new JSVariantsGetter(), TailType.NONE);
    variant.setInsertHandler(insertHandler);
    registerVariant(variant);

    // Comment and JSDoc variant, completed by JSDogVariantsGetter.
    variant = new CompletionVariant(afterAtFilter);
    variant.includeScopeClass(LeafPsiElement.class, true);
    variant.addCompletionFilter(TrueFilter.INSTANCE);
    variant.addCompletion(new JSDogVariantsGetter(), TailType.NONE);
    variant.setInsertHandler(insertHandler);
    registerVariant(variant);
  }

  /**
   * For a GWT_FIELD_OR_METHOD token the prefix is the token text from its start up to the caret,
   * without an identifier-character scan; e.g. a token starting at offset 10 with the caret at 14
   * yields its first four characters. Any other element uses the standard Java identifier prefix.
   */
  public String findPrefix(PsiElement insertedElement, final int offset) {
    if ( insertedElement instanceof LeafPsiElement && ((LeafPsiElement)insertedElement).getElementType() == JSTokenTypes.GWT_FIELD_OR_METHOD) {
      return insertedElement.getText().substring(0, offset - insertedElement.getTextRange().getStartOffset());
    }
    return CompletionUtil.findJavaIdentifierPrefix(insertedElement, offset);
  }

  /**
   * Completes inside comments: returns tag names when the caret follows "@" plus identifier
   * characters, otherwise reference variants for a dotted name typed in a plain comment.
   */
  static class JSDogVariantsGetter implements ContextGetter {
    public Object[] get(PsiElement context, CompletionContext completionContext){
      // Tag names are stored without the leading "@" because the "@" is already in the text before
      // the prefix.
      String accessMarks[] = new String[]{
          "param", "default", "private",
          "see",
          "throws",
          "example",
          "copy",
          "eventType",
          "global",
          "inheritDoc",
          "exampleText",
          "internal",
          "return",
          "module",
          "final",
          "title",
          "config",
          "augments",
          "author",
          "borrows",
          "class",
          "constant",
          "constructor", "constructs",
          "deprecated",
          "description",
          "event",
          "extends",
          "field",
          "fileOverview",
          "function",
          "ignore",
          "inner",
          "lends",
          "link",
          "memberOf",
          "name",
          "namespace",
          "property",
          "public",
          "requires",
          "returns",
          "since",
          "static",
          "type",
          "version",
          "cfg",
          "protected",
          "interface",
          "implements",
          "override",
          "typedef",
          "enum",
          "fileoverview",
          "code",
          "const",
          "define",
          "export",
          "externs",
          "nosideeffects",
          "noalias",
          "supported",
          "suppress",
          "template",
          "this"
      };

      if (context != null) {
        final String s = context.getText();
        // s1 is the caret offset relative to the context's text offset, so text holds everything
        // in the context before the caret.
        final int s1 = completionContext.getStartOffset() - context.getTextOffset();
        String text = s.substring(0, s1);
        // Scans backwards over identifier characters; for text ending in "@ret" the scan stops on
        // '@' and the full tag list is returned.
        int i = text.length() - 1;
        while(i >= 0 && Character.isJavaIdentifierPart(text.charAt(i))) --i;
        if (i >= 0 && text.charAt(i) == '@') return accessMarks;

        // Otherwise walks back over dot-separated segments, so for "see a.b.c" i ends on the space
        // just before "a.b.c".
        while (i >= 0 && text.charAt(i) == '.') {
          --i; // skip inner qualified name
          while(i >= 0 && Character.isJavaIdentifierPart(text.charAt(i))) --i;
        }

        // Reference variants are produced only in a plain comment; inside a JSDoc tag or tag value
        // the method falls through to the empty result.
        final JSElement className = (JSElement)PsiTreeUtil.getParentOfType(context, new Class[] { JSDocTag.class, JSDocTagValue.class});

        if (className == null) {
          // Builds a reference set over the qualified name starting at i + 1, with the range
          // extended one character past the caret; the last reference is the segment being typed
          // and supplies the variants.
          final JSReferenceSet referenceSet = new JSReferenceSet(context, s.substring(i + 1, s1 + 1), i + 1, true);
          final PsiReference[] references = referenceSet.getReferences();
          return references[references.length-1].getVariants();
        }
      }
      // Reached for a null context and for positions inside a JSDoc tag or tag value.
      return ArrayUtil.EMPTY_OBJECT_ARRAY;
    }
  }

  /**
   * Literal values reused as the start of several keyword lists below.
   */
  public static final String[] TYPE_LITERAL_VALUES = {"true", "false", "null"};

  /**
   * Keyword getter: expression code fragments supply their own top-level variants, other files use
   * getTopLevelVariants. Each result is shown bold; LookupItems are made bold in place and any
   * other object is wrapped by its string form.
   */
  static class JSToplevelVariantsGetter implements ContextGetter {
    public Object[] get(PsiElement context, CompletionContext completionContext){
      Object[] keywordVariants;
      final PsiFile psiFile = context.getContainingFile().getOriginalFile();

      if (psiFile instanceof JSExpressionCodeFragment) {
        keywordVariants = ((JSExpressionCodeFragment) psiFile).getTopLevelVariants(context, completionContext);
      } else {
        keywordVariants = getTopLevelVariants(context, completionContext);
      }
      return ContainerUtil.map2Array(keywordVariants, LookupElement.class, new Function<Object, LookupElement>() {
          @Override
          public LookupElement fun(Object s) {
            return s instanceof LookupItem ? ((LookupItem)s).setBold():  LookupElementBuilder.create(s.toString()).setBold();
          }
      });
    }
  }

  /**
   * Chooses a keyword set from the file's dialect and from the parent and grandparent of the
   * completed leaf; returns an empty array wherever keywords do not belong.
   */
  public static Object[] getTopLevelVariants(PsiElement context, CompletionContext completionContext) {
    final PsiFile file = context.getContainingFile().getOriginalFile();
    JSLanguageDialect languageDialect = JSUtils.getDialect(file);
    final boolean isECMA = languageDialect == JavaScriptSupportLoader.ECMA_SCRIPT_L4;
    // Smart completion in ECMAScript 4 offers no keywords at all.
    if (JSCompletionContributor.getInstance().isDoingSmartCodeCompleteAction() && isECMA) {
      return ArrayUtil.EMPTY_OBJECT_ARRAY;
    }

    // prevElement is the completed leaf's parent, usually the reference expression being typed;
    // its parent decides which branch applies.
    PsiElement prevElement = context.getParent();

    // Keywords are suppressed after break or continue, inside literals, parameters, string tokens,
    // comments and attributes, and on self references.
    if (!(prevElement instanceof JSBreakStatement) && !(prevElement instanceof JSContinueStatement) &&
        !(prevElement instanceof JSLiteralExpression) &&
        !(prevElement instanceof JSParameter) &&
        !JSTokenTypes.STRING_LITERALS.contains(context.getNode().getElementType()) &&
        PsiTreeUtil.getNonStrictParentOfType(context, new Class[]{PsiComment.class}) == null &&
        PsiTreeUtil.getNonStrictParentOfType(context, new Class[]{JSAttribute.class}) == null &&
        (!(prevElement instanceof JSReferenceExpression) || !JSResolveUtil.isSelfReference(prevElement))
        ) {
      LookupItem[] keywordVariants;
      // Priorities passed to the lookup items: 0 for the generic list, 5 for restricted lists, 100
      // for ECMAScript 4 declaration keywords.
      int noSpacePriority = 0;
      int alternativePriority = 5;
      int smartPriority = 100;
      final JSInsertHandler insertHandler = new JSInsertHandler();

      PsiElement parent = prevElement.getParent();
      // Inside an argument list only expression starters are offered: the literals, "function" and
      // "this" with no tail, "new" and "typeof" followed by a space.
      if (parent instanceof JSArgumentList) {
        keywordVariants = ArrayUtil.mergeArrays(
          createKeywordItems(append(TYPE_LITERAL_VALUES,"function","this"), alternativePriority, false, insertHandler),
          createKeywordItems(new String[]{"new","typeof"}, alternativePriority, true, insertHandler)
        );
      } else if (prevElement instanceof JSReferenceExpression && (isECMA || parent instanceof JSNewExpression)) {
        // outside ECMAScript 4 other references fall through to the generic keywords below
        if (isECMA &&
            (JSResolveUtil.isExprInTypeContext((JSReferenceExpression)prevElement) ||
            (parent instanceof JSExpressionStatement && 
            (JSResolveUtil.isPlaceWhereNsCanBe(parent) || parent.getParent() instanceof JSFile)) ||
            parent instanceof JSAttributeList || prevElement instanceof JSAttributeNameValuePair) &&
            (parent instanceof JSAttributeList || JSResolveUtil.isPlaceWhereNsCanBe(parent) || parent.getParent() instanceof JSFile)
           ){
          // ECMAScript 4 declaration context (type position, namespace-capable statement, top
          // level of the file or attribute list): access modifiers plus declaration keywords, each
          // followed by a space.
          keywordVariants = createKeywordItems(append(
              accessModifiers, "class", "function", "interface", "namespace", "package", "extends", "implements", "import", "override", "static", "dynamic", "var", "const", "use"
            ), smartPriority, true, insertHandler);
        } else if (parent instanceof JSNewExpression) {
          // After "new" outside that declaration context, "function" is the only keyword.
          keywordVariants = createKeywordItems(new String[]{"function"}, alternativePriority, false, insertHandler);
        } else {
          return ArrayUtil.EMPTY_OBJECT_ARRAY;
        }
      } else if (isECMA &&
                 JSResolveUtil.isInPlaceWhereTypeCanBeDuringCompletion(prevElement) &&
                 JSResolveUtil.isPlaceWhereNsCanBe(parent)
                 ) {
        // ECMAScript 4 position where a type and a namespace may appear: literals and "function"
        // without a tail, declaration keywords with a trailing space.
        keywordVariants = (LookupItem[])ArrayUtil.mergeArrays(
          createKeywordItems(append(TYPE_LITERAL_VALUES, "function"), alternativePriority, false, insertHandler),
          createKeywordItems(append(
            accessModifiers, "extends","implements","include","import","static","override","namespace","class","interface","var","use"
          ), alternativePriority, true/*need space*/, insertHandler));
      } else if (parent instanceof JSEmbeddedContent && parent.getNode() != null &&
                 parent.getNode().getElementType() == JSElementTypes.EMBEDDED_EXPRESSION) {
        // Embedded expressions get only the literals plus "int" and "uint".
        keywordVariants = createKeywordItems(append(TYPE_LITERAL_VALUES, "int", "uint"), alternativePriority, false, insertHandler);
      } else {
        // Keywords that may be followed by something other than a space, such as "(" or "{", get
        // no automatic tail.
        final String[] noSpaceForKeywordsFollowedNotOnlyBySpace = {
          "true", "false", "null", "break", "continue", "do", "each", "else", "finally", "for", "function", "if", "return", "try", "this", "while"
        };

        final String[] needSpaceForKeywords = {
          "case", "catch", "const", "default", "delete", "in","instanceof", "new", "switch", "throw", "typeof", "var", "void", "with"
        };

        keywordVariants = (LookupItem[])ArrayUtil.mergeArrays(
          createKeywordItems(noSpaceForKeywordsFollowedNotOnlyBySpace, noSpacePriority, false, insertHandler),
          createKeywordItems(needSpaceForKeywords, noSpacePriority, true, insertHandler)
        );

        // ECMAScript 4 adds its own keywords; JSON replaces the whole list with the three
        // literals; any other dialect adds "yield" and "let".
        if (isECMA) {
          keywordVariants = ArrayUtil.mergeArrays(
              keywordVariants,
              createKeywordItems(new String[] {"is", "as", "class", "interface", "internal", "public", "protected", "native", "override", "dynamic", "extends", "implements", "import", "static", "namespace", "use", "super", "include", "package" }, noSpacePriority, true, insertHandler)
          );
          keywordVariants = ArrayUtil.mergeArrays(keywordVariants, createKeywordItems(new String[] {"int","uint"}, noSpacePriority, false, insertHandler));
        } else if (languageDialect == JSONLanguageDialect.JSON) {
          keywordVariants = createKeywordItems(TYPE_LITERAL_VALUES, noSpacePriority, false, insertHandler);
        } else {
          keywordVariants = (LookupItem[])ArrayUtil.mergeArrays(
              keywordVariants,
              createKeywordItems(new String[] {"yield", "let"}, noSpacePriority, true, insertHandler)
          );
        }
      }
      return keywordVariants;
    }
    return ArrayUtil.EMPTY_OBJECT_ARRAY;
  }

  /**
   * Concatenates the fixed array with the extra keywords, first array's items first.
   */
  private static String[] append(String[] first, String... second) {
    return ArrayUtil.mergeArrays(first, second);
  }

  /**
   * Builds one LookupItem per keyword, using the keyword as both object and lookup string;
   * needSpaceAfter sets a SPACE tail, and every item gets the given handler and priority.
   */
  private static LookupItem[] createKeywordItems(String[] keywords, int priority, boolean needSpaceAfter, JSInsertHandler insertHandler) {
    LookupItem[] keywordVariants = new LookupItem[keywords.length];
    for (int i = 0; i < keywords.length; i++) {
      final String keyword = keywords[i];
      LookupItem<String> lookupItem = new LookupItem<String>(keyword, keyword).setPriority(priority);
      if (needSpaceAfter) lookupItem = (LookupItem<String>)lookupItem.setTailType(TailType.SPACE);
      lookupItem.setInsertHandler(insertHandler);
      keywordVariants[i] = lookupItem;
    }
    return keywordVariants;
  }

  /**
   * Member getter: the only qualifier it recognises is "window", for which six property names are
   * offered; any other qualifier yields an empty array.
   */
  static class JSVariantsGetter implements ContextGetter {
    public Object[] get(PsiElement context, CompletionContext completionContext){
      List<String> result = new ArrayList<String>(10);
      // The first previous sibling is expected to be the dot, and the one before it the qualifier
      // whose text is compared.
      context = context.getPrevSibling();
      if (context == null) return ArrayUtil.EMPTY_OBJECT_ARRAY;

      context = context.getPrevSibling();
      boolean hasWindow = false;

      if (context!=null) {
        String text = context.getText();
        hasWindow = "window".equals(text);
      }

      if (hasWindow) {
        result.add("top");
        result.add("left");
        result.add("width");
        result.add("height");
        result.add("resizable");
        result.add("copyHistory");
      }
      return ArrayUtil.toObjectArray(result);
    }
  }
  /**
   * Post-insertion handler: settles the tail from the completion character, may add parentheses,
   * brackets or a colon, places the caret, opens member or parameter popups, and imports a
   * qualified name when needed.
   */
  public static class JSInsertHandler extends TemplateInsertHandler {
    @Override
    public void handleInsert(final InsertionContext context, LookupElement item) {
      super.handleInsert(context, item);

      // Only Enter keeps its completion character; for other characters the tail handling below
      // decides what is inserted.
      if (context.getCompletionChar() != '\r') {
        context.setAddCompletionChar(false);
      }
      TailType tailType;
      // Typing "(" uses the smart left parenthesis tail; other characters are mapped by
      // LookupItem.handleCompletionChar.
      if (context.getCompletionChar() == '(') {
        tailType = TailTypeEx.SMART_LPARENTH;
      } else {
        tailType = LookupItem.handleCompletionChar(context.getEditor(), item, context.getCompletionChar());

        // An UNKNOWN tail is overridden by the item's FORCED_TAIL_TYPE attribute when present.
        if (tailType == TailType.UNKNOWN && item instanceof LookupItem) {
          final TailType forcedType = ((LookupItem<?>)item).getAttribute(FORCED_TAIL_TYPE);

          if (forcedType != null) {
            tailType = forcedType;
          }
        }
      }
      // The tail is applied at the selection end, before the caret offset is read further down.
      tailType.processTail(context.getEditor(), context.getSelectionEndOffset());
      int startOffset = context.getStartOffset();
      PsiElement context1 = context.getFile().findElementAt(startOffset);                                                                        

      // context2 is the grandparent of the leaf at the start offset, e.g. the JSArgumentList or
      // JSNewExpression that encloses the completed reference.
      PsiElement context2 = context1 != null ? context1.getParent().getParent():null;
      boolean autoInsertedBraces = false;
      char c = context.getCompletionChar();

      final AutoPopupController controller = AutoPopupController.getInstance(context.getProject());
      // The member lookup popup opens after a dot tail or typed ".", or after a comma tail or
      // typed "," inside an argument list.
      if (tailType == TailType.DOT || c == '.' ||
          (autoInsertedBraces = (tailType == TailType.COMMA || c == ',') && (context2 instanceof JSArgumentList))) {
        controller.autoPopupMemberLookup(context.getEditor(), null);
      }

      CaretModel caretModel = context.getEditor().getCaretModel();
      Document document;

      // Lookup strings ending in "()" or "[]" already contain the pair, so the caret moves one
      // left to sit inside it.
      if (item.getLookupString().endsWith("()") || item.getLookupString().endsWith("[]")) {
        caretModel.moveCaretRelatively(-1, 0, false, false, true);
      } else {
        Object o = item.getObject();
        // Only a still-valid PSI object gets the call, property or import handling below.
        PsiElement element = (o instanceof PsiElement) && ((PsiElement)o).isValid() ? (PsiElement)o : null;

        // True when a "(" already follows the inserted text, in which case no extra parentheses
        // are inserted.
        boolean weAreNearCall = weAreNearCall(context.getFile().findElementAt(context.getTailOffset()),c);
        // Typing ".", "," or a space skips the structural edits and leaves only the import step.
        if (element != null &&
            c != '.' &&
            c != ',' &&
            c != ' '
           ) {

          String type = "";

          if (element instanceof PsiNamedElement) {
            PsiNamedElement namedElement = (PsiNamedElement)element;
            // The indexed element type decides later whether "[]" is appended.
            type = JSIndexEntry.getElementType(namedElement);
          }

          // Index proxies are replaced by their real element so the instanceof checks below see
          // the PSI type.
          if (element instanceof JSNamedElementProxy) element = ((JSNamedElementProxy)element).getElement();

          // A property whose value is a function from a non-predefined file is treated as that
          // function, unless the completion happens inside an object literal.
          if (element instanceof JSProperty) {
            JSElement jsObject = (JSElement)PsiTreeUtil.getParentOfType(context1, new Class[] {
              JSObjectLiteralExpression.class, JSExpressionStatement.class, JSVariable.class
            });
            if (!(jsObject instanceof JSObjectLiteralExpression)) {
              JSExpression function = ((JSProperty)element).getValue();
              if (function instanceof JSFunction &&
                  !JavaScriptIndex.isFromPredefinedFile(function.getContainingFile())
                  ) {
                element = function;
              }
            }
          }

          // The callable is computed from the element, then replaced by the class constructor
          // after "new", or by a function initializer of a variable.
          PsiElement possibleFun = JSUtils.calculatePossibleFunction(element);
          final boolean nextElementIsNew = context2 instanceof JSNewExpression;
          if (element instanceof JSClass && nextElementIsNew) {
            JSFunction ctor = ((JSClass)element).getConstructor();
            if (ctor != null) possibleFun = ctor;
          }

          if (element instanceof JSVariable) {
            final JSExpression var = ((JSVariable)element).getInitializer();
            if (var instanceof JSFunction) possibleFun = var;
          }

          // Getters and setters are used like fields, so they get no parentheses.
          if (possibleFun instanceof JSFunction && 
              !((JSFunction)possibleFun).isGetProperty() && 
              !((JSFunction)possibleFun).isSetProperty()
              ) {
            // r is the caret offset after the tail has been processed; all insertions below are
            // relative to it.
            final int r = caretModel.getOffset();

            final boolean completingWithLParen = c == '(';
            // Enter never wraps the name in parentheses.
            boolean wrapWithBraces = c != '\r';

            if (!completingWithLParen) {
              final PsiElement contextParent = context1 != null ? context1.getParent() : null;
              final PsiElement contextGrandParent = contextParent != null ? contextParent.getParent() : null;

              // The name is used as a type or plain reference here: right operand of instanceof,
              // type annotation after a colon in a variable or function, import statement, JSDoc
              // value, attribute value or comment.
              if (contextGrandParent instanceof JSBinaryExpression &&
                  ((JSBinaryExpression)contextGrandParent).getOperationSign() == JSTokenTypes.INSTANCEOF_KEYWORD &&
                  contextParent == ((JSBinaryExpression)contextGrandParent).getROperand()
                  || ((contextGrandParent instanceof JSVariable) || contextGrandParent instanceof JSFunction) &&
                  contextParent.getPrevSibling() != null &&
                  contextParent.getPrevSibling().getNode().getElementType() == JSTokenTypes.COLON
                 ||  contextGrandParent instanceof JSImportStatement ||
                contextParent instanceof JSDocTagValue ||
                contextParent instanceof JSAttributeNameValuePair ||
                contextParent instanceof PsiComment
                 ) {
                wrapWithBraces = false;
              }

              // A function passed where the expected type is Function is a value, not a call, so
              // no parentheses are added.
              if (wrapWithBraces && contextParent instanceof JSExpression) {
                final JSType type1 = JSTypeUtils.findExpectedType((JSExpression)contextParent);
                if (type1 != null && type1.isMatchedByTypeText("Function")) {
                  wrapWithBraces = false;
                }
              }

              if (wrapWithBraces && !weAreNearCall) insertBraces(context, c, r);
            }

            boolean needMoveCaret = false;

            // The "[]" goes after the "()" at r + 2 when parentheses are used, otherwise at r.
            if (JSTypeEvaluateManager.isTypeWithDefaultIndexedProperty(type)) {
              context.getEditor().getDocument().insertString(r + (wrapWithBraces ? 2 : 0), "[]");
              needMoveCaret = true;
            }

            boolean canContainsParams = false;

            // A call can take arguments when the function declares parameters or references the
            // arguments object.
            if (wrapWithBraces) {
              final JSParameterList parameterList = ((JSFunction)possibleFun).getParameterList();

              if (parameterList != null) {
                final int length = parameterList.getParameters().length;
                if (length > 0) {
                  canContainsParams = true;
                } else {
                  boolean referencesArguments = ((JSFunction)possibleFun).isReferencesArguments();
                  if (referencesArguments) canContainsParams = true;
                }
              }
            }

            // With "(" typed, parameter info pops up if arguments are possible, otherwise the
            // caret moves one past r.
            if (completingWithLParen) {
              if (canContainsParams) {
                controller.autoPopupParameterInfo(context.getEditor(), possibleFun);
              } else {
                caretModel.moveToOffset(r + 1);
              }
            } else if (canContainsParams) {
              // With arguments possible the caret goes between the new parentheses and parameter
              // info pops up.
              caretModel.moveToOffset(r + 1);
              controller.autoPopupParameterInfo(context.getEditor(), possibleFun);
            } else {
              // Example: r = 10, Tab, no parameters, indexed type: "()" at 10, "[]" at 12, caret
              // at 13 between the brackets.
              caretModel.moveToOffset(r + (wrapWithBraces ?2:0) + (needMoveCaret?1:0));
            }
          } else if (element instanceof JSProperty) {
            // A property completed as an object literal key gets ":" and the caret after it,
            // unless the preceding property already has a colon.
            final int r = caretModel.getOffset();
            PsiElement atOffset = context.getFile().findElementAt(r);
            PsiElement parent = atOffset != null ? atOffset.getParent() : null;
            boolean hasMatchedColon = false;
            if (atOffset != null) {
              PsiElement prevSibling = atOffset.getPrevSibling();
              hasMatchedColon = prevSibling instanceof JSProperty && prevSibling.getNode().findChildByType(JSTokenTypes.COLON) != null;
            }

            if (parent instanceof JSObjectLiteralExpression && !hasMatchedColon) {
              document = context.getEditor().getDocument();
              document.insertString(r, ":");
              caretModel.moveToOffset(r+1);              
            }
          } else if (element instanceof JSDefinitionExpression) {
            final int r = caretModel.getOffset();
            // A definition of an indexed type gets "[]" with the caret between the brackets.
            if (JSTypeEvaluateManager.isTypeWithDefaultIndexedProperty(type)) {
              document = context.getEditor().getDocument();
              document.insertString(r, "[]");
              caretModel.moveToOffset(r + 1);
            }
          } else if (element instanceof JSClass && nextElementIsNew && !weAreNearCall && c !='\r' && c != '(') {
            int r = caretModel.getOffset();
            insertBraces(context, c, r);
            caretModel.moveToOffset(r + 2);
          }
        }

        // Import step: a static variable of a class that is not a parent class of the current
        // class imports that class instead, and the start offset moves to the qualifier's start.
        String qualifiedName = null;
        PsiElement elementForQNameImport = element;
        if (element != null) {
          JSReferenceExpression contextExpr = (JSReferenceExpression)PsiTreeUtil.getParentOfType(context1, JSReferenceExpression.class);
          if (elementForQNameImport instanceof JSAttributeListOwner) {
            JSAttributeList attributeList = ((JSAttributeListOwner)elementForQNameImport).getAttributeList();

            if (elementForQNameImport instanceof JSVariable && attributeList != null && attributeList.hasModifier(JSAttributeList.ModifierType.STATIC)) {
              final JSClass clazz = JSUtils.getMemberContainingClass(elementForQNameImport);

              if (clazz != null) {
                final JSClass contextClass = JSResolveUtil.getClassOfContext(context1);
                if (contextClass == null || !JSInheritanceUtil.isParentClass(contextClass, clazz, false)) {
                  elementForQNameImport = clazz;
                  contextExpr = updateContextExpr(contextExpr);
                  startOffset = contextExpr != null ? contextExpr.getTextRange().getStartOffset() : 0;
                }
              }
            }

            String qName = ((JSQualifiedNamedElement)elementForQNameImport).getQualifiedName();
            // Only names with a package part are imported, and only when the completion sits in a
            // reference expression; "a.b.Foo" qualifies, "Foo" does not.
            if (contextExpr != null && StringUtil.isNotEmpty(StringUtil.getPackageName(qName))) {
              qualifiedName = qName;
            }
          }
        }

        if (qualifiedName != null) {
          // The document is committed so the PSI reflects the inserted text before looking up the
          // element at startOffset.
          PsiDocumentManager.getInstance(context.getProject()).commitDocument(context.getEditor().getDocument());
          PsiElement contextElement = context.getFile().findElementAt(startOffset);
          ImportUtils.doImport(contextElement, qualifiedName, true);
        }
      }
    }

    /**
     * On Tab, skips the rest of the identifier after the caret and then whitespace without a
     * newline before checking for "("; other characters check the element at the tail offset
     * directly.
     */
    private static boolean weAreNearCall(PsiElement elementAt, char completionChar) {
      if (elementAt != null) {
        if (completionChar == '\t') {
          ASTNode node = elementAt.getNode();
          if (node != null && JSTokenTypes.IDENTIFIER_TOKENS_SET.contains(node.getElementType())) elementAt = PsiTreeUtil.nextLeaf(elementAt);
          if (elementAt instanceof PsiWhiteSpace && !elementAt.textContains('\n')) elementAt = PsiTreeUtil.nextLeaf(elementAt);
        }
        return  elementAt != null && elementAt.getText().equals("(");
      }
      return false;
    }

    private static void insertBraces(final InsertionContext context, char completionChar, final int r) {
      // For Enter, newline, Tab or no character the pair goes at r; for any other character it
      // goes one position before r.
      int forwardSubstract  = completionChar == '\n' || completionChar =='\t' ||  completionChar == '\r' || completionChar == '\0' ? 0:1;
      Document document = context.getEditor().getDocument();
      document.insertString(r - forwardSubstract, "()");
    }

    /**
     * Returns the qualifier when it is itself a reference, e.g. "Foo" for "Foo.bar"; otherwise the
     * expression unchanged, including null.
     */
    private static JSReferenceExpression updateContextExpr(JSReferenceExpression contextExpr) {
      PsiElement qualifier = contextExpr != null ? contextExpr.getQualifier():null;
      if (qualifier instanceof JSReferenceExpression) contextExpr = (JSReferenceExpression)qualifier;
      return contextExpr;
    }
  }

  /**
   * Access modifiers placed first in the ECMAScript 4 declaration keyword lists.
   */
  @NonNls private static final String[] accessModifiers = new String[] {
    "public", "private", "protected", "internal"
  };
}
