/*
 * Suspend block that downloads a fixed channel list and parses it into ChannelEntry objects. The
 * JSON reply may carry a "positions" object and a "channels" array. Positions replace
 * GradientPalette.cache whenever present, even if no channel list follows. Each channel's stream
 * URL is assembled by GradientPalette.buildStreamUrl from its url, ua and ref. Any failure to
 * connect, a non-successful status, a missing "channels" array, a parse error or a failed close
 * returns null instead of a list.
 */
package app.guide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ranges.RangesKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.io.CloseableKt;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.text.StringsKt;

public final class ChannelListFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public ChannelListFetcher(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope scope = (CoroutineScope) obj;
        return ((ChannelListFetcher) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * The scope argument is ignored. Every run is a fresh arity-2 instance with no state of its
     * own.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ChannelListFetcher(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Stays null unless the whole fetch, parse and close succeed.
        ArrayList result = null;
        Response response;
        try {
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url("https://channels.example/list/chaines_app.php");
            reqBuilder.header("Cache-Control", "no-cache");
            Request request = reqBuilder.build();
            
            OkHttpClient httpClient = CoroutineOwner.client;
            httpClient.getClass();
            // The call blocks the running thread until the server answers.
            response = httpClient.newCall(request).execute();
        } catch (Exception e) {
            // Any Exception while building or executing the request returns null; nothing is
            // opened at this point.
            return result;
        }

        ArrayList channels;
        try {
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                String bodyText = responseBody == null ? null : responseBody.string();
                if (bodyText == null) bodyText = "";
                
                JSONObject json = new JSONObject(bodyText);

                // The cache is left untouched when "positions" is absent.
                JSONObject positionsObj = json.optJSONObject("positions");
                if (positionsObj != null) {
                    Iterator<String> keysIterator = positionsObj.keys();
                    Intrinsics.checkNotNullExpressionValue(keysIterator, "keys(...)");
                    Sequence keysSequence = SequencesKt.asSequence(keysIterator);
                    
                    LinkedHashMap trimmedPositions = new LinkedHashMap();
                    for (Iterator keyIterator = keysSequence.iterator(); keyIterator.hasNext();) {
                        Object key = keyIterator.next();
                        String value = positionsObj.optString((String) key);
                        Intrinsics.checkNotNullExpressionValue(value, "optString(...)");
                        // Values are trimmed before filtering, so a value of only spaces counts as
                        // empty.
                        trimmedPositions.put(key, StringsKt.trim(value).toString());
                    }
                    
                    LinkedHashMap positions = new LinkedHashMap();
                    for (Map.Entry entry : (Set<Map.Entry>) trimmedPositions.entrySet()) {
                        // Only non-empty values survive. For example, {"a":" 3 ","b":"  "} leaves
                        // {"a":"3"}. LinkedHashMap keeps the server's key order.
                        if (((String) entry.getValue()).length() > 0) {
                            positions.put(entry.getKey(), entry.getValue());
                        }
                    }
                    // Replaces the whole cache rather than merging, so keys missing from this
                    // reply are dropped.
                    GradientPalette.cache = positions;
                }

                // Without a "channels" array the result is null, even though positions may already
                // have been cached.
                JSONArray channelsArray = json.optJSONArray("channels");
                if (channelsArray != null) {
                    IntRange indices = RangesKt.until(0, channelsArray.length());
                    channels = new ArrayList();
                    Iterator iterator = indices.iterator();
                    
                    while (((IntIterator) iterator).hasNext()) {
                        int index = ((IntIterator) iterator).nextInt();
                        ChannelEntry parsedEntry;
                        JSONObject ch = channelsArray.optJSONObject(index);
                        
                        // Array elements that are not objects are skipped silently.
                        if (ch != null) {
                            String jsonUrl = ch.optString("url");
                            Intrinsics.checkNotNullExpressionValue(jsonUrl, "optString(...)");
                            String trimmedUrl = StringsKt.trim(jsonUrl).toString();
                            
                            // Entries whose trimmed url does not begin with "http" are skipped, so
                            // both http and https links pass.
                            if (StringsKt.startsWith(trimmedUrl, "http", false)) {
                                String id = ch.optString("id");
                                Intrinsics.checkNotNullExpressionValue(id, "optString(...)");
                                
                                String nameRaw = ch.optString("name");
                                Intrinsics.checkNotNullExpressionValue(nameRaw, "optString(...)");
                                String name = StringsKt.trim(nameRaw).toString();
                                
                                String logo = ch.optString("logo");
                                Intrinsics.checkNotNullExpressionValue(logo, "optString(...)");
                                
                                String catRaw = ch.optString("cat");
                                Intrinsics.checkNotNullExpressionValue(catRaw, "optString(...)");
                                String cat = StringsKt.trim(catRaw).toString();
                                // name, cat, ua and ref are trimmed, but id and logo are used as
                                // received. A blank category falls back to "Autres".
                                if (StringsKt.isBlank(cat)) cat = "Autres";
                                
                                String uaRaw = ch.optString("ua");
                                Intrinsics.checkNotNullExpressionValue(uaRaw, "optString(...)");
                                String ua = StringsKt.trim(uaRaw).toString();
                                
                                String refRaw = ch.optString("ref");
                                Intrinsics.checkNotNullExpressionValue(refRaw, "optString(...)");
                                String ref = StringsKt.trim(refRaw).toString();
                                
                                // Uses the trimmed url together with the trimmed ua and ref.
                                String finalStream = GradientPalette.buildStreamUrl(trimmedUrl, ua, ref);
                                parsedEntry = new ChannelEntry(id, name, logo, cat, finalStream);
                            } else {
                                parsedEntry = null;
                            }
                        } else {
                            parsedEntry = null;
                        }
                        
                        // Skipped entries leave no gap, so list positions need not match array
                        // indexes.
                        if (parsedEntry != null) {
                            channels.add(parsedEntry);
                        }
                    }
                } else {
                    channels = null;
                }
            } else {
                channels = null;
            }
        } catch (Throwable th) {
            // The response is closed before the original error is rethrown. Only Exceptions are
            // turned into a null result, so an Error still escapes.
            try {
                CloseableKt.closeFinally(response, th);
                throw th;
            } catch (Exception e) {
                return result;
            }
        }
        try {
            CloseableKt.closeFinally(response, null);
            result = channels;
        } catch (Exception e) {
            // a failed close leaves the result empty
        }
        return result;
    }
}
