package com.lanretix.android.lola.client.oidc;

import app.auth.LoginFacade;

/** Copies the values of a LoginFacade.TokenHolder that a login needs into its OIDC parameters. */
public final class ParamMapper {

    private ParamMapper() {
    }

    public static void copy(LoginFacade.TokenHolder from, OidcClient.OidcParam to) {
        to.redirectUrl = from.auoneUrl;
    }
}
