/*
 * Shows a translucent full-screen dialog with an optional title, a text field pre-filled with the
 * given text and an OK button, and reports the outcome through OgreHelper.postAndroidResult under
 * "EditBox". The caller's flags word chooses the keyboard class and variation, password masking,
 * suggestions, capitalisation and the IME action; maxLength caps the entry. OK, an editor action,
 * dismiss and cancel all lead to onEndDialog. Its mIsEnded guard lets only the first of them post:
 * {"1", text} on confirm, {"0", ""} otherwise.
 */
package com.obsalia.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OgreEditBoxDialog extends Dialog {

	private final String mTitle;
	private final String mText;
	private final int    mFlags;
	private final int    mMaxLength;
	private final String mOKText;
	
	private Button    mButtonOK;
	private TextView mTextViewTitle;
	private EditText mInputEditText;
	/**
	 * Bits of the caller's flags word, tested with &; the values 64 and 128 and bits 13 to 15 are
	 * not read by this class.
	 */
	private final int kEditInputFlagMultiLine = 1; //1 << 0;
	private final int kEditInputFlagEmailAddr = 2; //1 << 1;
	private final int kEditInputFlagNumeric   = 4; //1 << 2;
	private final int kEditInputFlagDecimal   = 8; //1 << 3;
	private final int kEditInputFlagPhoneNumber = 16; //1 << 4;
	private final int kEditInputFlagUrl       = 32; //1 << 5;
	private final int kEditInputFlagPassword  = 256; //1 << 8;
	private final int kEditInputFlagSensitive = 512; //1 << 9;
	private final int kEditInputFlagInitialCapsWord = 1024; //1 << 10;
	private final int kEditInputFlagInitialCapsSentence = 2048; //1 << 11;
	private final int kEditInputFlagInitialCapsAllCharacters = 4096; //1 << 12;

	/**
	 * Return-key bits. If several are set, the first of Done, Send, Search, Go in that order wins;
	 * with none set the action is IME_ACTION_NONE.
	 */
	private final int kEditInputReturnTypeDone = 65536; //1 << 16;
	private final int kEditInputReturnTypeSend = 131072; //1 << 17;
	private final int kEditInputReturnTypeSearch = 262144; //1 << 18;
	private final int kEditInputReturnTypeGo   = 524288; //1 << 19;
	
	/**
	 * Set by the first onEndDialog call and never cleared, so one dialog instance posts at most
	 * one result.
	 */
	private boolean mIsEnded = false;

	public OgreEditBoxDialog(Context pContext, String pTitle, String pText, 
			String pOKText, int flags, int maxLength) {
		super(pContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		this.mTitle = pTitle;
		this.mText  = pText;
		this.mFlags = flags;
		this.mMaxLength = maxLength;
		this.mOKText = pOKText;
	}

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);

		this.getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));

		final LinearLayout layout = new LinearLayout(this.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);

		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		// An empty title adds no title view, which leaves mTextViewTitle null.
		if(this.mTitle.length() > 0) {
			this.mTextViewTitle = new TextView(this.getContext());
			final LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textviewParams.leftMargin = textviewParams.rightMargin = this.convertDipsToPixels(10);
			this.mTextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			layout.addView(this.mTextViewTitle, textviewParams);
			this.mTextViewTitle.setText(this.mTitle);
		}
		
		final LinearLayout hlayout = new LinearLayout(this.getContext());
		hlayout.setOrientation(LinearLayout.HORIZONTAL);
		
		this.mInputEditText = new EditText(this.getContext());
		final LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		editTextParams.leftMargin = editTextParams.rightMargin = this.convertDipsToPixels(10);
		// Weight 1 gives the text field the row's spare width, so the OK button keeps its wrap
		// size.
		editTextParams.weight = 1;
		hlayout.addView(this.mInputEditText, editTextParams);
		
		this.mButtonOK = new Button(this.getContext());
		final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.leftMargin = buttonParams.rightMargin = this.convertDipsToPixels(10);
		buttonParams.gravity = Gravity.CENTER;
		this.mButtonOK.setText(this.mOKText);
		hlayout.addView(this.mButtonOK, buttonParams);
		
		final LinearLayout.LayoutParams llayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(hlayout, llayoutParams);
		
		this.mButtonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View pView) {
				OgreEditBoxDialog.this.onEndDialog(true);
			}
		});

		// A multi-line box shows three lines anchored top-left; the multi-line input-type flag is
		// added further down.
		if ((this.mFlags & kEditInputFlagMultiLine) != 0) {
			this.mInputEditText.setSingleLine(false);
			this.mInputEditText.setGravity(Gravity.LEFT | Gravity.TOP);
			this.mInputEditText.setLines(3);
		}
		this.mInputEditText.setText(this.mText);

		this.setContentView(layout, layoutParams);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The options are read again after adding IME_FLAG_NO_EXTRACT_UI, so each return-action
		// branch below ORs onto a value that still has it.
		int oldImeOptions = this.mInputEditText.getImeOptions();
		// disable fullscreen edit ui
		this.mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		oldImeOptions = this.mInputEditText.getImeOptions();

		// Only one base class is chosen: the first set flag in the order email, numeric, decimal,
		// phone, URL, or else plain text. For example, flags 12 (numeric plus decimal) give signed
		// numbers with no decimal point.
		int inputType = 0;

		if ((this.mFlags & kEditInputFlagEmailAddr) != 0) {
			inputType |= (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else if ((this.mFlags & kEditInputFlagNumeric) != 0) {
			inputType |= (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		} else if ((this.mFlags & kEditInputFlagDecimal) != 0) {
			inputType |= (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else if ((this.mFlags & kEditInputFlagPhoneNumber) != 0) {
			inputType |= (InputType.TYPE_CLASS_TEXT | InputType.TYPE_CLASS_PHONE);
		} else if ((this.mFlags & kEditInputFlagUrl) != 0) {
			inputType |= (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		} else {
			inputType |= InputType.TYPE_CLASS_TEXT;
		}

		// If the EditBox is multiline also set the InputType to allow for multiple lines of input.
		if ((this.mFlags & kEditInputFlagMultiLine) != 0) {
			inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}

		// A password replaces the chosen variation, and a class with no password variation of its
		// own becomes text, so the entry stays masked; the other flags are added on top.
		if (( this.mFlags & kEditInputFlagPassword ) != 0) {
			// Example: flags 260 (numeric plus password) keep the number class and the signed flag
			// but take the number password variation. Flags 258 (email plus password) drop the
			// email variation for the text password one.
			inputType = ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER)
					? (inputType & ~InputType.TYPE_MASK_VARIATION) | InputType.TYPE_NUMBER_VARIATION_PASSWORD
					: (inputType & InputType.TYPE_MASK_FLAGS) | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		// These flags are ORed in after the password step, so the password rewrite cannot strip
		// them.
		if (( this.mFlags & kEditInputFlagSensitive ) != 0) {
			inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
		}
		if (( this.mFlags & kEditInputFlagInitialCapsWord ) != 0) {
			inputType |= InputType.TYPE_TEXT_FLAG_CAP_WORDS;
		}
		if (( this.mFlags & kEditInputFlagInitialCapsSentence ) != 0) {
			inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
		}
		if (( this.mFlags & kEditInputFlagInitialCapsAllCharacters ) != 0) {
			inputType |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
		}
		this.mInputEditText.setInputType(inputType);


		if (( this.mFlags & kEditInputReturnTypeDone ) != 0) {
			this.mInputEditText.setImeOptions( oldImeOptions | EditorInfo.IME_ACTION_DONE);
		}
		else if ((this.mFlags & kEditInputReturnTypeSend) != 0) {
			this.mInputEditText.setImeOptions( oldImeOptions | EditorInfo.IME_ACTION_SEND);
		}
		else if ((this.mFlags & kEditInputReturnTypeSearch) != 0) {
			this.mInputEditText.setImeOptions( oldImeOptions | EditorInfo.IME_ACTION_SEARCH);
		}
		else if ( (this.mFlags & kEditInputReturnTypeGo) != 0) {
			this.mInputEditText.setImeOptions( oldImeOptions | EditorInfo.IME_ACTION_GO);
		}
		else {
			this.mInputEditText.setImeOptions( oldImeOptions | EditorInfo.IME_ACTION_NONE);
		}

		// A maxLength of zero or less leaves the length unlimited.
		if (this.mMaxLength > 0) {
			this.mInputEditText.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(this.mMaxLength) });
		}

		// call requestFocus to open input window
		final Handler initHandler = new Handler();
		// Runs 200 ms later on the handler of the thread that created the dialog. It focuses the
		// field, places the cursor after the existing text and asks for the soft keyboard.
		initHandler.postDelayed(new Runnable(){
			@Override
			public void run() 
			{
				OgreEditBoxDialog.this.mInputEditText.requestFocus();

				OgreEditBoxDialog.this.mInputEditText.setSelection(OgreEditBoxDialog.this.mInputEditText.length());
				OgreEditBoxDialog.this.openKeyboard();
			}
		}, 200);
		
		this.mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// IME_NULL arrives for an Enter key with an event attached. Only its key-down ends
				// the dialog, so the matching key-up does nothing, and a null event is left
				// unhandled. Any other action id confirms at once.
				if (actionId == EditorInfo.IME_NULL) {
					if (event != null) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							OgreEditBoxDialog.this.onEndDialog(true);
							handled = true;
						}
					}
				} else {
					OgreEditBoxDialog.this.onEndDialog(true);
					handled = true;
				}
				return handled;
			}
		});

		// After OK, dismiss() also reaches this listener, and a cancel is followed by a dismissal
		// too. Because of the mIsEnded guard these later calls post nothing, so an unconfirmed box
		// posts {"0", ""} once.
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface pDialogInterface) {
				OgreEditBoxDialog.this.onEndDialog(false);
			}
		});
		
		this.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface pDialogInterface) {
				OgreEditBoxDialog.this.onEndDialog(false);
			}
		});
	}
	
	/**
	 * Only the cancel and dismiss listeners pass false, so in that case the dialog is already
	 * closing and only the empty result is posted.
	 */
	private void onEndDialog(boolean bSetText) 
	{
		if(!mIsEnded) {
			mIsEnded = true;
			if(bSetText) {
				String[] rets = { "1", mInputEditText.getText().toString()};
				OgreHelper.postAndroidResult("EditBox", rets);
				// The keyboard is closed before dismiss, while the field's window token is still
				// attached.
				closeKeyboard();
				this.dismiss();
			} else {
				String[] rets = { "0", ""};
				OgreHelper.postAndroidResult("EditBox", rets);
			}
		}
	}

	/**
	 * Multiplies by display density and rounds, so 10 dip at density 1.5 gives 15 px.
	 */
	private int convertDipsToPixels(final float pDIPs) {
		final float scale = this.getContext().getResources().getDisplayMetrics().density;
		return Math.round(pDIPs * scale);
	}
	
	private void openKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getContext().
				getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.showSoftInput(this.mInputEditText, 0);
	}
	
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getContext().
				getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
	}
}
