// A click on an operation or a model of the preview tells the IDE its coordinates, which moves the editor's caret there.
if (!window.intellijPreviewToSourceNavigation) {
  window.intellijPreviewToSourceNavigation = true;
  document.addEventListener("click", function (event) {
    var objectCoordinates = intellijObjectCoordinates(event.target);
    if (objectCoordinates) {
      /*IntelliJ Swagger UI*/
    }
  }, true);
}
