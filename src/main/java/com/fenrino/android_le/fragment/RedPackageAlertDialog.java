/*
 * Builds the red-packet notice: setMessage and setPositiveButton store values, and create inflates
 * dialog_red_package, fills in the message, wires the button and returns a dialog that is not yet
 * shown. Each create call gives a new dialog, so one builder can make several.
 */
package com.fenrino.android_le.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrino.android_le.R;

/**
 * The red-packet notice: title "红包", the message and a "确定" button.
 */
public class RedPackageAlertDialog extends Dialog {

	public RedPackageAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Called with (dialog, BUTTON_POSITIVE) by "确定"; the listener closes the dialog. With no
		 * listener the button just closes it.
		 */
		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		public RedPackageAlertDialog create() {
			// The dialog is made before the button is wired so the click handler can hand this
			// same instance to the listener.
			final RedPackageAlertDialog dialog = new RedPackageAlertDialog(context, R.style.H5Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_red_package, null);
			((TextView) layout.findViewById(R.id.dialog_red_package_message)).setText(message);
			Button btn_ok = (Button) layout.findViewById(R.id.dialog_red_package_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A listener replaces the default dismiss entirely, so it must close the
					// dialog itself or the dialog stays open.
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					} else {
						dialog.dismiss();
					}
				}
			});
			// With no explicit layout params the window size follows the layout and theme, unlike
			// CustomDialog's fixed 280 dp width.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
