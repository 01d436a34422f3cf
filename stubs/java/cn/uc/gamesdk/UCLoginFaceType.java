/* Stand-in for the UC game SDK (cn.uc.gamesdk): login screen kinds. */
package cn.uc.gamesdk;

public enum UCLoginFaceType {
	USE_WIDGET
}
