/*
 * Stand-in for the phone's home screen: starts the stand-in game server, points URLSelection at
 * it, starts MainActivity in Robolectric, lets the first tab load, then prints what the screen
 * shows and writes a screenshot to target/gamebox.png. Run it with the README's start command;
 * the test run leaves it out.
 */
package gamebox.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lannolia.GameBox.Activity.MainActivity;
import com.lannolia.meiriqgame.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		System.setProperty("gamebox.server", GameServer.start());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView games = (ListView) main.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.gameListListView);
		// The games, then a little longer for their pictures.
		long end = System.currentTimeMillis() + 20000;
		while (games.getCount() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		StringBuilder screen = new StringBuilder(main.getTitle() + "\n");
		for (int id : new int[] { R.id.main_tab_gamecenter, R.id.main_tab_type, R.id.main_tab_played }) {
			RadioButton tab = (RadioButton) main.findViewById(id);
			screen.append(tab.isChecked() ? "[" + tab.getText() + "] " : " " + tab.getText() + "  ");
		}
		screen.append("\n");
		for (int i = 0; i < games.getChildCount(); i++) {
			View row = games.getChildAt(i);
			screen.append("  ").append(((TextView) row.findViewById(R.id.games_list_title)).getText())
					.append(" - ").append(((TextView) row.findViewById(R.id.games_list_details)).getText())
					.append("\n");
		}
		System.out.print(screen);

		View decor = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/gamebox.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/gamebox.png");
	}
}
