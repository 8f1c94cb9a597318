/*
 * When a project opens, gets the project's UnusedDeclarationsReferencesCacheCleaner and tells it
 * to start listening; the listening itself is left to that cleaner.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import org.jetbrains.annotations.NotNull;

public class JSUnusedDeclarationsStartupActivity implements StartupActivity {
    @Override
    public void runActivity(@NotNull Project project) {
        UnusedDeclarationsReferencesCacheCleaner unusedDeclarationsCacheCleaner =
                UnusedDeclarationsReferencesCacheCleaner.getInstance(project);
        unusedDeclarationsCacheCleaner.startListening(project);
    }
}
