/*
 * Suspend block that posts the device's stbid, model and MAC as a form to a restore endpoint and
 * turns the JSON reply into an ActivationResult. The request blocks inside invokeSuspend, so the
 * block never suspends. A non-successful status gives null. A malformed body throws after the
 * response has been closed. invoke makes a fresh copy through create and runs it with Unit.
 */
package app.guide;

import java.util.ArrayList;

import org.json.JSONObject;

import concurrency.TaskScope;
import connection.HttpCall;
import core.FailureResult;
import core.UnitValue;
import coroutines.Resumable;
import functions.TwoArgFunction;
import http.FormBuilder;
import http.FormContent;
import http.HttpClient;
import http.HttpRequest;
import http.HttpResponse;
import http.ResponseContent;
import request.RequestBuilder;
import runtime.KotlinIntrinsics;
import support.CloseSupport;
import support.ResultSupport;
import suspending.SuspendBlock;
import text.StringMatching;
import text.Strings;

public final class RegisterStbCoroutine extends SuspendBlock implements TwoArgFunction {
    public final AddItemDialog device;
    public final Repository macProvider;
    public Object scope;

    public RegisterStbCoroutine(AddItemDialog session, Repository manager, Resumable continuation) {
        super(2, continuation);
        this.device = session;
        this.macProvider = manager;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        TaskScope scope = (TaskScope) obj;
        return ((RegisterStbCoroutine) create((Resumable) continuation, scope)).invokeSuspend(UnitValue.INSTANCE);
    }

    /**
     * Each run gets its own instance, carrying the same dialog and repository, with the scope
     * stored for invokeSuspend.
     */
    @Override
    public final Resumable create(Resumable continuation, Object obj) {
        RegisterStbCoroutine coroutine = new RegisterStbCoroutine(this.device, this.macProvider, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultSupport.throwOnFailure(obj);
            TaskScope scope = (TaskScope) this.scope;

            FormBuilder builder = new FormBuilder(0);
            builder.add("stbid", this.device.getStbId());
            builder.add("model", AddItemDialog.getModel());
            
            Object macResult;
            try {
                this.macProvider.getClass();
                // A failure while reading the MAC is wrapped as a FailureResult instead of
                // aborting the request.
                macResult = Repository.getMacAddress();
            } catch (Throwable th) {
                macResult = ResultSupport.createFailure(th);
            }
            
            // A failed MAC lookup is sent as an empty string, so the form always has all three
            // fields.
            String macString = (String) (macResult instanceof FailureResult ? "" : macResult);
            builder.add("mac", macString);

            FormContent body = new FormContent((ArrayList) builder.names, (ArrayList) builder.values);
            HttpClient httpClient = CoroutineOwner.client;
            RequestBuilder reqBuilder = new RequestBuilder();
            
            this.macProvider.getClass();
            // The target is CoroutineOwner.baseUrl with "register.php" replaced by "restore.php".
            reqBuilder.url(StringMatching.replace(CoroutineOwner.baseUrl, "register.php", "restore.php"));
            reqBuilder.post(body);
            
            HttpRequest request = reqBuilder.build();
            httpClient.getClass();
            HttpResponse response = new HttpCall(httpClient, request).execute();
            
            ActivationResult result;
            try {
                // A non-successful status yields null without reading the body.
                if (!response.isSuccessful()) {
                    result = null;
                } else {
                    ResponseContent responseBody = response.body;
                    String responseString = responseBody != null ? responseBody.string() : null;
                    JSONObject json = new JSONObject(responseString != null ? responseString : "");

                    String code = null;
                    // code is kept only when success is exactly "1" and the trimmed code is not
                    // blank. For example, {"success":"1","code":" AB12 "} gives "AB12", while
                    // success "0" gives null.
                    if (KotlinIntrinsics.areEqual(json.optString("success"), "1")) {
                        String jsonCode = json.optString("code");
                        KotlinIntrinsics.checkNotNullExpressionValue(jsonCode, "optString(...)");
                        String trimmedCode = Strings.trim(jsonCode).toString();
                        code = Strings.isBlank(trimmedCode) ? null : trimmedCode;
                    }

                    String jsonMsg = json.optString("msg");
                    KotlinIntrinsics.checkNotNullExpressionValue(jsonMsg, "optString(...)");
                    String trimmedMsg = Strings.trim(jsonMsg).toString();
                    // msg is read whatever success says; a blank or missing msg becomes null.
                    String msg = Strings.isBlank(trimmedMsg) ? null : trimmedMsg;

                    result = new ActivationResult(code, msg);
                }
            } catch (Throwable th) {
                // On a parse or read error the response is closed first, and then the original
                // throwable propagates. An empty body reaches here, because the JSONObject
                // constructor rejects "".
                try {
                    throw th;
                } finally {
                    CloseSupport.closeFinally(response, th);
                }
            }
            // The success path closes the response before returning the result.
            CloseSupport.closeFinally(response, null);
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
