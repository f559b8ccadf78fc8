/*
 * Stand-in for the host side of the Adobe AIR runtime, on Robolectric (the Android host). It
 * loads an extension class by name, calls initialize() and createContext, hands the context an
 * Activity, calls the context's functions by name and prints each result and every status event.
 * After each script line it prints what a person would see: each activity started and each toast.
 * Its device stand-ins, each plain: a microphone that gives silence paced in real time, a media
 * player that knows any existing file (AMR-NB 12.2 kbit/s: 32 bytes per 20 ms) and refuses a
 * missing one, and one web browser for http and https links; no other activity starts.
 *
 * Plays a script, one line each:  mvn -q test -Dtest=AirHost -Dscript=FILE
 *   extension CLASS      load that extension
 *   call NAME ARG...     a whole number goes as an int, any other argument as a string
 *   wait MS              real and Robolectric time pass; Handler messages arrive
 *   device QUALIFIERS    Robolectric's qualifiers, e.g. +qwerty
 */

package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AirHost {
	private static final Pattern ARGUMENT = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	/** The status events dispatched so far, each "CODE LEVEL". */
	public final List<String> events = new ArrayList<String>();

	private Activity activity;
	private FREContext context;
	private Map<String, FREFunction> functions;
	private int toastsShown = 0;

	@Test
	public void playScript() throws Exception {
		start();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			String[] words = line.split("\\s+", 2);
			String rest = words.length > 1 ? words[1] : "";
			if (words[0].equals("extension")) {
				load(rest);
			} else if (words[0].equals("call")) {
				List<Object> args = new ArrayList<Object>();
				Matcher m = ARGUMENT.matcher(rest);
				while (m.find())
					args.add(m.group(1) != null ? m.group(1)
							: m.group(2).matches("-?\\d+") ? (Object) Integer.valueOf(m.group(2)) : m.group(2));
				call((String) args.remove(0), args.toArray());
			} else if (words[0].equals("wait")) {
				waitFor(Long.parseLong(rest));
			} else if (words[0].equals("device")) {
				RuntimeEnvironment.setQualifiers(rest);
			} else {
				throw new IllegalArgumentException("unknown line: " + line);
			}
			showScreen();
		}
	}

	/** Sets the device stand-ins and starts the Activity that contexts are handed. */
	public AirHost start() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).checkActivities(true);
		ComponentName browser = new ComponentName("web.browser", "web.browser.BrowserActivity");
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addCategory(Intent.CATEGORY_DEFAULT);
		links.addDataScheme("http");
		links.addDataScheme("https");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, links);

		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
				Arrays.fill(data, offset, offset + size, (byte) 0);
				long bytesPerSecond = 2L * record.getSampleRate() * record.getChannelCount();
				try {
					Thread.sleep(size * 1000L / bytesPerSecond);
				} catch (InterruptedException e) {
					return 0;
				}
				return size;
			}
		});
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			File file = new File((String) ReflectionHelpers.getField(source, "dataSource"));
			return file.isFile() ? new ShadowMediaPlayer.MediaInfo((int) (file.length() / 32 * 20), 0) : null;
		});
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		return this;
	}

	/** Loads an extension as the runtime does, and takes its context's functions. */
	public void load(String extensionClass) throws Exception {
		FREExtension extension = (FREExtension) Class.forName(extensionClass).getDeclaredConstructor().newInstance();
		extension.initialize();
		// Always passes an empty context type, whereas the AIR runtime passes the type that the
		// ActionScript code names when it creates the extension context.
		context = extension.createContext("");
		// The runtime supplies its own Activity; here it is the one built in start(), so start()
		// must run before load().
		context.setActivity(activity);
		// Events reach this listener synchronously, where they are printed and queued in events,
		// instead of arriving in ActionScript as status events.
		context.setStatusListener((code, level) -> {
			events.add(code + " " + level);
			System.out.println("event " + code + " " + level.replace("\n", "\\n"));
		});
		functions = context.getFunctions();
	}

	/** Calls a function by name with int and String arguments; prints and returns its result. */
	public String call(String name, Object... args) {
		// Only int and String arguments are wrapped, whereas AIR passes any ActionScript value,
		// including booleans, numbers, objects and arrays.
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++)
			objects[i] = args[i] instanceof Integer ? FREObject.newObject((Integer) args[i])
					: FREObject.newObject((String) args[i]);
		FREObject result = functions.get(name).call(context, objects);
		System.out.println(name + " -> " + result);
		return result == null ? null : result.toString();
	}

	/** Lets ms milliseconds pass, real and on Robolectric's clock, running the main looper. */
	public void waitFor(long ms) throws InterruptedException {
		long start = System.nanoTime();
		for (long done = 0, now; done < ms; done = now) {
			Thread.sleep(Math.min(10, ms - done));
			now = Math.min(ms, (System.nanoTime() - start) / 1000000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - done));
		}
	}

	/** Waits up to 15 s for the next status event and takes it; null if none came. */
	public String awaitEvent() throws InterruptedException {
		for (int i = 0; i < 1500 && events.isEmpty(); i++)
			waitFor(10);
		return events.isEmpty() ? null : events.remove(0);
	}

	/** Prints each activity started and each toast shown since the last look. */
	public void showScreen() {
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			System.out.println("activity " + started.getAction() + " " + started.getDataString());
		if (ShadowToast.shownToastCount() > toastsShown) {
			toastsShown = ShadowToast.shownToastCount();
			System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		}
	}
}
