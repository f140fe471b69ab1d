/*
 * Downloads the text at url with fixed User-Agent, Accept-Language and Cookie headers and returns
 * it as a String. f makes a fresh job through j and runs k with c2.g_2.c. k runs the call on
 * ContentRepository.client, turns a response for which d() is false into a FeedException and maps
 * a missing body to an empty string.
 */
package app.guide;

public final class PageFetchJob extends h2.i implements n2.p_2 {
    public final String url;

    public PageFetchJob(String str, f2.d_2 completion) {
        super(2, completion);
        this.url = str;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        t2.w_2 scope = (t2.w_2) obj;
        return ((PageFetchJob) j((f2.d_2) obj2, scope)).k(c2.g_2.c);
    }

    @Override
    public final f2.d_2 j(f2.d_2 completion, Object obj) {
        return new PageFetchJob(this.url, completion);
    }

    @Override
    public final Object k(Object result) {
        try {
            J2.d_2.J(result);
            B.g_2 builder = new B.g_2();
            builder.f(this.url);
            builder.c("User-Agent", "Mozilla/5.0 (Linux; Android 12) SamIPTV/1.0");
            builder.c("Accept-Language", "fr-FR,fr;q=0.9,ar;q=0.8");
            // Pre-accepted consent cookies
            builder.c("Cookie", "SOCS=CAI; CONSENT=YES+1");
            B2.y_2 request = builder.b();
            B2.w_2 client = ContentRepository.client;
            B2.A_2 response = new F2.i(client, request).c();
            String text;
            try {
                if (!response.d()) {
                    // The message is HTTP followed by the status code, such as HTTP 404.
                    throw new FeedException("HTTP " + response.k);
                }
                B2.B_2 body = response.n;
                if (body != null) {
                    text = body.f();
                } else {
                    text = null;
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    // J2.l_2.h gets the response with the error on failure and with null on
                    // success, so the response is handed over on both paths.
                    J2.l_2.h(response, e);
                }
            }
            String page = text == null ? "" : text;
            J2.l_2.h(response, null);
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
