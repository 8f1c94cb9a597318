// Stand-in for the platform's tree with a search field: the structure its subclass gives through getChildren, built
// into tree nodes from the root down; the field's text keeps the nodes whose element's text holds it, and their parents.
package com.intellij.ui;

import java.util.HashMap;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public abstract class FilteringTree<T extends DefaultMutableTreeNode, U> {
  private final JTree myTree;
  private final T myRoot;
  private final JTextField mySearchField = new JTextField();
  private final SearchModel mySearchModel = new SearchModel();

  protected FilteringTree(JTree tree, T root) {
    myTree = tree;
    myRoot = root;
    tree.setModel(new DefaultTreeModel(root));
  }

  public JTree getTree() {
    return myTree;
  }

  public SearchModel getSearchModel() {
    return mySearchModel;
  }

  /** The search field; typing in it filters the tree. */
  public JComponent installSearchField() {
    mySearchField.getDocument().addDocumentListener(new DocumentListener() {
      @Override public void insertUpdate(DocumentEvent e) { mySearchModel.updateStructure(); }
      @Override public void removeUpdate(DocumentEvent e) { mySearchModel.updateStructure(); }
      @Override public void changedUpdate(DocumentEvent e) { mySearchModel.updateStructure(); }
    });
    return mySearchField;
  }

  protected abstract Class<? extends T> getNodeClass();

  protected abstract T createNode(U element);

  protected abstract Iterable<U> getChildren(U element);

  public class SearchModel {
    private final Map<Object, T> myNodes = new HashMap<>();

    /** The tree node of the element, once the structure holds one. */
    public T getCachedNode(Object element) {
      return myNodes.get(element);
    }

    /** Builds the tree anew from the root's element. */
    @SuppressWarnings("unchecked")
    public void updateStructure() {
      myNodes.clear();
      myRoot.removeAllChildren();
      myNodes.put(myRoot.getUserObject(), myRoot);
      addChildren(myRoot, (U)myRoot.getUserObject(), mySearchField.getText());
      ((DefaultTreeModel)myTree.getModel()).reload();
    }

    /** Adds the children kept by the filter; true when any was kept. A node is in its parent while its children are asked for. */
    private boolean addChildren(T parent, U element, String filter) {
      boolean any = false;
      for (U child : getChildren(element)) {
        T node = createNode(child);
        myNodes.put(child, node);
        parent.add(node);
        boolean kept = addChildren(node, child, filter) || String.valueOf(child).contains(filter);
        if (kept) {
          any = true;
        }
        else {
          parent.remove(node);
          myNodes.remove(child);
        }
      }
      return any;
    }
  }
}
