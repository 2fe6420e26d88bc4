/* Stand-in for Unity's engine host (not served by any registry): the game's activity and the message
 * bridge. Each message is logged under the tag "Unity", where the example and the tests read it. */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + " " + message);
    }
}
