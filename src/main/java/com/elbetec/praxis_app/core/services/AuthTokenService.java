package com.elbetec.praxis_app.core.services;

import com.elbetec.praxis_app.account.AccountInfo;
import com.elbetec.praxis_app.account.UserCredentials;
import com.elbetec.praxis_app.account.model.AuthToken;
import com.google.gson.Gson;

import java.io.IOException;

import common.ServiceLocator;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the access token of the practice server's token endpoint (oauth/token). It signs in with the
 * credentials the settings give (login_email, login_password), refreshes the token when the model says it
 * has expired or when the server answers 401, and keeps the account's user id and legacy token that the
 * sign-in answers in AccountInfo.
 */
public class AuthTokenService {
    private final OkHttpClient client = new OkHttpClient();
    private AuthToken authToken;

    /** The current token, or null before the first sign-in. */
    public synchronized AuthToken getAuthToken() {
        return authToken;
    }

    /** A token that is not expired: signs in or refreshes first when needed. */
    public synchronized AuthToken getValidAuthToken() throws IOException {
        if (authToken == null) return signIn();
        if (authToken.isExpired()) return refresh();
        return authToken;
    }

    /** Trades the refresh token for a new pair; signs in again when the server refuses it. */
    synchronized AuthToken refresh() throws IOException {
        if (authToken == null || authToken.refreshToken == null) return signIn();
        try {
            return requestToken(new FormBody.Builder().add("grant_type", "refresh_token")
                    .add("refresh_token", authToken.refreshToken));
        } catch (IOException e) {
            return signIn();
        }
    }

    private synchronized AuthToken signIn() throws IOException {
        return requestToken(new FormBody.Builder().add("grant_type", "password")
                .add("username", NetworkingService.setting("login_email"))
                .add("password", NetworkingService.setting("login_password"))
                .add("client_id", NetworkingService.setting("client_id")));
    }

    private AuthToken requestToken(FormBody.Builder form) throws IOException {
        String url = ServiceLocator.getInstance().get(NetworkingService.class).getApiBaseUrl() + "oauth/token";
        try (Response response = client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("token request answered " + response.code());
            TokenAnswer answer = new Gson().fromJson(response.body().string(), TokenAnswer.class);
            AuthToken token = new AuthToken();
            token.accessToken = answer.access_token;
            token.refreshToken = answer.refresh_token;
            token.createdAt = answer.created_at;
            token.expireIn = answer.expires_in;
            token.tokenType = answer.token_type;
            UserCredentials credentials = AccountInfo.getInstance().getCredentials();
            credentials.userId = answer.patient_id;
            credentials.token = answer.patient_token;
            AccountInfo.getInstance().setCredentials(credentials);
            authToken = token;
            return token;
        }
    }

    private static class TokenAnswer {
        String access_token, refresh_token, token_type, patient_id, patient_token;
        long created_at;
        int expires_in;
    }
}
