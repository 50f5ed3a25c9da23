/*
 * Retrofit interface whose two calls both POST form-encoded word, comment, addremove and variation
 * fields to the same makewordstotal.php endpoint. The two requests differ only in the field values
 * passed. Responses are parsed as a Gson JsonObject.
 */
package app.prilera;

import com.google.gson.JsonObject;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WordService {
    @FormUrlEncoded
    @POST("makewordstotal.php")
    Call<JsonObject> addWord(
            @Field("word") String word,
            @Field("comment") String comment,
            @Field("addremove") String addremove,
            @Field("variation") String variation
    );

    @FormUrlEncoded
    @POST("makewordstotal.php")
    Call<JsonObject> removeWord(
            @Field("word") String word,
            @Field("comment") String comment,
            @Field("addremove") String addremove,
            @Field("variation") String variation
    );

}
