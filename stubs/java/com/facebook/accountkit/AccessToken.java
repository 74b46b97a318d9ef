/* Stand-in for Account Kit's AccessToken: the account id a TOKEN login returns. */
package com.facebook.accountkit;

public final class AccessToken {

    private final String accountId;

    public AccessToken(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
