// 2048 on a 4x4 board: arrow keys or swipes slide the tiles, equal tiles that meet merge into their
// sum once per move, and each move that changes the board adds a 2 (or, one time in ten, a 4).
// The best score stays in localStorage; ?lang= picks the labels.
(function () {
    var SIZE = 4;
    var TEXTS = {
        en: { score: "Score", best: "Best", hint: "Join the tiles, get to 2048!", newGame: "New game", retry: "Try again", win: "You win!", over: "Game over!" },
        es: { score: "Puntos", best: "Mejor", hint: "¡Une las fichas y llega a 2048!", newGame: "Nuevo juego", retry: "Reintentar", win: "¡Ganaste!", over: "¡Fin del juego!" },
        pt: { score: "Pontos", best: "Melhor", hint: "Junte as peças e chegue a 2048!", newGame: "Novo jogo", retry: "Tentar de novo", win: "Você venceu!", over: "Fim de jogo!" }
    };
    var lang = (new URLSearchParams(location.search).get("lang") || "en").toLowerCase();
    var text = TEXTS[lang] || TEXTS.en;
    var board, score, won;
    var boardView = document.getElementById("board");
    var cells = [];

    function $(id) { return document.getElementById(id); }

    $("score-label").textContent = text.score;
    $("best-label").textContent = text.best;
    $("hint").textContent = text.hint;
    $("new-game").textContent = text.newGame;
    $("retry").textContent = text.retry;
    for (var i = 0; i < SIZE * SIZE; i++) {
        var cell = document.createElement("div");
        boardView.appendChild(cell);
        cells.push(cell);
    }

    function best() { return parseInt(localStorage.getItem("best2048") || "0", 10); }

    function addTile() {
        var empty = [];
        for (var i = 0; i < SIZE * SIZE; i++) if (!board[i]) empty.push(i);
        if (empty.length) board[empty[Math.floor(Math.random() * empty.length)]] = Math.random() < 0.9 ? 2 : 4;
    }

    function canMove() {
        for (var r = 0; r < SIZE; r++) {
            for (var c = 0; c < SIZE; c++) {
                var v = board[r * SIZE + c];
                if (!v) return true;
                if (c < SIZE - 1 && board[r * SIZE + c + 1] === v) return true;
                if (r < SIZE - 1 && board[(r + 1) * SIZE + c] === v) return true;
            }
        }
        return false;
    }

    function render() {
        for (var i = 0; i < SIZE * SIZE; i++) {
            var v = board[i];
            cells[i].textContent = v || "";
            cells[i].className = "cell" + (v ? " v" + (v > 2048 ? "2048 big" : v) : "");
        }
        $("score").textContent = score;
        if (score > best()) localStorage.setItem("best2048", String(score));
        $("best").textContent = best();
    }

    function showMessage(message) {
        $("message-text").textContent = message;
        $("message").className = message ? "show" : "";
    }

    function newGame() {
        board = [];
        for (var i = 0; i < SIZE * SIZE; i++) board.push(0);
        score = 0;
        won = false;
        addTile();
        addTile();
        showMessage("");
        render();
    }

    // Slides one line towards its start, merging each pair once; returns the new line.
    function slide(line) {
        var tiles = line.filter(function (v) { return v; });
        var out = [];
        for (var i = 0; i < tiles.length; i++) {
            if (i + 1 < tiles.length && tiles[i] === tiles[i + 1]) {
                out.push(tiles[i] * 2);
                score += tiles[i] * 2;
                if (tiles[i] * 2 === 2048) won = true;
                i++;
            } else {
                out.push(tiles[i]);
            }
        }
        while (out.length < SIZE) out.push(0);
        return out;
    }

    // dx/dy: the direction the tiles move (-1, 0 or 1).
    function move(dx, dy) {
        if ($("message").className && !won) return;
        var moved = false;
        var wasWon = won;
        for (var k = 0; k < SIZE; k++) {
            var index = [];
            for (var j = 0; j < SIZE; j++) {
                // j counts from the edge the tiles move towards
                var p = dx === 1 || dy === 1 ? SIZE - 1 - j : j;
                index.push(dx !== 0 ? k * SIZE + p : p * SIZE + k);
            }
            var line = slide(index.map(function (i) { return board[i]; }));
            for (var n = 0; n < SIZE; n++) {
                if (board[index[n]] !== line[n]) moved = true;
                board[index[n]] = line[n];
            }
        }
        if (!moved) return;
        addTile();
        render();
        if (won && !wasWon) showMessage(text.win);
        else if (!canMove()) showMessage(text.over);
    }

    document.addEventListener("keydown", function (e) {
        var dir = { ArrowLeft: [-1, 0], ArrowRight: [1, 0], ArrowUp: [0, -1], ArrowDown: [0, 1] }[e.key];
        if (dir) {
            e.preventDefault();
            move(dir[0], dir[1]);
        }
    });

    var start = null;
    document.addEventListener("touchstart", function (e) {
        start = e.touches.length === 1 ? { x: e.touches[0].clientX, y: e.touches[0].clientY } : null;
    }, { passive: true });
    document.addEventListener("touchmove", function (e) { e.preventDefault(); }, { passive: false });
    document.addEventListener("touchend", function (e) {
        if (!start) return;
        var dx = e.changedTouches[0].clientX - start.x;
        var dy = e.changedTouches[0].clientY - start.y;
        start = null;
        if (Math.max(Math.abs(dx), Math.abs(dy)) < 20) return;
        if (Math.abs(dx) > Math.abs(dy)) move(dx > 0 ? 1 : -1, 0);
        else move(0, dy > 0 ? 1 : -1);
    });

    $("new-game").addEventListener("click", newGame);
    $("retry").addEventListener("click", newGame);
    newGame();
})();
