/*
 * Sends the stored crash.txt with device details as a form POST and removes the file when the
 * response passes response.d(). f builds a fresh uploader through j, which copies the context and
 * keeps the scope in state, then runs k with Unit. A missing file ends the run early. Any failure
 * while building or sending is handed to J2.d_2.k and leaves the file in place for a later run.
 */
package app.ui;

import android.content.Context;
import android.os.Build;

import device.DeviceInfo;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;

// crash.txt를 서버로 POST하고 성공 응답이면 파일을 삭제한다.
public final class CrashReportUploader extends h2.i implements n2.p_2 {

    public Object state;

    public final Context context;

    public CrashReportUploader(Context context, f2.d_2 completion) {
        super(2, completion);
        this.context = context;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        t2.w_2 scope = (t2.w_2) obj;
        CrashReportUploader uploader = (CrashReportUploader) j((f2.d_2) obj2, scope);
        Unit unit = Unit.INSTANCE;
        uploader.k(unit);
        return unit;
    }

    @Override
    public final f2.d_2 j(f2.d_2 completion, Object obj) {
        CrashReportUploader uploader = new CrashReportUploader(context, completion);
        uploader.state = obj;
        return uploader;
    }

    @Override
    public final Object k(Object obj) {
        J2.d_2.J(obj);
        t2.w_2 scope = (t2.w_2) state;
        Context context = this.context;
        File file = new File(context.getFilesDir(), "crash.txt");
        if (!file.exists()) {
            return Unit.INSTANCE;
        }
        B2.A_2 response;
        try {
            DeviceInfo deviceInfo = new DeviceInfo(context);
            B2.l_2 form = new B2.l_2(0);
            // Fields sent: the device id from DeviceInfo, the model, a fixed version tag, the SDK
            // level, a tv flag of "1" or "0", and trace, which is b_2.G applied to the crash file.
            form.r("stbid", deviceInfo.getStbId());
            form.r("model", DeviceInfo.getModel());
            form.r("v", "1.0.7-promax");
            form.r("sdk", String.valueOf(Build.VERSION.SDK_INT));
            // UI 모드가 TV이거나, leanback 기능이 있고 터치스크린이 없으면 TV로 본다.
            form.r("tv", (context.getResources().getConfiguration().uiMode & 0xf) == 4
                    || (context.getPackageManager().hasSystemFeature("android.software.leanback")
                    && !context.getPackageManager().hasSystemFeature("android.hardware.touchscreen")) ? "1" : "0");
            form.r("trace", android.support.v4.media.session.b_2.G(file));
            B2.m_2 body = new B2.m_2((ArrayList) form.j, (ArrayList) form.k);
            B2.w_2 client = StreamRepository.httpClient;
            B.g_2 builder = new B.g_2();
            builder.f("https://updates.example/reports/crash.php");
            builder.e(body);
            B2.y_2 request = builder.b();
            client.getClass();
            response = new F2.i(client, request).c();
        } catch (Throwable th) {
            J2.d_2.k(th);
            return Unit.INSTANCE;
        }
        try {
            // The file is removed only when response.d() is true, so a rejected upload is sent
            // again next time.
            if (response.d()) {
                file.delete();
            }
        } catch (Throwable th) {
            try {
                // On a failure here J2.l_2.h gets the response and the throwable before the
                // throwable is rethrown and reported; on success it gets the response and null.
                J2.l_2.h(response, th);
                throw th;
            } catch (Throwable th2) {
                J2.d_2.k(th2);
                return Unit.INSTANCE;
            }
        }
        try {
            J2.l_2.h(response, null);
        } catch (Throwable th) {
            J2.d_2.k(th);
        }
        return Unit.INSTANCE;
    }
}
