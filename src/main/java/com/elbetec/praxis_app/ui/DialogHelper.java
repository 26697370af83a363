package com.elbetec.praxis_app.ui;

import K4.b_2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import r4.d_2;

public class DialogHelper {

	public enum ClickType {
		OK,
		CANCEL,
		DISMISS,
	}

	////////////////////////////////////////////////////////////////////////////
	/// private instance variables
	////////////////////////////////////////////////////////////////////////////

	private final AlertDialog dialog;
	private final b_2 sublect = b_2.q0();


	////////////////////////////////////////////////////////////////////////////
	/// constructor
	////////////////////////////////////////////////////////////////////////////

	public DialogHelper(Context context, String title, String text, String okButton, String cancelButton) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}

		if (text != null) {
			builder.setMessage(text);
		}
		builder.setPositiveButton(okButton, (dialog, which) -> sublect.onNext(ClickType.OK));
		if (cancelButton != null) {
			builder.setNegativeButton(cancelButton, (dialog, which) -> {
				dialog.cancel();
				sublect.onNext(ClickType.CANCEL);
			});
		}
		builder.setOnDismissListener(dialog1 -> sublect.onNext(ClickType.DISMISS));
		dialog = builder.show();
	}

	////////////////////////////////////////////////////////////////////////////
	/// public method
	////////////////////////////////////////////////////////////////////////////

	public void close() {
		dialog.cancel();
	}

	public d_2 getObservable() {
		return sublect;
	}

	public d_2 getOnlyPositiveObservable() {
		return sublect.v(s -> (s == ClickType.OK));
	}
}
