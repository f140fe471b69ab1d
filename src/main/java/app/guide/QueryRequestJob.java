/*
 * Sends url with a body built from a string map and returns the status code paired with the body
 * text. invoke rebuilds the job through create for the given completion and runs invokeSuspend at once with Unit.INSTANCE. invokeSuspend
 * adds every key and value to a FormBody.Builder, posts the built form,
 * adds a User-Agent header and runs the call on ContentRepository.client.
 */
package app.guide;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import kotlin.Pair;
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

public final class QueryRequestJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Object params;
    public final String url;

    public QueryRequestJob(Continuation completion, String url, Map params) {
        super(2, completion);
        this.params = params;
        this.url = url;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        CoroutineScope scope = (CoroutineScope) receiver;
        return ((QueryRequestJob) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        Object params = this.params;
        return new QueryRequestJob(completion, this.url, (Map) params);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        FormBody.Builder form = new FormBody.Builder();
        // Encode every parameter as a form field
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) this.params).entrySet()) {
            String name = (String) entry.getKey();
            String value = (String) entry.getValue();
            form.add(name, value);
        }
        OkHttpClient client = ContentRepository.client;
        Request.Builder builder = new Request.Builder();
        builder.url(this.url);
        builder.post(form.build());
        builder.header("User-Agent", "SamIPTV/1.0 (Android) SamProMax");
        Request request = builder.build();
        Response response = execute(client, request);
        Pair pair;
        try {
            // Any status code is returned as is; this job never turns a code into an exception.
            int code = response.code();
            Integer boxedCode = new Integer(code);
            ResponseBody body = response.body();
            // A missing body yields an empty string.
            String text = body != null ? body.string() : "";
            pair = new Pair(boxedCode, text);
        } catch (Throwable e) {
            try {
                throw sneakyThrow(e);
            } finally {
                CloseableKt.closeFinally(response, e);
            }
        }
        CloseableKt.closeFinally(response, null);
        return pair;
    }

    // Runs the call; an IOException leaves unchanged through sneakyThrow
    private static Response execute(OkHttpClient client, Request request) {
        try {
            return client.newCall(request).execute();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
