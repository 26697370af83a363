/*
 * Wraps an Android AlertDialog and turns its button presses and its closing into a stream of
 * ClickType values. The constructor builds the dialog and shows it at once. Callers subscribe
 * through getObservable for every event, or through getOnlyPositiveObservable for OK alone.
 */
package com.elbetec.praxis_app.ui;

import io.reactivex.rxjava3.subjects.PublishSubject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import io.reactivex.rxjava3.core.Observable;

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
	/**
	 * A PublishSubject passes on only events that happen after a subscription, so callers must
	 * subscribe before the user can press a button.
	 */
	private final PublishSubject<ClickType> subject = PublishSubject.create();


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
		// AlertDialog closes itself after a button press, so an OK press also produces a DISMISS
		// event from the listener set below.
		builder.setPositiveButton(okButton, (dialog, which) -> subject.onNext(ClickType.OK));
		if (cancelButton != null) {
			builder.setNegativeButton(cancelButton, (dialog, which) -> {
				// Cancelling closes the dialog, so a CANCEL press is also followed by a DISMISS
				// event from the dismiss listener.
				dialog.cancel();
				subject.onNext(ClickType.CANCEL);
			});
		}
		// The dismiss listener fires whenever the dialog closes, including after a button press, a
		// back press, or a call to close().
		builder.setOnDismissListener(dialog1 -> subject.onNext(ClickType.DISMISS));
		dialog = builder.show();
	}

	////////////////////////////////////////////////////////////////////////////
	/// public method
	////////////////////////////////////////////////////////////////////////////

	public void close() {
		// cancel() closes the dialog, and the dismiss listener then emits DISMISS; no CANCEL value
		// is sent for this path.
		dialog.cancel();
	}

	public Observable<ClickType> getObservable() {
		return subject;
	}

	public Observable<ClickType> getOnlyPositiveObservable() {
		// The filter keeps only OK, so CANCEL and DISMISS events never reach subscribers of this
		// stream.
		return subject.filter(s -> (s == ClickType.OK));
	}
}
