/*
 * Sends the stored crash.txt with device details as a form POST and removes the file when the
 * response passes response.isSuccessful(). invoke builds a fresh uploader through create, which copies the context and
 * keeps the scope in state, then runs invokeSuspend with Unit. A missing file ends the run early. Any failure
 * while building or sending is handed to ResultKt.createFailure and leaves the file in place for a later run.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import device.DeviceInfo;

import java.io.File;
import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// crash.txt를 서버로 POST하고 성공 응답이면 파일을 삭제한다.
public final class CrashReportUploader extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object state;

    public final Context context;

    public CrashReportUploader(Context context, Continuation completion) {
        super(2, completion);
        this.context = context;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        CrashReportUploader uploader = (CrashReportUploader) create(coroutineScope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        uploader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        CrashReportUploader uploader = new CrashReportUploader(context, completion);
        uploader.state = value;
        return uploader;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Context context = this.context;
        File file = new File(context.getFilesDir(), "crash.txt");
        if (!file.exists()) {
            return Unit.INSTANCE;
        }
        Response response;
        try {
            DeviceInfo deviceInfo = new DeviceInfo(context);
            FormBody.Builder form = new FormBody.Builder();
            // Fields sent: the device id from DeviceInfo, the model, a fixed version tag, the SDK
            // level, a tv flag of "1" or "0", and trace, which is FilesKt.readText applied to the crash file.
            form.add("stbid", deviceInfo.getStbId());
            form.add("model", DeviceInfo.getModel());
            form.add("v", "1.0.7-promax");
            form.add("sdk", String.valueOf(Build.VERSION.SDK_INT));
            // UI 모드가 TV이거나, leanback 기능이 있고 터치스크린이 없으면 TV로 본다.
            form.add("tv", (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION
                    || (context.getPackageManager().hasSystemFeature("android.software.leanback")
                    && !context.getPackageManager().hasSystemFeature("android.hardware.touchscreen")) ? "1" : "0");
            form.add("trace", FilesKt.readText(file, Charsets.UTF_8));
            FormBody body = form.build();
            OkHttpClient client = StreamRepository.httpClient;
            Request.Builder builder = new Request.Builder();
            builder.url("https://updates.example/reports/crash.php");
            builder.post(body);
            Request request = builder.build();
            response = client.newCall(request).execute();
        } catch (Throwable uploadError) {
            ResultKt.createFailure(uploadError);
            return Unit.INSTANCE;
        }
        try {
            // The file is removed only when response.isSuccessful() is true, so a rejected upload is sent
            // again next time.
            if (response.isSuccessful()) {
                file.delete();
            }
        } catch (Throwable checkError) {
            try {
                // On a failure here CloseableKt.closeFinally gets the response and the throwable before the
                // throwable is rethrown and reported; on success it gets the response and null.
                CloseableKt.closeFinally(response, checkError);
                throw checkError;
            } catch (Throwable rethrown) {
                ResultKt.createFailure(rethrown);
                return Unit.INSTANCE;
            }
        }
        try {
            CloseableKt.closeFinally(response, null);
        } catch (Throwable closeError) {
            ResultKt.createFailure(closeError);
        }
        return Unit.INSTANCE;
    }
}
