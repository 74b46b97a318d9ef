/* Stand-in for the Facebook SDK's LoginResult: the answer to a successful stand-in login. The app
 * reads nothing from it; the granted token is AccessToken.getCurrentAccessToken(). */
package com.facebook.login;

public class LoginResult {

    LoginResult() {
    }
}
