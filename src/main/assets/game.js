// What the three game pages share: GameFragment calls init(durationMs, coherenceThreshold) once
// the page has loaded and update(rr, rmssd, coherence) on every beat; when the time is up the
// page reports its points and the time played through Android.gameOver(points, timeMs).
var points = 0, started = 0, threshold = 0.5, timer = null;

function init(durationMs, coherenceThreshold) {
    points = 0;
    threshold = coherenceThreshold;
    started = Date.now();
    clearTimeout(timer);
    timer = setTimeout(gameOver, durationMs);
    show(0, 0, 0);
}

function update(rr, rmssd, coherence) {
    if (!started) return;
    points += score(rr, rmssd, coherence);
    show(rr, rmssd, coherence);
}

function gameOver() {
    Android.gameOver(String(points), String(Date.now() - started));
    started = 0;
}
