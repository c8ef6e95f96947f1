/*
 * Runs the About and Unlock activities under Robolectric and sends boot broadcasts, checking what
 * each leaves in the default preferences, toasts, dialogs and the log. Unlock's purchase results
 * are fed in by calling its private purchase observer directly, and the bRotateX flag in the
 * default preferences is read as the unlocked state. Each test starts locked with no earlier ad,
 * because the flags in Tools are static and outlive a test.
 */
package qualavex.aquariumdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import qualavex.aquariumdemo.Consts.PurchaseState;

import host.HostRunner;

/** About, Unlock with the billing stand-in, and the boot ad. */
@RunWith(HostRunner.class)
public class ScreensTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Purchase state lives in the default preferences, apart from the wallpaper's own file.
	 */
	private final SharedPreferences purchase = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void locked() {
		Tools.bUnlocked = false;
		Tools.bTransactionsRestored = false;
		Notification.SetLastAdTime(0);
	}

	@Test
	public void aboutShowsTheVersionAndTheDevice() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		String text = ((TextView) about.findViewById(R.id.tText)).getText().toString();
		assertTrue(text, text.startsWith("Aquarium v1.2"));
		assertTrue(text, text.contains("Device info:\n OS Version: "));
		assertTrue(text, text.contains("OS API Level: " + Build.VERSION.SDK_INT));
	}

	private static int shownImage(Unlock unlock) {
		ImageButton button = (ImageButton) unlock.findViewById(R.id.btnUnlock);
		// The resource the button's bitmap was decoded from: btn_unlock while locked, btn_back
		// once purchased.
		return shadowOf(((BitmapDrawable) button.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	private static PurchaseObserver observer(Unlock unlock) {
		// Reads Unlock's private observer field so tests can call its callbacks as billing would.
		return ReflectionHelpers.getField(unlock, "mDungeonsPurchaseObserver");
	}

	@Test
	public void unlockRestoresOnStartAndAnUnpaidPurchaseLeavesItLocked() {
		Unlock unlock = Robolectric.buildActivity(Unlock.class).setup().get();
		// Starting Unlock alone shows the check toast and records that transactions were restored.
		assertEquals("Checking if 'Unlock' purchased", ShadowToast.getTextOfLatestToast());
		assertTrue(purchase.getBoolean("bTransactionsRestored", false));
		assertEquals(R.drawable.btn_unlock, shownImage(unlock));

		unlock.findViewById(R.id.btnUnlock).performClick();
		WallpaperHost.idle();
		// Clicking buy without a purchase result leaves bRotateX false and the activity open.
		assertFalse(purchase.getBoolean("bRotateX", false));
		assertEquals(R.drawable.btn_unlock, shownImage(unlock));
		assertFalse(unlock.isFinishing());
	}

	@Test
	public void aPurchaseUnlocksAndACancelOrRefundLocksAgain() {
		Unlock unlock = Robolectric.buildActivity(Unlock.class).setup().get();
		// PURCHASED sets bRotateX and swaps the button to btn_back; REFUNDED below undoes both.
		observer(unlock).onPurchaseStateChange(PurchaseState.PURCHASED, "unlock", 1, 0, null);
		assertTrue(purchase.getBoolean("bRotateX", false));
		assertEquals(R.drawable.btn_back, shownImage(unlock));

		observer(unlock).onPurchaseStateChange(PurchaseState.REFUNDED, "unlock", 1, 0, null);
		assertFalse(purchase.getBoolean("bRotateX", false));
		assertEquals(R.drawable.btn_unlock, shownImage(unlock));

		observer(unlock).onPurchaseStateChange(PurchaseState.PURCHASED, "unlock", 1, 0, null);
		// CANCELED after PURCHASED also clears the flag.
		observer(unlock).onPurchaseStateChange(PurchaseState.CANCELED, "unlock", 1, 0, null);
		assertFalse(purchase.getBoolean("bRotateX", false));

		observer(unlock).onPurchaseStateChange(PurchaseState.PURCHASED, "unlock", 1, 0, null);
		// Once unlocked, the button finishes the activity instead of buying.
		unlock.findViewById(R.id.btnUnlock).performClick();
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void whileBillingIsUnsupportedBuyingShowsTheDialogWhoseLinkOpensHelp() {
		Unlock unlock = Robolectric.buildActivity(Unlock.class).setup().get();
		// Dismissing the dialog this report shows makes the isShowing check below prove that the
		// buy click opened a new one.
		observer(unlock).onBillingSupported(false);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		unlock.findViewById(R.id.btnUnlock).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(unlock.getString(R.string.billing_not_supported_title), shadowOf(dialog).getTitle());
		// The negative button opens the help page as an ACTION_VIEW intent.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		WallpaperHost.idle();
		Intent help = shadowOf(unlock).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://aquariumapp.example/help/billing.html?lang=en&region=us", help.getDataString());
	}

	@Test
	public void recheckRestoresAgainAndExitFinishes() {
		Unlock unlock = Robolectric.buildActivity(Unlock.class).setup().get();
		// The start-up restore accounts for the first toast; Recheck adds one more.
		assertEquals(1, ShadowToast.shownToastCount());
		unlock.onOptionsItemSelected(new RoboMenuItem(R.id.m_Recheck));
		WallpaperHost.idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(unlock.isFinishing());
		unlock.onOptionsItemSelected(new RoboMenuItem(R.id.m_exit));
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void bootAsksALockedUserForOneAdIn6HoursAndAnUnlockedOneForNone() {
		// Two boots in a row while locked log one AdController entry, since the second falls
		// within the wait after the first.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		WallpaperHost.idle();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		WallpaperHost.idle();
		assertEquals(1, ShadowLog.getLogsForTag("AdController").size());

		// Clearing the last ad time makes the next boot eligible again, so only the unlock flag
		// keeps it from logging; the count staying at 1 means no new entry.
		Notification.SetLastAdTime(0);
		purchase.edit().putBoolean("bRotateX", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		WallpaperHost.idle();
		assertEquals(1, ShadowLog.getLogsForTag("AdController").size());
	}
}
