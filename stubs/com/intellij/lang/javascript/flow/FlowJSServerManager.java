// Stand-in for the JavaScript plug-in's Flow server manager: the Flow servers running for a project's configs. No Flow
// binary runs here, so there are none and no file has a server.
package com.intellij.lang.javascript.flow;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import java.util.Collection;
import java.util.List;

@Service(Service.Level.PROJECT)
public final class FlowJSServerManager {
  public static FlowJSServerManager getInstance(Project project) {
    return project.getService(FlowJSServerManager.class);
  }

  public static FlowJSServerService getService(PsiFile file) {
    return null;
  }

  public Collection<FlowJSServerService> getAllServers() {
    return List.of();
  }
}
