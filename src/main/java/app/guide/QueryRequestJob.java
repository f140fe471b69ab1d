/*
 * Sends url with a body built from a string map and returns the status code paired with the body
 * text. f rebuilds the job through j for the given completion and runs k at once with c2.g_2.c. k
 * passes every key and value through B2.b_2.b with the listed character set, hands the two lists
 * to B2.m_2, adds a User-Agent header and runs the call on ContentRepository.client.
 */
package app.guide;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class QueryRequestJob extends h2.i implements n2.p_2 {
    public final Object params;
    public final String url;

    public QueryRequestJob(f2.d_2 completion, String str, Map map) {
        super(2, completion);
        this.params = map;
        this.url = str;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        t2.w_2 scope = (t2.w_2) obj;
        return ((QueryRequestJob) j((f2.d_2) obj2, scope)).k(c2.g_2.c);
    }

    @Override
    public final f2.d_2 j(f2.d_2 completion, Object obj) {
        Object map = this.params;
        return new QueryRequestJob(completion, this.url, (Map) map);
    }

    @Override
    public final Object k(Object result) {
        J2.d_2.J(result);
        ArrayList names = new ArrayList();
        ArrayList values = new ArrayList();
        // Encode every parameter as a form field
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) this.params).entrySet()) {
            String name = (String) entry.getKey();
            String value = (String) entry.getValue();
            // Names and values are added in step, so index i of one list always matches index i of
            // the other.
            names.add(B2.b_2.b(name, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null, 91));
            values.add(B2.b_2.b(value, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null, 91));
        }
        B2.w_2 client = ContentRepository.client;
        B.g_2 builder = new B.g_2();
        builder.f(this.url);
        builder.e(new B2.m_2(names, values));
        builder.c("User-Agent", "SamIPTV/1.0 (Android) SamProMax");
        B2.y_2 request = builder.b();
        B2.A_2 response = new F2.i(client, request).c();
        c2.b_2 pair;
        try {
            // Any status code is returned as is; this job never turns a code into an exception.
            int code = response.k;
            Integer integer = new Integer(code);
            B2.B_2 body = response.n;
            // A missing body yields an empty string.
            String text = body != null ? body.f() : "";
            pair = new c2.b_2(integer, text);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                J2.l_2.h(response, e);
            }
        }
        J2.l_2.h(response, null);
        return pair;
    }
}
