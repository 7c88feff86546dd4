// Stand-in for the Facebook SDK class of this name, written for this project:
// no real service behind it.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
