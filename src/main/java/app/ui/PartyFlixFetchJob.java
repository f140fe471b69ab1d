/*
 * Sends the entries of a string map as a form body to a fixed endpoint and returns the reply
 * parsed as a JSONObject. invoke builds a fresh job through create, which copies params and stores the
 * scope, and then runs invokeSuspend with Unit.INSTANCE. invokeSuspend adds every key and value to
 * one FormBody.Builder and builds the form body from it. It then sends a request built by
 * Request.Builder through execute on NetworkClient.client and reads the body. When no text is obtained, or the
 * text does not parse as JSON, it throws PartyException with one of two fixed messages.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class PartyFlixFetchJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object scope;
    public final Object params;

    public PartyFlixFetchJob(Map params, Continuation completion) {
        super(2, completion);
        this.params = params;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((PartyFlixFetchJob) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        PartyFlixFetchJob partyFlixFetchJob = new PartyFlixFetchJob((Map) this.params, completion);
        partyFlixFetchJob.scope = value;
        return partyFlixFetchJob;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
        Object parsed;
        Object body;
        ResultKt.throwOnFailure(result);
        FormBody.Builder form = new FormBody.Builder();
        // Keys and values are cast to String, so a non-string entry throws ClassCastException.
        // names and values stay index-aligned because both are appended in the same iteration.
        Iterator iterator = ((Map) this.params).entrySet().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            Object next = iterator.next();
            Map.Entry entry = (Map.Entry) next;
            String name = (String) entry.getKey();
            String value = (String) entry.getValue();
            form.add(name, value);
        }
        FormBody formBody = form.build();
        try {
            OkHttpClient client = NetworkClient.client;
            String url = "https://api.example/party.php";
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.post(formBody);
            builder.header("User-Agent", "StreamApp/1.0 (Android)");
            Request request = builder.build();
            Response response = client.newCall(request).execute();
            try {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    body = responseBody.string();
                } else {
                    body = null;
                }
                // A missing body becomes an empty string. That string is not null, so it passes
                // the first check and goes on to JSON parsing.
                if (body == null) {
                    body = "";
                }
            } catch (Throwable readError) {
                try {
                    throw readError;
                } catch (Throwable rethrown) {
                    // If reading the body fails, CloseableKt.closeFinally receives the response and the error
                    // before the error propagates; on success it receives null instead.
                    CloseableKt.closeFinally(response, readError);
                    throw rethrown;
                }
            }
            CloseableKt.closeFinally(response, null);
        } catch (Throwable requestError) {
            // Any throwable from building or sending the request or reading the body is turned
            // into a value by ResultKt.createFailure. The instanceof Result.Failure test below then maps such a value to
            // null.
            body = ResultKt.createFailure(requestError);
        }
        if (body instanceof Result.Failure) {
            body = null;
        }
        String text = (String) body;
        if (text == null) {
            throw new PartyException("\u0645\u0627 \u0646\u062c\u0651\u0645\u0646\u0627\u0634 \u0646\u062a\u0651\u0635\u0644\u0648 \u0628\u0627\u0644\u0633\u0631\u0641\u0648\u0631.");
        }
        try {
            parsed = new JSONObject(text);
        } catch (Throwable parseError) {
            parsed = ResultKt.createFailure(parseError);
        }
        // Parse failures are caught the same way, so only a successfully parsed object is
        // returned.
        JSONObject json = (JSONObject) (parsed instanceof Result.Failure ? null : parsed);
        if (json != null) {
            return json;
        }
        throw new PartyException("\u0627\u0644\u0633\u0647\u0631\u064a\u0629 \u0645\u0648\u0634 \u0645\u062a\u0648\u0641\u0651\u0631\u0629 \u062a\u0648\u0627.");
        } catch (Throwable thrown) {
            // Every throwable raised above leaves invokeSuspend unchanged through sneakyThrow, including the
            // PartyException instances.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
