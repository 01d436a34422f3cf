/* Stand-in for the UC game SDK (cn.uc.gamesdk): screen orientations. */
package cn.uc.gamesdk;

public enum UCOrientation {
	LANDSCAPE
}
