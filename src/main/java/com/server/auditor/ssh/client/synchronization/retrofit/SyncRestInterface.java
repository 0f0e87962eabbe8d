package com.server.auditor.ssh.client.synchronization.retrofit;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's REST API calls (relative to the API base URL).
 */
public interface SyncRestInterface {

    String TEAM_CREATION_INSTRUCTIONS_PATH = "api/v1/teams/creation-instructions/";

    /**
     * Asks the server to mail the team creation instructions to the email. 2xx: sent; 4xx: the
     * server refused the email (the body says why).
     */
    @FormUrlEncoded
    @POST(TEAM_CREATION_INSTRUCTIONS_PATH)
    Call<JsonObject> requestTeamCreationInstructions(@Field("email") String email);
}
