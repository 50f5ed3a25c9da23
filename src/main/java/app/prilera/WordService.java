package app.prilera;

import com.google.gson.JsonObject;

import x9.b_2;
import x9.u_2;

import z9.c_2;
import z9.e_2;
import z9.o_2;

public interface WordService {
    /**
     * Both calls post to the same script. The server tells add from remove only by the addremove
     * value the caller passes.
     */
    @e_2
    @o_2("makewordstotal.php")
    b_2<u_2<JsonObject>> addWord(
            @c_2("word") String word,
            @c_2("comment") String comment,
            @c_2("addremove") String addremove,
            @c_2("variation") String variation
    );

    @e_2
    @o_2("makewordstotal.php")
    b_2<u_2<JsonObject>> removeWord(
            @c_2("word") String word,
            @c_2("comment") String comment,
            @c_2("addremove") String addremove,
            @c_2("variation") String variation
    );

}
