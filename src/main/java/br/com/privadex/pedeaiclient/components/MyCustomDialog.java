/*
 * Builds the app's own dialog: Builder collects the title, the message and up to two button texts
 * with their listeners. create() inflates my_custom_dialog, fills in the texts and wires only the
 * buttons that were given. A click calls the listener with the dialog and the standard
 * BUTTON_NEGATIVE or BUTTON_POSITIVE code, so callers can dismiss it as they would a platform
 * dialog. create() does not show the dialog, so the caller has to call show().
 */
package br.com.privadex.pedeaiclient.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import br.com.privadex.pedeaiclient.R;

/**
 * Diálogo com o layout do app: título, mensagem e os botões informados (os demais ficam ocultos).
 */
public class MyCustomDialog extends Dialog {

	public MyCustomDialog(Context context) {
		super(context);
	}

	public static class Builder {

		private Context context;
		private String title, message, negativeText, positiveText;
		private DialogInterface.OnClickListener negativeListener, positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public MyCustomDialog create() {
			MyCustomDialog dialog = new MyCustomDialog(context);
			// Must come before setContentView, because the platform rejects window features
			// requested after content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.my_custom_dialog);
			((TextView) dialog.findViewById(R.id.tvTitleDialog)).setText(title);
			((TextView) dialog.findViewById(R.id.tvMessageDialog)).setText(message);
			button(dialog, R.id.btNegativeDialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			button(dialog, R.id.btPositiveDialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			return dialog;
		}

		private void button(final MyCustomDialog dialog, int id, String text, final DialogInterface.OnClickListener listener, final int which) {
			// A button with no text stays as the layout has it, hidden. A button that is given
			// text must also get a non-null listener, since the click calls it directly.
			if (text == null)
				return;
			Button button = (Button) dialog.findViewById(id);
			button.setText(text);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
