/*
 * A final class with an empty body and no declared members.
 */
package com.jalvenix.android.wedrive.organize.view.tokenautocomplete;

public final class TokenUtils {
}
