/*
 * Checks form input in EditText fields and marks a failure on the field itself: on a failed check
 * each method sets an error text from string resources, makes the field focusable, requests focus
 * and returns false so the caller can stop. The methods are static and independent of each other,
 * so a form calls them one after another and combines the results.
 */
package br.com.privadex.pedeaiclient.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import br.com.privadex.pedeaiclient.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {

    /**
     * Any view that is not an EditText fails without an error being set. Whitespace-only text
     * counts as empty because of the trim, so "  " fails with the required-field message.
     */
    public static boolean validateNotNull(Context context, View view) {
        boolean valid = true;
        if(view instanceof EditText) {
            EditText edText = (EditText) view;
            Editable text = edText.getText();
            if(text == null || TextUtils.isEmpty(text.toString().trim())) {
                edText.setError(context.getString(R.string.error_field_required));
                edText.setFocusable(true);
                edText.requestFocus();
                valid = false;
            }
        } else {
            valid = false;
        }
        return valid;
    }

    public static boolean validateEmail(Context context, EditText editText) {
        String email = editText.getText().toString();
        if (TextUtils.isEmpty(email)) {
            return false;
        } else if (!(Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
            editText.setError(context.getString(R.string.error_invalid_email));
            editText.setFocusable(true);
            editText.requestFocus();
            return false;
        }
        return true;
    }

    public static boolean validatePhone(Context ctx, EditText editText) {
        String phone = editText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            // The pattern is read from a string resource and compiled on every call. matches()
            // requires the whole text to fit it, not just a part.
            String phonePattern = ctx.getString(R.string.pattern_phone);
            Pattern pattern = Pattern.compile(phonePattern);
            Matcher matcher = pattern.matcher(phone);
            if (!matcher.matches()) {
                editText.setError(ctx.getString(R.string.error_invalid_phone));
                editText.setFocusable(true);
                editText.requestFocus();
                return false;
            }
            return true;
        }
    }

}
