/*
 * End-to-end Robolectric tests of the profile screen that the Mine tab opens: a nickname is set
 * through an alert dialog and an avatar through an image-pick result, and both are then checked
 * from a second XMPP account and after a simulated restart. The tests share sign-in and service
 * helpers from ChatJobsTest and MineJobsTest, plus openProfile, which clicks the Mine menu entry
 * and builds the activity from the intent that click started. Order matters: the chat connection
 * must be up before the main screen is built. The service must also be destroyed before the
 * restart, so that a fresh one loads the card from the server.
 */
package com.tordalia.v360.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalia.chat.client.iqprovider.Card;
import com.tordalia.chat.client.iqprovider.VXinCard;
import com.tordalia.chat.client.service.ChatJobsTest;
import com.tordalia.chat.client.service.XMPPService;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.Servers;
import com.tordalia.v360.business.motorcade.card.MotorcadeNavigator;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360.fragment.MineJobsTest;
import com.tordalia.v360c.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
// Native graphics would decode the picked file through a FileDescriptor that Java 17 keeps closed to Robolectric
// without --add-opens java.base/java.io=ALL-UNNAMED in the test JVM.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ProfileJobsTest {

	@Test
	public void nicknameAndAvatarReachTheCardAndSurviveRestart() throws Exception {
		// The same phone value later forms the address phone + "@dinaim" that the second account
		// loads the card from.
		String phone = Servers.newPhone();
		LoginActivity login = ChatJobsTest.signIn(phone);
		// The intent the login started is kept, so the main screen is built from it only once the
		// chat service reports a connection.
		Intent mainIntent = shadowOf(login).getNextStartedActivity();
		ServiceController<XMPPService> service = ChatJobsTest.startService();
		Servers.await(() -> MyApplication.getInstance().isConnected());
		// setup() drives the activity through create, start and resume, so its views exist before
		// the pager is moved to the third page.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, mainIntent).setup().get();
		((ViewPager) main.findViewById(R.id.main_tab_pager)).setCurrentItem(2);
		MineInfoSettingActivity mine = openProfile(main);

		// Clicking the name row opens an alert dialog; the latest one holds the EditText, and its
		// positive button commits the nickname.
		mine.findViewById(R.id.mine_nameview).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("老王");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// A 200 by 200 RGB PNG with a filled square, written into the app's files directory,
		// becomes the photo the picker returns.
		File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "head.png");
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		img.getGraphics().fillRect(20, 20, 100, 100);
		ImageIO.write(img, "png", png);
		mine.findViewById(R.id.mine_headview).performClick();
		// The second entry of the head-view chooser must start a pick request, which the next two
		// lines check.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A file Uri is handed back as the picker's answer, which makes the profile screen read
		// and upload that file.
		shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

		// another party on the chat server sees the published card
		XMPPConnection other = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "dinaim"));
		other.connect();
		String name = Servers.newPhone();
		// The name serves as both user name and password of a fresh second account.
		other.getAccountManager().createAccount(name, name);
		other.login(name, name);
		VXinCard published = new VXinCard();
		// Publishing is asynchronous, so each poll reloads the card and succeeds only when both
		// the nickname and an avatar are present.
		Servers.await(() -> {
			published.load(other, phone + "@dinaim");
			Card card = published.getCard();
			return card != null && "老王".equals(card.getNickName()) && card.getAvatar() != null;
		});
		other.disconnect();
		String thumbnail = published.getCard().getAvatar().thumbnail;
		HttpURLConnection http = (HttpURLConnection) new URL(thumbnail).openConnection();
		// Only the response headers are checked: the thumbnail URL is served as JPEG although a
		// PNG was picked.
		assertEquals("image/jpeg", http.getContentType());
		assertEquals("老王", ((TextView) main.findViewById(R.id.setting_name)).getText().toString());

		// Restart (the guide was seen before): the card comes back from the chat server, not from this device.
		service.destroy();
		// Clearing the "cardManager" preferences removes any locally kept card, so what shows
		// after the restart can only come from the server.
		RuntimeEnvironment.getApplication().getSharedPreferences("cardManager", 0).edit().clear().commit();
		VehiclePrefs.getDefaultPrefs(RuntimeEnvironment.getApplication()).edit().putInt("firstOpen", 0).commit();
		SplashActivitys splash = Robolectric.buildActivity(SplashActivitys.class).setup().get();
		Servers.await(() -> splash.isFinishing());
		// The restarted main screen is built from whatever the splash started once it finished.
		MainTabActivity restarted = Robolectric.buildActivity(MainTabActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		service = ChatJobsTest.startService();
		// the card that the chat service loads reaches the Mine tab's header
		Servers.await(() -> "老王".equals(((TextView) restarted.findViewById(R.id.setting_name)).getText().toString()));
		mine = openProfile(restarted);
		assertEquals("老王", ((TextView) mine.findViewById(R.id.mineinfo_name)).getText().toString());
		// The card MotorcadeNavigator loads for the profile screen carries the same thumbnail URL
		// that the other account saw.
		assertEquals(thumbnail, MotorcadeNavigator.getInstance().loadCard(mine).getAvatar().thumbnail);
		// The second service instance is destroyed here as well, so no connection outlives the
		// test.
		service.destroy();
	}

	/** Before the chat service has stored the own card, a nickname given on the profile screen is no crash. */
	@Test
	public void nicknameBeforeTheChatCardArrives() throws Exception {
		// Only the backend sign-in runs here and no chat service is started, so loadCard must
		// still return null.
		MineJobsTest.signIn();
		MineInfoSettingActivity mine = openProfile(MineJobsTest.mineTab());
		assertNull(MotorcadeNavigator.getInstance().loadCard(mine));
		mine.findViewById(R.id.mine_nameview).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("老王");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the posted main-looper work makes any failure from saving the nickname happen
		// before the activity is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(mine.isFinishing());
	}

	/** A square photo over 1024 pixels a side goes up at half size, as a wide or a tall one does. */
	@Test
	public void squareAvatarIsScaledDown() throws Exception {
		// No chat service is needed: this test only checks what happens to the picked file itself.
		MineJobsTest.signIn();
		MineInfoSettingActivity mine = openProfile(MineJobsTest.mineTab());
		File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "square.png");
		// A blank 2048 by 2048 PNG, which is over the 1024 limit on both sides.
		ImageIO.write(new BufferedImage(2048, 2048, BufferedImage.TYPE_INT_RGB), "png", png);
		mine.findViewById(R.id.mine_headview).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(mine).getNextStartedActivityForResult().intent;
		shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The last dialog shown must close before the file is read back, so the check does not
		// race the processing.
		Servers.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Reading the same file gives a width of 1024, half of 2048, so the screen rewrote the
		// picked file in place.
		assertEquals(1024, ImageIO.read(png).getWidth());
	}

	/**
	 * Clicks the Mine menu entry on the given main screen, takes the intent that click started and
	 * builds MineInfoSettingActivity from it through setup.
	 */
	private static MineInfoSettingActivity openProfile(MainTabActivity main) {
		main.findViewById(R.id.menu_mine).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(MineInfoSettingActivity.class, intent).setup().get();
	}
}
