/*
 * Drives the app under Robolectric: start() sets the shop.url system property before launch()
 * builds any activity, and launch() starts each next activity from its intent, giving each step up
 * to 50 looper idles of 100 ms before throwing, then waits at most 10 s of wall time for list rows
 * beyond headers and footers; printTexts() skips whole hidden subtrees.
 */
package shopstub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivel.app.pullrefresh.PullToRefreshListView;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.ui.HomeActivity;
import com.example.tiaoweipin.ui.WelComeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of the start (README): starts the shop stand-in, points shop.url at it, starts the
 * manifest's launcher activity and follows the activities it starts (the intro's last button, the
 * splash's timer) to HomeActivity with its home tab loaded, then prints the texts on screen and saves
 * a screenshot to target/start.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		System.setProperty("shop.url", ShopServer.start(0).url());
		Activity home = launch();
		System.out.println("Shown: " + home.getClass().getName());
		printTexts(home.getWindow().getDecorView());
		View root = home.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/** Follows the start from the launcher to HomeActivity whose home tab shows products. */
	public static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = start(intent);
		while (!(activity instanceof HomeActivity)) {
			if (activity instanceof WelComeActivity && !activity.isFinishing()) {
				ViewPager pager = (ViewPager) activity.findViewById(R.id.mViewPager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				activity.findViewById(R.id.btn_wel).performClick();
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			for (int i = 0; next == null && i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next = shadowOf(activity).getNextStartedActivity();
			}
			if (next == null)
				throw new IllegalStateException(activity.getClass().getName() + " started nothing");
			activity = start(next);
		}
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.myscrollview)).getRefreshableView();
		long end = System.currentTimeMillis() + 10000;
		while (list.getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount()
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			pause();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void pause() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void printTexts(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
