// Stand-in for the LOLa SDK (au ID sign-in): the values a signed OIDC request object is made from.
package com.lanretix.android.lola.secure;

public final class RequestObjectParam {
    public final String redirectUri;
    public final String state;
    public final String codeChallenge;
    public final String codeChallengeMethod;

    public RequestObjectParam(String redirectUri, String state, String codeChallenge, String codeChallengeMethod) {
        this.redirectUri = redirectUri;
        this.state = state;
        this.codeChallenge = codeChallenge;
        this.codeChallengeMethod = codeChallengeMethod;
    }
}
