/*
 * Defines how a diagram provider turns its domain objects into nodes and decides what each node
 * shows: its items, title, tooltip, and the name, type and icon of each item. Many defaults hand
 * off from a builder-aware overload to a simpler one, so an implementation can override just the
 * simplest form. The static helpers gather a node's items, keep those allowed by the enabled
 * content categories and the current visibility level, and sort them by the active item ordering.
 * Groups from different categories are separated by null entries.
 */
package com.intellij.diagram;

import com.intellij.diagram.presentation.DiagramState;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ReadAction;
import com.intellij.psi.PsiElement;
import com.intellij.ui.SimpleColoredText;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DiagramElementManager<T> extends DiagramProviderHolder<T> {

  /**
   * Plain style with no explicit foreground colour, so the text uses the default colour.
   */
  @NotNull
  SimpleTextAttributes DEFAULT_TEXT_ATTR = new SimpleTextAttributes(Font.PLAIN, null);

  /**
   * Bold counterpart of the default attributes, also with no explicit colour.
   */
  @NotNull
  SimpleTextAttributes DEFAULT_TITLE_ATTR = new SimpleTextAttributes(Font.BOLD, null);

  @Nullable
  T findInDataContext(@NotNull DataContext dataContext);

  @NotNull
  Collection<T> findElementsInDataContext(@NotNull DataContext dataContext);

  /**
   * By default, anything acceptable as a node can start a diagram.
   */
  default boolean canBeBuiltFrom(@Nullable Object element) {
    return isAcceptableAsNode(element);
  }

  boolean isAcceptableAsNode(@Nullable Object element);

  Object @NotNull [] getNodeItems(T element);

  /**
   * Builder-aware form of the one-argument method, which it calls directly when not overridden.
   */
  default Object @NotNull [] getNodeItems(T nodeElement, @NotNull DiagramBuilder builder) {
    return getNodeItems(nodeElement);
  }

  boolean canCollapse(T element);

  boolean isContainerFor(T container, T element);

  @Nullable
  @Nls
  String getElementTitle(T element);

  @Nullable
  @Nls
  default String getElementTitle(T element, @NotNull DiagramBuilder builder) {
    return getElementTitle(element);
  }

  @Nullable
  default SimpleColoredText getPresentableElementTitle(T element, @NotNull DiagramBuilder builder) {
    // Resolved through the builder-aware overload, so overriding either title method affects the
    // presentable title.
    String presentableName = getElementTitle(element, builder);

    // Only managers extending AbstractDiagramElementManager can choose a per-element font style;
    // every other manager gets plain text.
    int textStyle = this instanceof AbstractDiagramElementManager ? ((AbstractDiagramElementManager<T>)this).getTitleAttributes(element) : Font.PLAIN;
    // No title gives no coloured text at all, rather than an empty one.
    return presentableName != null ?
        new SimpleColoredText(presentableName, new SimpleTextAttributes(textStyle, null)) :
        null;
  }

  @Nullable
  default Object getElementDocOwner(@Nullable Object element, @NotNull DiagramBuilder builder) {
    return element;
  }

  /** @deprecated Use {@link #getItemName(Object, Object, DiagramBuilder)} */
  @Deprecated(forRemoval = true)
  @Nullable
  default SimpleColoredText getItemName(@Nullable Object element, @NotNull DiagramState presentation) {
    return null;
  }

  /** @deprecated Use {@link #getItemName(Object, Object, DiagramBuilder)} */
  @Deprecated(forRemoval = true)
  @Nullable
  default SimpleColoredText getItemName(@Nullable Object element, @NotNull DiagramBuilder builder) {
    // Routes to the three-argument form with no node element, which by default falls back to the
    // presentation-based overload.
    return getItemName(null, element, builder);
  }

  @Nullable
  default SimpleColoredText getItemName(@Nullable T nodeElement, @Nullable Object nodeItem, @NotNull DiagramBuilder builder) {
    // Default bridge to the deprecated state-based overload, which returns null unless a manager
    // overrides it.
    return getItemName(nodeItem, builder.getPresentation());
  }

  /** @deprecated Use {@link #getItemType(Object, Object, DiagramBuilder)} */
  @Deprecated
  @Nullable
  default SimpleColoredText getItemType(@Nullable Object element) {
    return getItemType(null, element, null);
  }

  @Nullable
  default SimpleColoredText getItemType(@Nullable T nodeElement, @Nullable Object nodeItem, @Nullable DiagramBuilder builder) {
    return getItemType(nodeItem);
  }

  /** @deprecated Use {@link #getItemIcon(Object, Object, DiagramBuilder)} */
  @Deprecated(forRemoval = true)
  @Nullable
  default Icon getItemIcon(@Nullable Object element, @NotNull DiagramState presentation) {
    return null;
  }

  @Nullable
  default Icon getItemIcon(@Nullable T nodeElement, @Nullable Object nodeItem, @Nullable DiagramBuilder builder) {
    // Passes an empty state built from null, so a manager that still overrides the deprecated
    // two-argument form keeps working.
    return getItemIcon(nodeItem, DiagramState.empty(null));
  }

  @Nullable
  default SimpleColoredText getItemIconAsText(@Nullable T nodeElement, @Nullable Object nodeItem, @Nullable DiagramBuilder builder) {
    return null;
  }

  @Nullable
  default PsiElement getItemDocOwner(@Nullable Object element, @NotNull DiagramBuilder builder) {
    // Yields the item only when it is a PsiElement, otherwise null.
    return ObjectUtils.tryCast(element, PsiElement.class);
  }

  @Nullable
  @Nls
  String getNodeTooltip(T element);

  @Nullable
  @Nls
  default String getEditorTitle(T element, @NotNull Collection<T> additionalElements) {
    return null;
  }

  /** @deprecated Use {@link #getNodeItemsAccordingToCurrentContentSettings(DiagramNode, DiagramBuilder)} */
  @Deprecated
  static Object @NotNull [] getNodeItemsAccordingToCurrentContentSettings(Object element, @NotNull DiagramBuilder builder) {
    // With no node, items are still filtered by their own visibility level through the
    // visibility manager.
    return getNodeItemsAccordingToCurrentContentSettings(null, element, builder);
  }

  static Object @NotNull [] getNodeItemsAccordingToCurrentContentSettings(@NotNull DiagramNode<?> node,
                                                                          @NotNull DiagramBuilder builder) {
    // The node's identifying element stands for the element whose items are listed.
    return getNodeItemsAccordingToCurrentContentSettings(node, node.getIdentifyingElement(), builder);
  }

  private static Object @NotNull [] getNodeItemsAccordingToCurrentContentSettings(@Nullable DiagramNode<?> node,
                                                                                  Object element,
                                                                                  @NotNull DiagramBuilder builder) {
    DiagramProvider umlProvider = builder.getProvider();
    DiagramDataModel<?> dataModel = builder.getDataModel();
    DiagramVisibilityManager visibilityManager = dataModel.getVisibilityManager();
    VisibilityLevel visibility = visibilityManager.getCurrentVisibilityLevel();

    Comparator<VisibilityLevel> visibilityComparator = visibilityManager.getComparator();
    DiagramItemOrdering itemOrdering = dataModel.getItemOrderingManager().getCurrentItemOrdering();

    DiagramNodeContentManager localNodeContentManager = dataModel.getNodeContentManager();
    DiagramCategory[] allCategories = localNodeContentManager.getContentCategories();
    DiagramCategory[] activeCategories = localNodeContentManager.getEnabledCategories();

    // Items always come from the builder's provider, whatever manager the call is reached through.
    Object[] allItems = umlProvider.getElementManager().getNodeItems(element, builder);
    ArrayList<Object> resultItems = new ArrayList<>();

    // A provider with no content categories gets every item, unfiltered and in its original order.
    if (allCategories.length != 0) {
      // Only enabled categories are walked, in the order the content manager returns them; an item
      // in two enabled categories appears once per category.
      for (DiagramCategory category : activeCategories) {
        // An item survives when it belongs to the category and its own visibility level is at
        // or below the current level by the manager's comparator; each item is checked on its own.
        List<Object> visibleCategoryItems =
          ContainerUtil.filter(allItems,
                               it -> ReadAction.compute(
                                 () -> localNodeContentManager.isInCategory(element, it, category, builder))
                                     && visibilityComparator.compare(
                                 visibilityManager.getVisibilityLevel(it),
                                 visibility) <= 0);

        if (itemOrdering != null) {
          // Ordering applies within one category group only, never across groups.
          visibleCategoryItems = ContainerUtil.sorted(visibleCategoryItems, itemOrdering.getItemComparator());
        }

        resultItems.addAll(visibleCategoryItems);
        if (!visibleCategoryItems.isEmpty()) {
          // A null after each non-empty group marks a separator, so empty categories add no blank
          // separator.
          resultItems.add(null);
        }
      }

      // Drops the trailing separator: groups [a1,a2], [] and [c1] give a1,a2,null,c1,null, which
      // becomes a1,a2,null,c1.
      if (!resultItems.isEmpty() && resultItems.get(resultItems.size() - 1) == null) {
        resultItems.remove(resultItems.size() - 1);
      }
    }
    else {
      resultItems.addAll(Arrays.asList(allItems));
    }
    return ArrayUtil.toObjectArray(resultItems);
  }
}
