/* Stand-in for the game's native library (libhellocpp): the game's code is not here, so it is
 * empty, and only lets GameActivity load it. */
