package br.com.privadex.pedeaiclient.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class Mask {

	/**
	 * Mantém os dígitos do campo dispostos na máscara ('#' = dígito) enquanto o usuário digita.
	 */
	public static TextWatcher insert(final String mask, final EditText editText) {
		return new TextWatcher() {
			private boolean updating;

			@Override
			public void afterTextChanged(Editable s) {
				if (updating)
					return;
				String digits = StringUtils.removeMask(s.toString());
				StringBuilder sb = new StringBuilder();
				int i = 0;
				for (char m : mask.toCharArray()) {
					if (i == digits.length())
						break;
					sb.append(m == '#' ? digits.charAt(i++) : m);
				}
				// evita que o próprio setText dispare o watcher de novo
				updating = true;
				editText.setText(sb);
				editText.setSelection(sb.length());
				updating = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};
	}
}
