/*
 * Defines the node kinds the JavaScript tree builder attaches to composite nodes, and groups kinds
 * from several dialects into token sets for membership tests. Most constants are anonymous
 * JSCompositeElementType subclasses whose createCompositeNode returns a new implementation object
 * for that kind, so the builder asks the type for its node rather than branching on it. The token
 * sets mix kinds declared here, kinds inherited from JSStubElementTypes, and kinds from the
 * ActionScript, ES6, TypeScript and Flow holders, so one contains call covers every dialect's
 * variant. Interface fields are implicitly static and final and are assigned once, in declaration
 * order, when the interface is initialized. toModuleContentType is the only method; it maps
 * embedded block kinds to their module form.
 */
package com.intellij.lang.javascript;

import com.intellij.lang.ASTNode;
import com.intellij.lang.actionscript.ActionScriptStubElementTypes;
import com.intellij.lang.ecmascript6.ES6ElementTypes;
import com.intellij.lang.ecmascript6.ES6StubElementTypes;
import com.intellij.lang.javascript.flow.FlowJSStubElementTypes;
import com.intellij.lang.javascript.psi.e4x.impl.JSE4XFilterQueryArgumentListImpl;
import com.intellij.lang.javascript.psi.e4x.impl.JSE4XNamespaceReferenceImpl;
import com.intellij.lang.javascript.psi.ecma6.impl.JSPipeExpressionImpl;
import com.intellij.lang.javascript.psi.ecma6.impl.JSXXmlLiteralExpressionImpl;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptExpressionWithTypeArgumentsImpl;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptNotNullExpressionImpl;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptSatisfiesExpressionImpl;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptTypeAssertionImpl;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSConditionalCompileVariableReferenceImpl;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSGenericSignatureImpl;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSSuperExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSArgumentListImpl;
import com.intellij.lang.javascript.psi.impl.JSBinaryExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSBreakStatementImpl;
import com.intellij.lang.javascript.psi.impl.JSCatchBlockImpl;
import com.intellij.lang.javascript.psi.impl.JSCommaExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSConditionalExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSContinueStatementImpl;
import com.intellij.lang.javascript.psi.impl.JSDebuggerStatementImpl;
import com.intellij.lang.javascript.psi.impl.JSDoWhileStatementImpl;
import com.intellij.lang.javascript.psi.impl.JSEmptyStatementImpl;
import com.intellij.lang.javascript.psi.impl.JSExpressionStatementImpl;
import com.intellij.lang.javascript.psi.impl.JSForInStatementImpl;
import com.intellij.lang.javascript.psi.impl.JSForStatementImpl;
import com.intellij.lang.javascript.psi.impl.JSIfStatementImpl;
import com.intellij.lang.javascript.psi.impl.JSIndexedPropertyAccessExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSLabeledStatementImpl;
import com.intellij.lang.javascript.psi.impl.JSOuterLanguageElementExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSParenthesizedExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSPostfixExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSPrefixExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSSwitchStatementImpl;
import com.intellij.lang.javascript.psi.impl.JSThisExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSThrowExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSThrowStatementImpl;
import com.intellij.lang.javascript.psi.impl.JSTryStatementImpl;
import com.intellij.lang.javascript.psi.impl.JSWhileStatementImpl;
import com.intellij.lang.javascript.psi.impl.JSWithStatementImpl;
import com.intellij.lang.javascript.psi.impl.JSYieldExpressionImpl;
import com.intellij.lang.javascript.types.JSArgumentListElementType;
import com.intellij.lang.javascript.types.JSBlockStatementEagerElementType;
import com.intellij.lang.javascript.types.JSCaseClauseElementType;
import com.intellij.lang.javascript.types.JSEmbeddedBlockElementType;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlElementType;

import org.jetbrains.annotations.NotNull;

public interface JSElementTypes extends JSStubElementTypes {

  /**
   * Both fields alias the existing XML kinds instead of creating new ones, so a node tagged
   * through either name is the identical object and matches by reference equality and by TokenSet
   * membership.
   */
  IElementType XML_TEXT = XmlElementType.XML_TEXT;
  IElementType XML_ATTRIBUTE_VALUE = XmlElementType.XML_ATTRIBUTE_VALUE;

