/*
 * Opens the text entry dialog, the alert and the activity indicator through OgreHelper, presses
 * their controls and reads back what reached the engine. "EditBox" result rows hold a confirm
 * flag, 1 or 0, followed by the text. "AlertView" rows hold the alert id and a button code. Each
 * interaction is followed by idle(), so results posted to the main looper are delivered before the
 * assertions read them.
 */
package com.obsalia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The text entry dialog, the alert and the activity indicator.
 */
public class DialogsTest extends GameTestCase {
	/**
	 * Shows the dialog, then requires the newest dialog to be a showing OgreEditBoxDialog before
	 * the test inspects its views.
	 */
	static Dialog editBox(String text, String okText, int flags, int maxLength) {
		OgreHelper.showEditTextDialog(text, okText, flags, maxLength);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof OgreEditBoxDialog && dialog.isShowing());
		return dialog;
	}

	static AlertDialog alert(String id, String negative) {
		// The arguments are id, title, message, positive label and negative label.
		OgreHelper.callCommonMethod("AlertView", new String[] { id, "Title", "Message", "Yes", negative });
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void editBoxShowsPresetTextAndConfirmsOnce() {
		// Flags 4 | 65536 give a signed number field, and maxLength 5 becomes the first input
		// filter. An empty OK text falls back to the label "OK".
		Dialog dialog = editBox("preset", "", 4 | 65536, 5);
		EditText edit = find(dialog.getWindow().getDecorView(), EditText.class);
		Button ok = find(dialog.getWindow().getDecorView(), Button.class);
		assertEquals("preset", edit.getText().toString());
		assertEquals("OK", ok.getText().toString());
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED, edit.getInputType());
		assertEquals(EditorInfo.IME_ACTION_DONE, edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);
		assertEquals(5, ((InputFilter.LengthFilter) edit.getFilters()[0]).getMax());

		edit.setText("12");
		ok.performClick();
		idle();
		assertFalse(dialog.isShowing());
		// A single confirm yields exactly one row, [1, 12], so the click is reported once and the
		// dialog closes.
		assertEquals("[[1, 12]]", results("EditBox").toString());
	}

	@Test
	public void editBoxImeActionConfirmsAndDismissOrCancelSendsEmpty() {
		// Flags 1 | 2 | 256 give a multi-line text password field, and maxLength 0 adds no filter.
		// The IME action confirms just like the button, giving [1, text].
		Dialog dialog = editBox("text", "Go", 1 | 2 | 256, 0);
		EditText edit = find(dialog.getWindow().getDecorView(), EditText.class);
		assertEquals("Go", find(dialog.getWindow().getDecorView(), Button.class).getText().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
				| InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
		assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(0, edit.getFilters().length);
		edit.onEditorAction(EditorInfo.IME_ACTION_GO);
		idle();

		// Combining 4 with 256 picks the numeric password variation rather than the text one.
		Dialog pin = editBox("", "OK", 4 | 256, 0);
		edit = find(pin.getWindow().getDecorView(), EditText.class);
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
				| InputType.TYPE_NUMBER_VARIATION_PASSWORD, edit.getInputType());
		assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
		// Dismissing or cancelling without confirming each sends flag 0 with empty text.
		pin.dismiss();
		idle();
		editBox("", "OK", 0, 0).cancel();
		idle();
		assertEquals("[[1, text], [0, ], [0, ]]", results("EditBox").toString());
	}

	@Test
	public void alertShowsTitleMessageButtonsAndReportsChoice() {
		AlertDialog dialog = alert("5", "No");
		assertEquals("Title", shadowOf(dialog).getTitle());
		assertEquals("Message", shadowOf(dialog).getMessage());
		// The positive button reports code 1. The negative button and cancelling both report code
		// 2.
		assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		alert("6", "No").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		alert("7", "No").cancel();
		idle();
		assertEquals("[[5, 1], [6, 2], [7, 2]]", results("AlertView").toString());

		// An empty negative label leaves that button hidden.
		assertEquals(View.GONE, alert("8", "").getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void indicatorShowsOnceForwardsBackAndHides() {
		// A second show reuses the indicator, so only one dialog is ever shown.
		OgreHelper.callCommonMethod("showActivityIndicator", new String[0]);
		OgreHelper.callCommonMethod("showActivityIndicator", new String[0]);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof IndicatorDialog && dialog.isShowing());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(OgreHelper.isActivityIndicatorShow());

		// Back is passed to the engine as keycode 4, once for the down event only. The indicator
		// stays up, and only hideActivityIndicator closes it.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("[[4]]", calls("nativeKeyDown"));
		assertTrue(dialog.isShowing());

		OgreHelper.callCommonMethod("hideActivityIndicator", new String[0]);
		assertFalse(dialog.isShowing());
		assertFalse(OgreHelper.isActivityIndicatorShow());
	}
}
