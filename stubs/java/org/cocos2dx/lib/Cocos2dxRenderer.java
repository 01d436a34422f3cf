/*
 * Stand-in for the cocos2d-x engine's renderer (org.cocos2dx.lib). The game's native code is not
 * here, so it only keeps, in order, each event that it is handed, for a run or a test to show.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Cocos2dxRenderer {
	public final List<String> events = new ArrayList<String>();

	public void handleActionDown(int id, float x, float y) {
		events.add("down " + id + " " + x + "," + y);
	}

	public void handleActionUp(int id, float x, float y) {
		events.add("up " + id + " " + x + "," + y);
	}

	public void handleActionMove(int[] ids, float[] xs, float[] ys) {
		events.add("move " + Arrays.toString(ids) + " " + Arrays.toString(xs) + "," + Arrays.toString(ys));
	}

	public void handleActionCancel(int[] ids, float[] xs, float[] ys) {
		events.add("cancel " + Arrays.toString(ids) + " " + Arrays.toString(xs) + "," + Arrays.toString(ys));
	}

	public void handleKeyDown(int keyCode) {
		events.add("key " + keyCode);
	}

	public void handleInsertText(String text) {
		events.add("insert " + text);
	}

	public void handleDeleteBackward() {
		events.add("delete");
	}

	public void handleOnPause() {
		events.add("pause");
	}

	public void handleOnResume() {
		events.add("resume");
	}
}
