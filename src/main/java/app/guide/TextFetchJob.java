/*
 * Fetches the text at url with only a User-Agent header and returns it as a String. f builds a
 * fresh job through j and runs k with c2.g_2.c. k runs the call on ContentRepository.client,
 * throws a FeedException when response.d() is false, and returns an empty string when there is no
 * body.
 */
package app.guide;

public final class TextFetchJob extends h2.i implements n2.p_2 {
    public final String url;

    public TextFetchJob(String str, f2.d_2 completion) {
        super(2, completion);
        this.url = str;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        t2.w_2 scope = (t2.w_2) obj;
        return ((TextFetchJob) j((f2.d_2) obj2, scope)).k(c2.g_2.c);
    }

    @Override
    public final f2.d_2 j(f2.d_2 completion, Object obj) {
        return new TextFetchJob(this.url, completion);
    }

    @Override
    public final Object k(Object result) {
        try {
            J2.d_2.J(result);
            B.g_2 builder = new B.g_2();
            builder.f(this.url);
            builder.c("User-Agent", "SamIPTV/1.0 (Android; contact: support.example)");
            B2.y_2 request = builder.b();
            B2.w_2 client = ContentRepository.client;
            B2.A_2 response = new F2.i(client, request).c();
            String string;
            try {
                if (!response.d()) {
                    // The exception message carries only HTTP and the status code, such as HTTP
                    // 500; the body is not read.
                    throw new FeedException("HTTP " + response.k);
                }
                B2.B_2 body = response.n;
                if (body != null) {
                    string = body.f();
                } else {
                    string = null;
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    // The response goes to J2.l_2.h with the error before it is rethrown, and with
                    // null once the text is read, so it is handed over on both paths.
                    J2.l_2.h(response, e);
                }
            }
            String text = string == null ? "" : string;
            J2.l_2.h(response, null);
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