  // composite elements - third level nodes
  IElementType ARGUMENT_LIST = new JSArgumentListElementType("ARGUMENT_LIST") {
    // Called by the tree builder when it finishes an ARGUMENT_LIST marker. It returns a new node
    // each call, and passing this ties the node to the same element type the parser used.
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSArgumentListImpl(this);
    }
  };
  /**
   * Shares JSArgumentListElementType with ARGUMENT_LIST, so any behaviour that class adds applies
   * to filter-query lists too. Its node constructor takes no element type, unlike most neighbours.
   */
  IElementType E4X_FILTER_QUERY_ARGUMENT_LIST = new JSArgumentListElementType("E4X_FILTER_QUERY_ARGUMENT_LIST") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSE4XFilterQueryArgumentListImpl();
    }
  };

  /**
   * The E4X namespace reference node and the three kinds that follow have no set built in this
   * interface, so callers test for them by direct comparison.
   */
  IElementType E4X_NAMESPACE_REFERENCE = new JSCompositeElementType("E4X_NAMESPACE_REFERENCE") {
      @Override
      public @NotNull ASTNode createCompositeNode() {
        return new JSE4XNamespaceReferenceImpl(this);
      }
    };
  /**
   * SUPER_EXPRESSION is listed in EXPRESSIONS further down, so code that accepts any expression
   * also accepts super.
   */
  IElementType SUPER_EXPRESSION = new JSCompositeElementType("SUPER_EXPRESSION") {
      @Override
      public @NotNull ASTNode createCompositeNode() {
        return new JSSuperExpressionImpl(this);
      }
    };
    /**
     * The node is built from JSGenericSignatureImpl, imported from the ecmal4 package rather than
     * the general one.
     */
    IElementType GENERIC_SIGNATURE = new JSCompositeElementType("GENERIC_SIGNATURE") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSGenericSignatureImpl(this);
    }
  };
  /**
   * Kept separate from REFERENCE_EXPRESSION. Because it is not in EXPRESSIONS, a check against
   * that set is false for these nodes.
   */
  IElementType CONDITIONAL_COMPILE_VARIABLE_REFERENCE = new JSCompositeElementType("CONDITIONAL_COMPILE_VARIABLE_REFERENCE") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSConditionalCompileVariableReferenceImpl(this);
    }
  };
  /**
   * Declared with its concrete class rather than IElementType, so callers can reach that class's
   * own members without a cast. It is built by its own class, not an anonymous subclass.
   */
  JSBlockStatementEagerElementType BLOCK_STATEMENT_EAGER = new JSBlockStatementEagerElementType("BLOCK_STATEMENT_EAGER");

  // composite elements - statements
  IElementType LABELED_STATEMENT = new JSCompositeElementType("LABELED_STATEMENT") {
    // Each statement kind below follows the same pattern: one anonymous subclass per kind,
    // returning the matching Impl node bound to this.
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSLabeledStatementImpl(this);
    }
  };
  /**
   * An expression used as a statement gets this wrapper kind. The inner expression keeps its own
   * expression kind, so a set test on the wrapper fails for EXPRESSIONS.
   */
  IElementType EXPRESSION_STATEMENT = new JSCompositeElementType("EXPRESSION_STATEMENT") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSExpressionStatementImpl(this);
    }
  };
  IElementType DEBUGGER_STATEMENT = new JSCompositeElementType("DEBUGGER_STATEMENT") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSDebuggerStatementImpl(this);
    }
  };
  /**
   * A lone semicolon still gets a composite node, which keeps statement positions filled when the
   * body is empty.
   */
  IElementType EMPTY_STATEMENT = new JSCompositeElementType("EMPTY_STATEMENT") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSEmptyStatementImpl(this);
    }
  };
  IElementType IF_STATEMENT = new JSCompositeElementType("IF_STATEMENT") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSIfStatementImpl(this);
    }
  };
  IElementType CONTINUE_STATEMENT = new JSCompositeElementType("CONTINUE_STATEMENT") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSContinueStatementImpl(this);
    }
  };
  IElementType BREAK_STATEMENT = new JSCompositeElementType("BREAK_STATEMENT") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSBreakStatementImpl(this);
    }
  };
  IElementType WITH_STATEMENT = new JSCompositeElementType("WITH_STATEMENT") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSWithStatementImpl(this);
    }
  };
  IElementType THROW_STATEMENT = new JSCompositeElementType("THROW_STATEMENT") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSThrowStatementImpl(this);
    }
  };
  /**
   * TRY_STATEMENT and CATCH_BLOCK are separate kinds, so a catch clause appears as its own child
   * node under the try node.
   */
  IElementType TRY_STATEMENT = new JSCompositeElementType("TRY_STATEMENT") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSTryStatementImpl(this);
    }
  };
  IElementType CATCH_BLOCK = new JSCompositeElementType("CATCH_BLOCK") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSCatchBlockImpl(this);
    }
  };
  /**
   * Built by JSCaseClauseElementType with no name argument, so its node creation and debug name
   * come from that class, not an anonymous subclass here.
   */
  IElementType CASE_CLAUSE = new JSCaseClauseElementType();
  IElementType SWITCH_STATEMENT = new JSCompositeElementType("SWITCH_STATEMENT") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSSwitchStatementImpl(this);
    }
  };
  IElementType FOR_STATEMENT = new JSCompositeElementType("FOR_STATEMENT") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSForStatementImpl(this);
    }
  };
  /**
   * FOR_IN_STATEMENT has its own kind and node class, separate from FOR_STATEMENT.
   */
  IElementType FOR_IN_STATEMENT = new JSCompositeElementType("FOR_IN_STATEMENT") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSForInStatementImpl(this);
    }
  };
  IElementType WHILE_STATEMENT = new JSCompositeElementType("WHILE_STATEMENT") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSWhileStatementImpl(this);
    }
  };
  /**
   * The debug name is DO_WHILE_STATEMENT while the field is DOWHILE_STATEMENT. Code that prints or
   * matches the debug name must use the underscored spelling.
   */
  IElementType DOWHILE_STATEMENT = new JSCompositeElementType("DO_WHILE_STATEMENT") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSDoWhileStatementImpl(this);
    }
  };

  // composite elements - expressions
  IElementType THIS_EXPRESSION = new JSCompositeElementType("THIS_EXPRESSION") {
    // Expression kinds below are all gathered into EXPRESSIONS near the end of the interface.
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSThisExpressionImpl(this);
    }
  };
  IElementType REFERENCE_EXPRESSION = new JSCompositeElementType("REFERENCE_EXPRESSION") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSReferenceExpressionImpl(this);
    }
  };
  /**
   * Uses JSPsiGeneratorElementType rather than an anonymous composite subclass, so its node
   * creation follows that class and differs from JSX_XML_LITERAL_EXPRESSION.
   */
  IElementType XML_LITERAL_EXPRESSION = new JSPsiGeneratorElementType("XML_LITERAL_EXPRESSION");

  IElementType JSX_XML_LITERAL_EXPRESSION = new JSCompositeElementType("JSX_XML_LITERAL_EXPRESSION") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSXXmlLiteralExpressionImpl(this);
    }
  };
  /**
   * Lets callers treat the two XML literal kinds alike. It must follow both declarations, because
   * Java rejects a simple-name forward reference in an interface initializer.
   */
  TokenSet XML_LITERALS = TokenSet.create(XML_LITERAL_EXPRESSION, JSX_XML_LITERAL_EXPRESSION);

  IElementType PARENTHESIZED_EXPRESSION = new JSCompositeElementType("PARENTHESIZED_EXPRESSION") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSParenthesizedExpressionImpl(this);
    }
  };
  /**
   * Re-exports the inherited stub kind under the same name. It is the same object, so nodes
   * created through the stub holder match this field.
   */
  IElementType ARRAY_LITERAL_EXPRESSION = JSStubElementTypes.ARRAY_LITERAL_EXPRESSION;
  IElementType YIELD_EXPRESSION = new JSCompositeElementType("YIELD_EXPRESSION") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSYieldExpressionImpl(this);
    }
  };
  IElementType CONDITIONAL_EXPRESSION = new JSCompositeElementType("CONDITIONAL_EXPRESSION") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSConditionalExpressionImpl(this);
    }
  };
  IElementType BINARY_EXPRESSION = new JSCompositeElementType("BINARY_EXPRESSION") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSBinaryExpressionImpl(this);
    }
  };
  IElementType PREFIX_EXPRESSION = new JSCompositeElementType("PREFIX_EXPRESSION") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSPrefixExpressionImpl(this);
    }
  };

  /**
   * A throw used as an expression gets its own kind distinct from THROW_STATEMENT. Only the
   * expression form is placed in EXPRESSIONS.
   */
  IElementType THROW_EXPRESSION = new JSCompositeElementType("THROW_EXPRESSION") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSThrowExpressionImpl(this);
    }
  };

  IElementType POSTFIX_EXPRESSION = new JSCompositeElementType("POSTFIX_EXPRESSION") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSPostfixExpressionImpl(this);
    }
  };
  IElementType COMMA_EXPRESSION = new JSCompositeElementType("COMMA_EXPRESSION") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSCommaExpressionImpl(this);
    }
  };
  /**
   * Both members are inherited from JSStubElementTypes, so a check for a new call must use this
   * set to cover the TypeScript variant too.
   */
  TokenSet NEW_EXPRESSIONS = TokenSet.create(NEW_EXPRESSION, TYPESCRIPT_NEW_EXPRESSION);
  IElementType INDEXED_PROPERTY_ACCESS_EXPRESSION = new JSCompositeElementType("INDEXED_PROPERTY_ACCESS_EXPRESSION") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSIndexedPropertyAccessExpressionImpl(this);
    }
  };

  /**
   * Listed in EXPRESSIONS alongside the inherited TYPE_AS_EXPRESSION, so both assertion forms
   * count as expressions.
   */
  IElementType TYPE_ASSERTION = new JSCompositeElementType("TYPE_ASSERTION") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new TypeScriptTypeAssertionImpl(this);
    }
  };

  /**
   * The debug name carries a TYPESCRIPT_ prefix that the field name lacks. Match on the field, not
   * the printed name.
   */
  IElementType  TYPE_SATISFIES_EXPRESSION  = new JSCompositeElementType("TYPESCRIPT_SATISFIES_EXPRESSION") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new TypeScriptSatisfiesExpressionImpl(this);
    }
  };

  /**
   * PIPE_EXPRESSION is placed in EXPRESSIONS and has no other set here.
   */
  IElementType PIPE_EXPRESSION = new JSCompositeElementType("PIPE_EXPRESSION") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSPipeExpressionImpl(this);
    }
  };

  /**
   * As with the satisfies kind, the debug name TYPESCRIPT_NOT_NULL_EXPRESSION differs from the
   * field name.
   */
  IElementType NOT_NULL_EXPRESSION = new JSCompositeElementType("TYPESCRIPT_NOT_NULL_EXPRESSION") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new TypeScriptNotNullExpressionImpl(this);
    }
  };
  /**
   * Being in EXPRESSIONS, these nodes satisfy expression checks like any other expression.
   */
  IElementType OUTER_LANGUAGE_ELEMENT_EXPRESSION = new JSCompositeElementType("OUTER_LANGUAGE_ELEMENT_EXPRESSION") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new JSOuterLanguageElementExpressionImpl(this);
    }
  };
  /**
   * Its node comes from the TypeScript implementation class even though the kind is declared among
   * the general expression kinds.
   */
  IElementType EXPRESSION_WITH_TYPE_ARGUMENTS = new JSCompositeElementType("EXPRESSION_WITH_TYPE_ARGUMENTS") {
    @Override
    public @NotNull ASTNode createCompositeNode() {
      return new TypeScriptExpressionWithTypeArgumentsImpl(this);
    }
  };

  //not "real element types", included here for convencience
  TokenSet TYPESCRIPT_OR_ES6_TYPES = TokenSet.orSet(TypeScriptElementTypes.TYPESCRIPT_TYPES,
                                                    TokenSet.create(FlowJSStubElementTypes.MAYBE_TYPE, FlowJSStubElementTypes.FLOW_FUNCTION_TYPE));
  /**
   * Both members are inherited. The set lets callers spot an object or array destructuring
   * container with one test.
   */
  TokenSet DESTRUCTURING_CONTAINERS = TokenSet.create(JSElementTypes.DESTRUCTURING_OBJECT, JSElementTypes.DESTRUCTURING_ARRAY);
  /**
   * Groups every variable and field kind from plain JS, ActionScript, TypeScript and ES6, so a
   * walk over declared names can match any dialect's variable node. TypeScript enum fields count
   * as variables here.
   */
  TokenSet BODY_VARIABLES = TokenSet.create(VARIABLE, ActionScriptStubElementTypes.LOCAL_VARIABLE, TypeScriptStubElementTypes.TYPESCRIPT_VARIABLE,
                                            ActionScriptStubElementTypes.ACTIONSCRIPT_VARIABLE, ES6StubElementTypes.FIELD,
                                                              TypeScriptStubElementTypes.TYPESCRIPT_FIELD, TypeScriptStubElementTypes.TYPESCRIPT_ENUM_FIELD);
  /**
   * A subset of BODY_VARIABLES holding only the class field kinds, including TypeScript enum
   * fields. Adding a field kind usually means updating both sets.
   */
  TokenSet ES6_CLASS_FIELDS = TokenSet.create(ES6StubElementTypes.FIELD, TypeScriptStubElementTypes.TYPESCRIPT_FIELD,
                                              TypeScriptStubElementTypes.TYPESCRIPT_ENUM_FIELD);

  /**
   * Class expressions from ES6, TypeScript and Flow. The ES6 and TypeScript members also appear
   * inside EXPRESSIONS, and the Flow member is listed there separately.
   */
  TokenSet CLASS_EXPRESSIONS = TokenSet.create(ES6StubElementTypes.CLASS_EXPRESSION, TYPESCRIPT_CLASS_EXPRESSION,
                                               FlowJSStubElementTypes.FLOW_JS_CLASS_EXPRESSION);
  /**
   * Declared function forms across dialects. It also includes the ES6 decorator declaration, so a
   * check against this set or FUNCTIONS is true for decorator declarations as well.
   */
  TokenSet FUNCTION_DECLARATIONS = TokenSet.create(FUNCTION_DECLARATION,
                                                   TYPESCRIPT_FUNCTION,
                                                   ActionScriptStubElementTypes.ACTIONSCRIPT_FUNCTION,
                                                   FlowJSStubElementTypes.FLOW_JS_FUNCTION, ES6StubElementTypes.ES6_DECORATOR_DECLARATION);

  /**
   * Function expression forms per dialect. EXPRESSIONS includes this set through orSet, so a
   * function expression counts as both a function and an expression.
   */
  TokenSet FUNCTION_EXPRESSIONS = TokenSet.create(FUNCTION_EXPRESSION,
                                                  TYPESCRIPT_FUNCTION_EXPRESSION,
                                                  ActionScriptStubElementTypes.ACTIONSCRIPT_FUNCTION_EXPRESSION,
                                                  FlowJSStubElementTypes.FLOW_JS_FUNCTION_EXPRESSION);
  /**
   * Function-valued properties for plain JS and TypeScript. Membership here implies membership in
   * FUNCTIONS but not in EXPRESSIONS.
   */
  TokenSet FUNCTION_PROPERTIES = TokenSet.create(FUNCTION_PROPERTY, TYPESCRIPT_FUNCTION_PROPERTY);

  /**
   * The union of the three function sets just above, so it must follow them. A declaration is a
   * function but not an expression, since FUNCTION_DECLARATIONS is absent from EXPRESSIONS.
   */
  TokenSet FUNCTIONS = TokenSet.orSet(FUNCTION_DECLARATIONS, FUNCTION_EXPRESSIONS, FUNCTION_PROPERTIES);
  /**
   * Every expression kind across dialects, built as one explicit list joined with
   * FUNCTION_EXPRESSIONS, NEW_EXPRESSIONS and XML_LITERALS. A new expression kind that is left out
   * fails this test wherever code asks whether a node is an expression. Wrapper and statement
   * kinds such as EXPRESSION_STATEMENT are not included.
   */
  TokenSet EXPRESSIONS = TokenSet.orSet(TokenSet.create(THIS_EXPRESSION, REFERENCE_EXPRESSION, LITERAL_EXPRESSION,
                                                                    PARENTHESIZED_EXPRESSION, ARRAY_LITERAL_EXPRESSION, OBJECT_LITERAL_EXPRESSION,
                                                                    ASSIGNMENT_EXPRESSION, CONDITIONAL_EXPRESSION, BINARY_EXPRESSION,
                                                                    PREFIX_EXPRESSION, THROW_EXPRESSION, POSTFIX_EXPRESSION, COMMA_EXPRESSION,
                                                                    INDEXED_PROPERTY_ACCESS_EXPRESSION,
                                                                    PIPE_EXPRESSION,
                                                                    CALL_EXPRESSION, DEFINITION_EXPRESSION, SUPER_EXPRESSION,
                                                                    STRING_TEMPLATE_EXPRESSION,
                                                                    TYPE_ASSERTION,
                                                                    YIELD_EXPRESSION,
                                                                    ES6StubElementTypes.CLASS_EXPRESSION,
                                                                    ES6ElementTypes.META_PROPERTY,
                                                                    ES6ElementTypes.DO_EXPRESSION,
                                                                    TYPE_AS_EXPRESSION,
                                                                    TYPE_SATISFIES_EXPRESSION,
                                                                    NOT_NULL_EXPRESSION, TYPESCRIPT_CLASS_EXPRESSION,
                                                                    FlowJSStubElementTypes.TYPE_CAST,
                                                                    FlowJSStubElementTypes.FLOW_JS_CLASS_EXPRESSION,
                                                                    ES6ElementTypes.BIND_EXPRESSION,
                                                                    SPREAD_EXPRESSION,
                                                                    ES6StubElementTypes.IMPORT_CALL,
                                                                    ES6ElementTypes.TAGGED_TEMPLATE_EXPRESSION, EMPTY_EXPRESSION, OUTER_LANGUAGE_ELEMENT_EXPRESSION, EXPRESSION_WITH_TYPE_ARGUMENTS),
                                                       FUNCTION_EXPRESSIONS, NEW_EXPRESSIONS, XML_LITERALS);

  /**
   * Covers the plain and TypeScript parameter list kinds so parameter lookups need only one check.
   */
  TokenSet PARAMETER_LISTS = TokenSet.create(JSElementTypes.PARAMETER_LIST, TypeScriptStubElementTypes.TYPESCRIPT_PARAMETER_LIST);
  /**
   * Plain and ES6 extends lists only. EXTENDS_IMPLEMENTS_LISTS below adds IMPLEMENTS_LIST for
   * callers that treat both clauses alike.
   */
  TokenSet EXTENDS_LISTS = TokenSet.create(JSElementTypes.EXTENDS_LIST, JSElementTypes.ES6_EXTENDS_LIST);
  TokenSet EXTENDS_IMPLEMENTS_LISTS =
    TokenSet.create(JSElementTypes.EXTENDS_LIST, JSElementTypes.ES6_EXTENDS_LIST, JSElementTypes.IMPLEMENTS_LIST);

  /**
   * Besides VAR_STATEMENT, includes the ES6 field statement and TypeScript enum field statement,
   * so statements holding BODY_VARIABLES children can be found with one test.
   */
  TokenSet VAR_STATEMENTS = TokenSet.create(VAR_STATEMENT, ES6StubElementTypes.FIELD_STATEMENT, TypeScriptStubElementTypes.ENUM_FIELD_STATEMENT);
  /**
   * Token kinds, not element kinds: the two tokens that may sit between a qualifier and the
   * referenced name in a reference expression.
   */
  TokenSet REFERENCE_QUALIFIER_DELIMITERS = TokenSet.create(JSTokenTypes.DOT, JSTokenTypes.ELVIS);

  /**
   * Export assignment forms across ES6, TypeScript and Flow, so export handling can test them
   * together.
   */
  TokenSet EXPORT_ASSIGNMENTS = TokenSet.create(ES6StubElementTypes.EXPORT_DEFAULT_ASSIGNMENT, TypeScriptStubElementTypes.EXPORT_ASSIGNMENT,
                                                FlowJSStubElementTypes.DECLARE_EXPORT_DECLARATION);

  /**
   * Returns the module form only for JSEmbeddedBlockElementType instances, via toModule. Any other
   * type, such as IF_STATEMENT, is returned unchanged, so callers can pass any kind without
   * checking first.
   */
  static IElementType toModuleContentType(@NotNull IElementType type) {
    if (type instanceof JSEmbeddedBlockElementType) {
      return ((JSEmbeddedBlockElementType)type).toModule();
    }
    return type;
  }
}
