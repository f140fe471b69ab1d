/*
 * Coroutine body that posts params as a form to link and returns the response body text, turning
 * every failure into ApiException with a message for the user. f builds a fresh copy through j and
 * runs k with c2.g_2.c; k first passes its argument to J2.d_2.J, then checks the link, encodes
 * each entry, sends the request synchronously on the shared StreamRepository.httpClient and maps
 * the status.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class LinkFetcher extends h2.i implements n2.p_2 {
    public final String link;
    public final Map params;

    public LinkFetcher(f2.d_2 completion, String link, Map params) {
        super(2, completion);
        this.link = link;
        this.params = params;
    }

    @Override
    public final Object f(Object scope, Object completion) {
        LinkFetcher linkFetcher = (LinkFetcher) j((f2.d_2) completion, (t2.w_2) scope);
        return linkFetcher.k(c2.g_2.c);
    }

    @Override
    public final f2.d_2 j(f2.d_2 completion, Object obj) {
        return new LinkFetcher(completion, this.link, this.params);
    }

    @Override
    public final Object k(Object obj) {
        try {
            J2.d_2.J(obj);
            String url = this.link;
            // A link rejected by s2.g_2.g0 stops here with an ApiException before any request is
            // built.
            if (s2.g_2.g0(url)) {
                throw new ApiException("Lien manquant dans la réponse du serveur");
            }
            Map map = this.params;
            ArrayList names = new ArrayList();
            ArrayList values = new ArrayList();
            // names and values are filled in the same loop, so index i of each list belongs to the
            // same entry; a non-String key or value throws ClassCastException.
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String name = (String) entry.getKey();
                String value = (String) entry.getValue();
                o2.g_2.e(name, "name");
                o2.g_2.e(value, "value");
                names.add(B2.b_2.b(name, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null, 91));
                values.add(B2.b_2.b(value, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null, 91));
            }
            B2.m_2 formBody = new B2.m_2(names, values);
            B.g_2 builder = new B.g_2();
            builder.f(url);
            builder.e(formBody);
            builder.c("User-Agent", "SamFlix/1.0 (Android)");
            builder.c("X-Sam-Version", "8");
            B2.y_2 request = builder.b();
            try {
                B2.w_2 client = StreamRepository.httpClient;
                client.getClass();
                B2.A_2 response = new F2.i(client, request).c();
                String body;
                try {
                    B2.B_2 responseBody = response.n;
                    body = responseBody != null ? responseBody.f() : null;
                    // A missing body becomes an empty string instead of null.
                    if (body == null) {
                        body = "";
                    }
                    int code = response.k;
                    // 404 gets its own message; any other status that d() rejects puts the code in
                    // parentheses, for example 500.
                    if (code == 404) {
                        throw new ApiException("الكود هذا موش صحيح. ثبّت فيه وعاود.");
                    }
                    if (!response.d()) {
                        throw new ApiException("مشكل في السرفور (" + code + ")");
                    }
                } catch (Throwable t) {
                    J2.l_2.h(response, t);
                    throw t;
                }
                J2.l_2.h(response, null);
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

    // Rethrows checked exceptions that k() cannot declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
