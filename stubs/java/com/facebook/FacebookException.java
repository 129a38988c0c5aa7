// Stand-in for the Facebook Android SDK's FacebookException: lets the app's code run without Facebook.
package com.facebook;

public class FacebookException extends RuntimeException {
}
