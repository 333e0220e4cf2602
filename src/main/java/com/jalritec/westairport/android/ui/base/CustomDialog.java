/*
 * Builds the app's dialog from the settings stored in the builder. create() inflates
 * custom_dialog, fills or hides the title, message and buttons, inserts any custom view, then
 * applies cancelable and the listeners. Settings take effect only inside create(), so setters
 * called afterwards do not change a dialog that is already built.
 */
package com.jalritec.westairport.android.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.westairport.android.R;

/**
 * The app's dialog (layout custom_dialog), built like an AlertDialog. Each button calls its
 * listener and then dismisses the dialog; buttons that are not set stay hidden.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		/**
		 * Resolves string resource ids in the int setters and inflates the layout.
		 */
		private Context context;
		private String title;
		private String message;
		/**
		 * contentView replaces everything in the content container; addedView is appended below
		 * the message only when no contentView is set.
		 */
		private View contentView;
		private View addedView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private DialogInterface.OnDismissListener onDismissListener;
		private DialogInterface.OnCancelListener onCancelListener;
		/**
		 * Defaults to true, so the dialog can be cancelled unless setCancelable(false) is called.
		 */
		private boolean cancelable = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * 用自定义的View替换消息内容
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * 在消息下方追加一个View
		 */
		public Builder addContentView(View v) {
			this.addedView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			// The int overloads resolve the text at once, so the context must already be able to
			// read resources when the setter is called.
			this.positiveButtonText = context.getString(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = context.getString(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
			this.onDismissListener = listener;
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			this.onCancelListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.customdialog_style);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);

			TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
			// Hiding depends on null only: an empty string keeps the view visible with no text.
			if (null != title) {
				titleView.setText(title);
			} else {
				titleView.setVisibility(View.GONE);
			}

			TextView messageView = (TextView) layout.findViewById(R.id.message);
			if (null != message) {
				messageView.setText(message);
			} else {
				messageView.setVisibility(View.GONE);
			}

			if (null != contentView) {
				LinearLayout content = (LinearLayout) layout.findViewById(R.id.content);
				// Existing children of the content container are removed, so the custom view takes
				// their place.
				content.removeAllViews();
				content.addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
			} else if (null != addedView) {
				((LinearLayout) layout.findViewById(R.id.dialogview)).addView(addedView,
						new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}

			setButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			// With neither button set, the whole button area is hidden, so no empty strip is left.
			if (null == positiveButtonText && null == negativeButtonText) {
				layout.findViewById(R.id.but_zone).setVisibility(View.GONE);
			}

			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			if (null != onDismissListener) {
				dialog.setOnDismissListener(onDismissListener);
			}
			if (null != onCancelListener) {
				dialog.setOnCancelListener(onCancelListener);
			}
			return dialog;
		}

		/**
		 * A null text hides the button and attaches no click handler. Otherwise a click calls the
		 * listener, if there is one, with this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE and
		 * then dismisses, so listeners need not dismiss the dialog themselves.
		 */
		private void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (null == text) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != listener) {
						listener.onClick(dialog, which);
					}
					// Dismiss runs after the listener, so the listener runs while the dialog is
					// still showing.
					dialog.dismiss();
				}
			});
		}
	}
}
