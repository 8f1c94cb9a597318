/*
 * Backs a CSS pseudo-selector element, such as ":hover" or "::before", with data from either a
 * stub or the parsed syntax tree. Each accessor asks the stub first, when one exists, for the
 * name, colon prefix or argument text, and otherwise derives the value by walking the node's
 * children, so the two paths must agree. Pseudo-classes that take selectors expose their inner
 * selectors, which isMatch uses to test a tag. Descriptor lookup and the presentation text both
 * combine the name with the colon prefix length, and renaming goes through the token found by
 * getNameIdentifier.
 */
package com.intellij.psi.css.impl;

import com.intellij.css.util.CssPsiUtil;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssPseudoSelector;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorList;
import com.intellij.psi.css.CssSelectorSuffixType;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.descriptor.CssPseudoSelectorDescriptor;
import com.intellij.psi.css.impl.parsing.CssParser2;
import com.intellij.psi.css.impl.stubs.CssPseudoSelectorStub;
import com.intellij.psi.css.impl.stubs.base.CssNamedStubElement;
import com.intellij.psi.css.impl.stubs.base.CssNamedStubElementType;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CssPseudoSelectorBase extends CssNamedStubElement<CssPseudoSelectorStub<? extends CssPseudoSelector>>
        implements CssPseudoSelector {

    /**
     * Builds the element from a stub, so the getters below read stored stub data instead of
     * walking the tree.
     */
    public CssPseudoSelectorBase(@NotNull CssPseudoSelectorStub<? extends CssPseudoSelector> stub, @NotNull CssNamedStubElementType nodeType) {
        super(stub, nodeType);
    }

    public CssPseudoSelectorBase(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    @Override
    public String getName() {
        // The stub's name is preferred, and the assert enforces the NotNull promise of this
        // method.
        CssPseudoSelectorStub stub = getStub();
        if (stub != null) {
            String name = stub.getName();
            assert name != null;
            return name;
        }
        // Without a stub the name is the text of the name identifier, so an element with no
        // qualifying name token trips this assert when assertions are enabled.
        String name = CssPsiUtil.getTokenText(getNameIdentifier());
        assert name != null;
        return name;
    }

    @Override
    @Nullable
    public PsiElement getNameIdentifier() {
        // A name token counts only when it is the last child or is directly followed by "(" or
        // ")", as "nth-child" is in ":nth-child(2n)". Any other following sibling makes this
        // return null.
        PsiElement token = CssPsiUtil.findToken(this, CssElementTypes.NAME_TOKEN_TYPES);
        if (token != null) {
            PsiElement next = token.getNextSibling();
            if (next == null || next.getNode().getElementType() == CssElementTypes.CSS_LPAREN ||
                    next.getNode().getElementType() == CssElementTypes.CSS_RPAREN) {
                return token;
            }
        }
        return null;
    }

    @NotNull
    @Override
    public CssSelector[] getExpressionSelectors() {
        // Only names in PSEUDOS_ACCEPTING_SELECTOR carry selector arguments. The list must be a
        // direct child of the first CssFunction found beneath this element, and a missing function
        // or list yields the empty array.
        if (ArrayUtil.contains(getName(), CssParser2.PSEUDOS_ACCEPTING_SELECTOR)) {
            CssFunction function = PsiTreeUtil.findChildOfType(this, CssFunction.class);
            CssSelectorList selectorList = PsiTreeUtil.getChildOfType(function, CssSelectorList.class);
            if (selectorList != null) {
                return selectorList.getSelectors();
            }
        }
        return CssSelector.EMPTY_ARRAY;
    }

    @Override
    public boolean isMatch(@NotNull XmlTag tag, @NotNull CssResolver resolver) {
        // For selector-taking pseudos the tag matches when at least one argument selector matches
        // it, so an empty argument list gives false. Every other pseudo counts as a match and
        // never filters a tag out here.
        if (ArrayUtil.contains(getName(), CssParser2.PSEUDOS_ACCEPTING_SELECTOR)) {
            CssSelector[] selectors = getExpressionSelectors();
            for (CssSelector selector : selectors) {
                if (selector.isMatch(tag, resolver, null)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof CssElementVisitor) {
            ((CssElementVisitor) visitor).visitPseudoSelector(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public int getColonPrefixLength() {
        CssPseudoSelectorStub stub = getStub();
        if (stub != null) {
            return stub.getColonPrefixLength();
        } else {
            int colonPrefixLength = 0;
            // Counts leading colon children and stops at the first non-colon, so ":hover" gives 1
            // and "::before" gives 2.
            for (ASTNode node : getNode().getChildren(null)) {
                if (node != null && node.getElementType() == CssElementTypes.CSS_COLON) {
                    colonPrefixLength++;
                } else {
                    break;
                }
            }
            return colonPrefixLength;
        }
    }

    @NotNull
    @Override
    public TextRange getColonPrefixRange() {
        CssPseudoSelectorStub stub = getStub();
        if (stub != null) {
            final TextRange colonPrefixRange = stub.getColonPrefixRange();
            assert colonPrefixRange != null;
            return colonPrefixRange;
        } else {
            int colonPrefixLength = 0;
            // Unlike getColonPrefixLength, this sums the text lengths of the colon tokens, giving
            // a range relative to the element start; for "::before" it is [0,2).
            for (ASTNode node : getNode().getChildren(null)) {
                if (node != null && node.getElementType() == CssElementTypes.CSS_COLON) {
                    colonPrefixLength += node.getTextLength();
                } else {
                    break;
                }
            }
            final TextRange range = TextRange.create(0, colonPrefixLength);
            assert range != null;
            return range;
        }
    }

    @Override
    @Nullable
    public String getExpressionText() {
        CssPseudoSelectorStub<? extends CssPseudoSelector> stub = (CssPseudoSelectorStub) getStub();
        if (stub != null) {
            return stub.getExpressionText();
        }
        CssFunction function = findChildByClass(CssFunction.class);
        if (function == null) {
            return null;
        }
        // Only a term list or selector list directly inside the function counts. For
        // ":nth-child(2n+1)" the text is "2n+1", and a function holding neither yields null.
        CssElement args = PsiTreeUtil.getChildOfAnyType(function, CssTermList.class, CssSelectorList.class);
        return args != null ? args.getText() : null;
    }

    @NotNull
    public Collection<CssPseudoSelectorDescriptor> getDescriptors() {
        return getDescriptors(this);
    }

    @NotNull
    public Collection<CssPseudoSelectorDescriptor> getDescriptors(@NotNull PsiElement context) {
        // Descriptors found by name are narrowed to the context, and if that leaves nothing the
        // unfiltered set is used instead. The result is then narrowed by colon count, so
        // single-colon and double-colon forms are told apart.
        Collection<? extends CssPseudoSelectorDescriptor> descriptors = CssDescriptorsUtil.getPseudoSelectorDescriptors(getName(), context);
        Collection<? extends CssPseudoSelectorDescriptor> filteredDescriptors = CssDescriptorsUtil.filterDescriptorsByContext(descriptors, context);
        return CssDescriptorsUtil.filterPseudoSelectorDescriptorsByColonPrefix(filteredDescriptors.isEmpty() ? descriptors : filteredDescriptors, getColonPrefixLength());
    }

    public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
        // When there is no name identifier, nothing is changed, yet this element is still returned
        // as if renamed.
        PsiElement e = getNameIdentifier();
        if (e != null) {
            CssPsiUtil.replaceToken(e, name);
        }
        return this;
    }

    @NotNull
    @Override
    public CssSelectorSuffixType getType() {
        // Always reports UNKNOWN, whatever the name.
        return CssSelectorSuffixType.UNKNOWN;
    }

    @Override
    public ItemPresentation getPresentation() {
        StringBuilder buff = new StringBuilder();
        // Rebuilds source-like text: a colon length of 1, the name "nth-child" and the expression
        // "2n+1" give ":nth-child(2n+1)".
        buff.append(StringUtil.repeatSymbol(':', getColonPrefixLength()));
        buff.append(getName());
        final String expressionText = getExpressionText();
        if (expressionText != null) {
            buff.append("(").append(expressionText).append(")");
        }
        return new CssNamedItemPresentation(this, buff.toString());
    }

    @Override
    @Nullable
    public CssRuleset getRuleset() {
        // The enclosing ruleset is found through getStubOrPsiParentOfType and may be null, as the
        // annotation allows.
        return getStubOrPsiParentOfType(CssRuleset.class);
    }
}
