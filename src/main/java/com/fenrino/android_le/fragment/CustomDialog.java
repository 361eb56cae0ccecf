package com.fenrino.android_le.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenrino.android_le.R;

import dralario.util.DipUtil;

/**
 * The news pop-up: title "公告", the news text, a "不再提示" check box and a "确定" button.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String messageId;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private CompoundButton.OnCheckedChangeListener displayListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * The id of the news shown; the view that holds the text carries it as its tag.
		 */
		public Builder setMessageId(String messageId) {
			this.messageId = messageId;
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

		/**
		 * Told of every change of the "不再提示" check box.
		 */
		public Builder ondisplayOnClickListener(CompoundButton.OnCheckedChangeListener listener) {
			this.displayListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.H5Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			TextView tv_message = (TextView) layout.findViewById(R.id.dialog_custom_message);
			tv_message.setText(message);
			tv_message.setTag(messageId);
			CheckBox cb_display = (CheckBox) layout.findViewById(R.id.dialog_custom_check);
			if (displayListener != null) {
				cb_display.setOnCheckedChangeListener(displayListener);
			}
			Button btn_ok = (Button) layout.findViewById(R.id.dialog_custom_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					} else {
						dialog.dismiss();
					}
				}
			});
			dialog.setContentView(layout, new ViewGroup.LayoutParams(DipUtil.dip2px(context, 280),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}
	}
}
