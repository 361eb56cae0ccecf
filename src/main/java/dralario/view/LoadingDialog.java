/*
 * Shows a modal loading dialog with no title, styled by R.style.alertThrem, whose content is
 * inflated from R.layout.dialog_layout when the dialog is created.
 */
package dralario.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import dralario.util.SystemBarTintManager;

import com.example.android_hddl_framework.R;

public class LoadingDialog extends Dialog {
	public SystemBarTintManager manager;

	public LoadingDialog(Context context) {
		super(context, R.style.alertThrem);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The back key cannot dismiss it, so the caller must dismiss it.
		this.setCancelable(false);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_layout, null);
		this.setContentView(v);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		getWindow().setAttributes(layoutParams);
	}

}
