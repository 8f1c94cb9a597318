// Scrolls the preview to the first element of the class with the given coordinates; false when there is none.
function scrollToElement(className, objectCoordinates) {
  var elements = document.getElementsByClassName(className);
  for (var i = 0; i < elements.length; i++) {
    if (intellijObjectCoordinates(elements[i]) === objectCoordinates) {
      elements[i].scrollIntoView({block: "start"});
      return true;
    }
  }
  return false;
}
