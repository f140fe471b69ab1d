/*
 * Downloads the text at url with fixed User-Agent, Accept-Language and Cookie headers and returns
 * it as a String. invoke makes a fresh job through create and runs invokeSuspend with Unit.INSTANCE. invokeSuspend runs the call on
 * ContentRepository.client, turns a response for which isSuccessful() is false into a FeedException and maps
 * a missing body to an empty string.
 */
package app.guide;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class PageFetchJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String url;

    public PageFetchJob(String url, Continuation completion) {
        super(2, completion);
        this.url = url;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        CoroutineScope scope = (CoroutineScope) receiver;
        return ((PageFetchJob) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PageFetchJob(this.url, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            Request.Builder builder = new Request.Builder();
            builder.url(this.url);
            builder.header("User-Agent", "Mozilla/5.0 (Linux; Android 12) SamIPTV/1.0");
            builder.header("Accept-Language", "fr-FR,fr;q=0.9,ar;q=0.8");
            // Pre-accepted consent cookies
            builder.header("Cookie", "SOCS=CAI; CONSENT=YES+1");
            Request request = builder.build();
            OkHttpClient client = ContentRepository.client;
            Response response = client.newCall(request).execute();
            String text;
            try {
                if (!response.isSuccessful()) {
                    // The message is HTTP followed by the status code, such as HTTP 404.
                    throw new FeedException("HTTP " + response.code());
                }
                ResponseBody body = response.body();
                if (body != null) {
                    text = body.string();
                } else {
                    text = null;
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    // CloseableKt.closeFinally gets the response with the error on failure and with null on
                    // success, so the response is handed over on both paths.
                    CloseableKt.closeFinally(response, e);
                }
            }
            String page = text == null ? "" : text;
            CloseableKt.closeFinally(response, null);
            return page;
        } catch (Throwable thrown) {
            // Every Throwable, the FeedException included, leaves unchanged through sneakyThrow,
            // so callers see the original type and not a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any Throwable is thrown as is; the return type
        // only lets call sites write throw.
        throw (T) thrown;
    }
}
