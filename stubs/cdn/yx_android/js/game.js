// Stand-in game file: the real game is served by the game's CDN.
var game = { started: false };
