// Shrinks the text until it fits the square page (90% of its width and height).
(function () {
    var text = document.getElementById("text");
    var size = window.innerWidth * 0.2;
    function fits() {
        return text.scrollWidth <= window.innerWidth * 0.9 && text.scrollHeight <= window.innerHeight * 0.9;
    }
    text.style.fontSize = size + "px";
    while (size > 8 && !fits()) {
        size -= 2;
        text.style.fontSize = size + "px";
    }
})();
