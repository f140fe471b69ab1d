/*
 * Suspend block that posts the device's stbid, model and MAC as a form to a restore endpoint and
 * turns the JSON reply into an ActivationResult. The request blocks inside invokeSuspend, so the
 * block never suspends. A non-successful status gives null. A malformed body throws after the
 * response has been closed. invoke makes a fresh copy through create and runs it with Unit.
 */
package app.guide;

import java.util.ArrayList;

import org.json.JSONObject;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.jvm.internal.Intrinsics;
import kotlin.io.CloseableKt;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.text.StringsKt;

public final class RegisterStbCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AddItemDialog device;
    public final Repository macProvider;
    public Object scope;

    public RegisterStbCoroutine(AddItemDialog session, Repository manager, Continuation continuation) {
        super(2, continuation);
        this.device = session;
        this.macProvider = manager;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope scope = (CoroutineScope) obj;
        return ((RegisterStbCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Each run gets its own instance, carrying the same dialog and repository, with the scope
     * stored for invokeSuspend.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        RegisterStbCoroutine coroutine = new RegisterStbCoroutine(this.device, this.macProvider, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            CoroutineScope scope = (CoroutineScope) this.scope;

            FormBody.Builder builder = new FormBody.Builder();
            builder.add("stbid", this.device.getStbId());
            builder.add("model", AddItemDialog.getModel());
            
            Object macResult;
            try {
                this.macProvider.getClass();
                // A failure while reading the MAC is wrapped as a FailureResult instead of
                // aborting the request.
                macResult = Repository.getMacAddress();
            } catch (Throwable th) {
                macResult = ResultKt.createFailure(th);
            }
            
            // A failed MAC lookup is sent as an empty string, so the form always has all three
            // fields.
            String macString = (String) (macResult instanceof Result.Failure ? "" : macResult);
            builder.add("mac", macString);

            FormBody body = builder.build();
            OkHttpClient httpClient = CoroutineOwner.client;
            Request.Builder reqBuilder = new Request.Builder();
            
            this.macProvider.getClass();
            // The target is CoroutineOwner.baseUrl with "register.php" replaced by "restore.php".
            reqBuilder.url(StringsKt.replace(CoroutineOwner.baseUrl, "register.php", "restore.php", false));
            reqBuilder.post(body);
            
            Request request = reqBuilder.build();
            httpClient.getClass();
            Response response = httpClient.newCall(request).execute();
            
            ActivationResult result;
            try {
                // A non-successful status yields null without reading the body.
                if (!response.isSuccessful()) {
                    result = null;
                } else {
                    ResponseBody responseBody = response.body();
                    String responseString = responseBody != null ? responseBody.string() : null;
                    JSONObject json = new JSONObject(responseString != null ? responseString : "");

                    String code = null;
                    // code is kept only when success is exactly "1" and the trimmed code is not
                    // blank. For example, {"success":"1","code":" AB12 "} gives "AB12", while
                    // success "0" gives null.
                    if (Intrinsics.areEqual(json.optString("success"), "1")) {
                        String jsonCode = json.optString("code");
                        Intrinsics.checkNotNullExpressionValue(jsonCode, "optString(...)");
                        String trimmedCode = StringsKt.trim(jsonCode).toString();
                        code = StringsKt.isBlank(trimmedCode) ? null : trimmedCode;
                    }

                    String jsonMsg = json.optString("msg");
                    Intrinsics.checkNotNullExpressionValue(jsonMsg, "optString(...)");
                    String trimmedMsg = StringsKt.trim(jsonMsg).toString();
                    // msg is read whatever success says; a blank or missing msg becomes null.
                    String msg = StringsKt.isBlank(trimmedMsg) ? null : trimmedMsg;

                    result = new ActivationResult(code, msg);
                }
            } catch (Throwable th) {
                // On a parse or read error the response is closed first, and then the original
                // throwable propagates. An empty body reaches here, because the JSONObject
                // constructor rejects "".
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(response, th);
                }
            }
            // The success path closes the response before returning the result.
            CloseableKt.closeFinally(response, null);
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
