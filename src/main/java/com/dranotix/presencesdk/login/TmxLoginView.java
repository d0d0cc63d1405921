package com.dranotix.presencesdk.login;

import com.dranotix.presencesdk.util.SimpleWebView;

/**
 * Stand-in for the sign-in pages, which are not part of this library: a plain web view.
 */
public class TmxLoginView extends SimpleWebView {
}
