/*
 * Compiles, when the class first initializes, an https pattern for .apk paths of 1 to 200 letters,
 * digits, underscores, dots, slashes or hyphens.
 */
package app.ui;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

/**
 * 업데이트 APK URL 패턴. 정적 초기화 때 컴파일만 한다.
 */
public abstract class UpdateConstants {

    public static final int defaultMode = 0;

    static {
        Pattern pattern = Pattern.compile("^https://(www\\.)?updates\\.example/[A-Za-z0-9_./-]{1,200}\\.apk$");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
    }
}
