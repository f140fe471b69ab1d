/*
 * Coroutine body that posts params as a form to link and returns the response body text, turning
 * every failure into ApiException with a message for the user. invoke builds a fresh copy through create and
 * runs invokeSuspend with Unit.INSTANCE; invokeSuspend first passes its argument to ResultKt.throwOnFailure, then checks the link, encodes
 * each entry, sends the request synchronously on the shared StreamRepository.httpClient and maps
 * the status.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class LinkFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String link;
    public final Map params;

    public LinkFetcher(Continuation completion, String link, Map params) {
        super(2, completion);
        this.link = link;
        this.params = params;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        LinkFetcher linkFetcher = (LinkFetcher) create((CoroutineScope) scope, (Continuation) completion);
        return linkFetcher.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LinkFetcher(completion, this.link, this.params);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            String url = this.link;
            // A link rejected by StringsKt.isBlank stops here with an ApiException before any request is
            // built.
            if (StringsKt.isBlank(url)) {
                throw new ApiException("Lien manquant dans la réponse du serveur");
            }
            Map map = this.params;
            FormBody.Builder form = new FormBody.Builder();
            // names and values are filled in the same loop, so index i of each list belongs to the
            // same entry; a non-String key or value throws ClassCastException.
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String name = (String) entry.getKey();
                String value = (String) entry.getValue();
                form.add(name, value);
            }
            FormBody formBody = form.build();
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.post(formBody);
            builder.header("User-Agent", "SamFlix/1.0 (Android)");
            builder.header("X-Sam-Version", "8");
            Request request = builder.build();
            try {
                OkHttpClient client = StreamRepository.httpClient;
                Response response = client.newCall(request).execute();
                String body;
                try {
                    ResponseBody responseBody = response.body();
                    body = responseBody != null ? responseBody.string() : null;
                    // A missing body becomes an empty string instead of null.
                    if (body == null) {
                        body = "";
                    }
                    int code = response.code();
                    // 404 gets its own message; any other status that isSuccessful() rejects puts the code in
                    // parentheses, for example 500.
                    if (code == 404) {
                        throw new ApiException("الكود هذا موش صحيح. ثبّت فيه وعاود.");
                    }
                    if (!response.isSuccessful()) {
                        throw new ApiException("مشكل في السرفور (" + code + ")");
                    }
                } catch (Throwable t) {
                    CloseableKt.closeFinally(response, t);
                    throw t;
                }
                CloseableKt.closeFinally(response, null);
                return body;
            } catch (ApiException e) {
                throw e;
            } catch (Exception e) {
                throw new ApiException("ما نجّمناش نتّصلو بالسرفور. ثبّت في الإنترنت وعاود.");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions that invokeSuspend() cannot declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
