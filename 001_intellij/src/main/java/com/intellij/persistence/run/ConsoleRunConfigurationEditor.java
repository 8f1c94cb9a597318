package com.intellij.persistence.run;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Condition;
import com.intellij.ui.PanelWithAnchor;
import com.intellij.ui.RawCommandLineEditor;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.UserActivityProviderComponent;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.EventDispatcher;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jetbrains.annotations.NotNull;

public class ConsoleRunConfigurationEditor extends SettingsEditor<ConsoleRunConfiguration> implements PanelWithAnchor {
    private JPanel myRootPanel;
    private LabeledComponent<RawCommandLineEditor> myVMParameters;
    private LabeledComponent<ComponentWithBrowseButton<MySimpleColoredComponent>> myDefaultContext;
    private JComponent anchor;

    /**
     * Null means no context. It is shared by the popup edits, `resetEditorFrom` and
     * `applyEditorTo`.
     */
    private ConsoleContextProvider.ConsoleContext myContext;
    private Project myProject;

    /**
     * `$$$setupUI$$$` has to run first because it creates the labeled components filled in below.
     * The browse button is enabled only when at least one provider is available. The context label
     * becomes the anchor so both rows line up.
     */
    public ConsoleRunConfigurationEditor(ConsoleRunConfiguration prc) {
        $$$setupUI$$$();
        myProject = prc.getProject();
        myVMParameters.setComponent(new RawCommandLineEditor());
        // The command-line editor's dialog caption reuses the row's label text.
        myVMParameters.getComponent().setDialogCaption(myVMParameters.getRawText());
        myDefaultContext.setComponent(new ComponentWithBrowseButton<MySimpleColoredComponent>(new MySimpleColoredComponent(), new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                editDefaultContext(e);
            }
        }));

        myDefaultContext.getComponent().getChildComponent().setBorder(BorderFactory.createEtchedBorder(1));
        myDefaultContext.getComponent().setButtonEnabled(!getAvailableContextProviders().isEmpty());
        setAnchor(myDefaultContext.getLabel());
    }

    private void editDefaultContext(final ActionEvent e) {
        final List<AnAction> actions = ContainerUtil
            .map(getAvailableContextProviders(), new Function<ConsoleContextProvider, AnAction>() {
                public AnAction fun(final ConsoleContextProvider provider) {
                    return createActionForProvider(provider);
                }
            });
        actions.add(0, createActionForProvider(null));
        JBPopupFactory.getInstance().createActionGroupPopup(null, new DefaultActionGroup(actions.toArray(new AnAction[actions.size()])),
            DataManager.getInstance().getDataContext(), JBPopupFactory.ActionSelectionAid.NUMBERING, true)
            .showUnderneathOf(myDefaultContext.getComponent().getButton());
    }

    private AnAction createActionForProvider(final ConsoleContextProvider provider) {
        final String text = provider == null ? "<none>" : provider.getDisplayName();
        return new AnAction(text, text, provider == null ? null : provider.getIcon()) {
            @Override
            public void actionPerformed(final AnActionEvent e) {
                editDefaultContext(provider);
            }
        };
    }

    private void editDefaultContext(final ConsoleContextProvider provider) {
        final MySimpleColoredComponent label = myDefaultContext.getComponent().getChildComponent();
        if (provider == null) {
            myContext = null;
            label.clear();
            label.append("<none>", SimpleTextAttributes.REGULAR_ATTRIBUTES);
        } else {
            ConsoleContextProvider.ConsoleContext toEdit = myContext;
            if (toEdit == null || !Comparing.equal(toEdit.getProvider().getId(), provider.getId())) {
                toEdit = provider.createConsoleContext();
            }
            if (provider.editContext(toEdit, myProject)) {
                myContext = toEdit;
                label.clear();
                provider.setupContextPresentation(myProject, myContext, label);
            }
        }
        label.fireStateChanged();
        myDefaultContext.updateUI();
    }

    /**
     * Read again on each call, so the construction-time button state and each popup reflect
     * whichever providers are available at that moment.
     */
    private List<ConsoleContextProvider> getAvailableContextProviders() {
        return ContainerUtil.findAll(Extensions.getExtensions(ConsoleContextProvider.EP_NAME), new Condition<ConsoleContextProvider>() {
            @Override
            public boolean value(ConsoleContextProvider provider) {
                return provider.isAvailable(myProject);
            }
        });
    }

    @Override
    public void resetEditorFrom(final ConsoleRunConfiguration prc) {
        getVMParameters().setText(prc.VM_PARAMETERS);
        myContext = prc.getConsoleContext();

        final MySimpleColoredComponent label = myDefaultContext.getComponent().getChildComponent();
        if (myContext == null) {
            label.clear();
            label.append("<none>", SimpleTextAttributes.REGULAR_ATTRIBUTES);
        } else {
            label.clear();
            myContext.getProvider().setupContextPresentation(myProject, myContext, label);
        }
        label.fireStateChanged();
        myDefaultContext.updateUI();
    }

    @Override
    public void applyEditorTo(final ConsoleRunConfiguration prc) throws ConfigurationException {
        prc.VM_PARAMETERS = getVMParameters().getText();
        prc.setConsoleContext(myContext);
    }

    @NotNull
    public JComponent createEditor() {
        return myRootPanel;
    }

    public void disposeEditor() {
    }

    public RawCommandLineEditor getVMParameters() {
        return myVMParameters.getComponent();
    }

    public JComponent getAnchor() {
        return anchor;
    }

    /**
     * Passes the anchor to both labeled components so their labels line up.
     */
    public void setAnchor(final JComponent anchor) {
        this.anchor = anchor;
        myDefaultContext.setAnchor(anchor);
        myVMParameters.setAnchor(anchor);
    }

    /**
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // Builds a one-column, three-row grid: VM parameters in row 0, the context chooser in row
        // 1, and a spacer in row 2 that takes up extra height. Label texts come from the
        // `messages/DatabaseBundle` resource bundle, and the labels sit on the west side.
        myRootPanel = new JPanel();
        myRootPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        myVMParameters = new LabeledComponent<RawCommandLineEditor>();
        myVMParameters.setText(ResourceBundle.getBundle("messages/DatabaseBundle").getString("console.run.configuration.vm.parameters"));
        myVMParameters.setLabelLocation("West");
        myRootPanel.add(myVMParameters, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        myRootPanel.add(spacer1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        myDefaultContext = new LabeledComponent<ComponentWithBrowseButton<MySimpleColoredComponent>>();
        myDefaultContext.setText(ResourceBundle.getBundle("messages/DatabaseBundle").getString("console.run.configuration.use.context.provider"));
        myDefaultContext.setLabelLocation("West");
        myRootPanel.add(myDefaultContext, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return myRootPanel;
    }

    /**
     * Label that also offers change listeners, so the settings UI can be told when the chosen
     * context changes.
     */
    private static class MySimpleColoredComponent extends SimpleColoredComponent implements UserActivityProviderComponent {
        private final EventDispatcher<ChangeListener> myDispatcher = EventDispatcher.create(ChangeListener.class);

        public void addChangeListener(final ChangeListener changeListener) {
            myDispatcher.addListener(changeListener);
        }

        public void removeChangeListener(final ChangeListener changeListener) {
            myDispatcher.removeListener(changeListener);
        }

        /**
         * Sends one `ChangeEvent`, with this label as its source, to every registered listener.
         */
        public void fireStateChanged() {
            myDispatcher.getMulticaster().stateChanged(new ChangeEvent(this));
        }
    }
}
