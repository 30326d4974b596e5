/*
 * Stand-in for the Facebook SDK's web dialog, as its requests dialog. No Facebook page is shown:
 * the dialog lists the recipients and the message, Send completes with no error and Cancel with
 * FacebookOperationCanceledException.
 */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends AlertDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(Context context, final Bundle params, final OnCompleteListener listener) {
		super(context);
		setTitle("Requests");
		setMessage("To: " + params.getString("to") + "\n" + params.getString("message"));
		setButton(BUTTON_POSITIVE, "Send", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Send hands back the caller's own params, whereas the SDK's dialog returns the
				// result page's values, such as the request id.
				listener.onComplete(params, null);
			}
		});
		setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onComplete(null, new FacebookOperationCanceledException("User canceled request."));
			}
		});
	}

	public static class RequestsDialogBuilder {
		private final Context context;
		private final Bundle params;
		private OnCompleteListener listener;

		/**
		 * The session is ignored here.
		 */
		public RequestsDialogBuilder(Context context, Session session, Bundle params) {
			this.context = context;
			this.params = params;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, params, listener);
		}
	}
}
