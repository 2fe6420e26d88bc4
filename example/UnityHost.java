/*
 * The start: does the Unity game's part and no more. It creates the game's activity, which, like a
 * Unity game's, hands activity results to GGHelper.onActResult, then runs the calls in the file
 * named by -Dhost.calls, one a line, printing each message Unity receives, each screen started and
 * what the analytics stand-ins recorded:
 *   CLASS METHOD ARGS...  calls the method by name (on getInstance() for an instance method), with
 *                         the arguments converted to its parameter types ("" for an empty string),
 *                         prints what it returned and lets the main looper run;
 *   set NAME [VALUE]      sets a stand-in setting (a system property), or clears it with no value;
 *   wait SECONDS          lets that much time pass on the main looper;
 *   return                the screen last started for a result finishes OK and hands its intent back.
 * Run: mvn -q test -Dtest=UnityHost -Dhost.calls=example/calls.txt
 */

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.games.helper.game.GGHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private static final List<String> SHOWN_TAGS = Arrays.asList("Unity", "FirebaseAnalytics", "AppsFlyer", "Review");

    /** The game's activity. */
    public static class GameActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            GGHelper.getInstance().onActResult(requestCode, resultCode, data);
        }
    }

    /** Creates the game's activity and makes it Unity's current one. */
    public static Activity startGame() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(GameActivity.class).setup().get();
        return UnityPlayer.currentActivity;
    }

    @Test
    public void run() throws Exception {
        Activity activity = startGame();
        int logsShown = ShadowLog.getLogs().size();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("host.calls")))) {
            String[] words = line.trim().split("\\s+");
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line.trim());
            if (words[0].equals("set") && words.length > 2) {
                System.setProperty(words[1], words[2]);
            } else if (words[0].equals("set")) {
                System.clearProperty(words[1]);
            } else if (words[0].equals("wait")) {
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[1])));
            } else if (words[0].equals("return")) {
                IntentForResult last = shadowOf(activity).getNextStartedActivityForResult();
                if (last != null) shadowOf(activity).receiveResult(last.intent, Activity.RESULT_OK, last.intent);
            } else {
                call(words);
            }
            shadowOf(getMainLooper()).idle();

            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (ShadowLog.LogItem item : logs.subList(logsShown, logs.size())) {
                if (SHOWN_TAGS.contains(item.tag)) System.out.println("  " + item.tag + ": " + item.msg);
            }
            logsShown = logs.size();
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                StringBuilder screen = new StringBuilder("  screen: " + intent.getAction());
                if (intent.getData() != null) screen.append(' ').append(intent.getData());
                if (intent.getExtras() != null) {
                    for (String key : intent.getExtras().keySet()) screen.append(' ').append(key).append('=').append(intent.getExtras().get(key));
                }
                System.out.println(screen);
            }
        }
    }

    private static void call(String[] words) throws Exception {
        Class<?> type = Class.forName(words[0]);
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(words[1]) || method.getParameterCount() != words.length - 2) continue;
            Object[] args = new Object[words.length - 2];
            for (int i = 0; i < args.length; i++) args[i] = convert(words[i + 2], method.getParameterTypes()[i]);
            Object target = Modifier.isStatic(method.getModifiers()) ? null : type.getMethod("getInstance").invoke(null);
            Object result = method.invoke(target, args);
            if (method.getReturnType() != void.class) System.out.println("  returned " + result);
            return;
        }
        throw new NoSuchMethodException(words[0] + "." + words[1]);
    }

    private static Object convert(String word, Class<?> type) {
        if (word.equals("\"\"")) word = "";
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == double.class) return Double.parseDouble(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        return word;
    }
}
