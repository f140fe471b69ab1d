/*
 * Fetches the text at url with only a User-Agent header and returns it as a String. invoke builds a
 * fresh job through create and runs invokeSuspend with Unit.INSTANCE. invokeSuspend runs the call on ContentRepository.client,
 * throws a FeedException when response.isSuccessful() is false, and returns an empty string when there is no
 * body.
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

public final class TextFetchJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String url;

    public TextFetchJob(String url, Continuation completion) {
        super(2, completion);
        this.url = url;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        CoroutineScope scope = (CoroutineScope) receiver;
        return ((TextFetchJob) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new TextFetchJob(this.url, completion);
    }

    /** Runs the fetch on the calling thread and returns the text (WeatherFetcher, on Dispatchers.IO). */
    public static String fetch(String url) {
        return (String) new TextFetchJob(url, null).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            Request.Builder builder = new Request.Builder();
            builder.url(this.url);
            builder.header("User-Agent", "SamIPTV/1.0 (Android; contact: support.example)");
            Request request = builder.build();
            OkHttpClient client = ContentRepository.client;
            Response response = client.newCall(request).execute();
            String bodyText;
            try {
                if (!response.isSuccessful()) {
                    // The exception message carries only HTTP and the status code, such as HTTP
                    // 500; the body is not read.
                    throw new FeedException("HTTP " + response.code());
                }
                ResponseBody body = response.body();
                if (body != null) {
                    bodyText = body.string();
                } else {
                    bodyText = null;
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    // The response goes to CloseableKt.closeFinally with the error before it is rethrown, and with
                    // null once the text is read, so it is handed over on both paths.
                    CloseableKt.closeFinally(response, e);
                }
            }
            String text = bodyText == null ? "" : bodyText;
            CloseableKt.closeFinally(response, null);
            return text;
        } catch (Throwable thrown) {
            // Every failure, checked or not, is rethrown unchanged through sneakyThrow rather than
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the Throwable is thrown as it is.
        throw (T) thrown;
    }
}
