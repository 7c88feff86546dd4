// Stand-in for the Facebook SDK class of this name, written for this project:
// no real service behind it.
package com.facebook;

public class FacebookException extends RuntimeException {
}
