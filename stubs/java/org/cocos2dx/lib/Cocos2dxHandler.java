/*
 * Stand-in for the cocos2d-x engine's handler (org.cocos2dx.lib); the project only names its type
 * (NoOpHandlerClickListener).
 */
package org.cocos2dx.lib;

import android.os.Handler;

public class Cocos2dxHandler extends Handler {
}
