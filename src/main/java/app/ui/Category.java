/*
 * Five home tabs in a fixed order with ALL first, each holding a color value and a display label.
 * Every constant builds its own copies of the same two Regex patterns.
 */
package app.ui;

import kotlin.text.Regex;

/**
 * 홈 화면 분류 탭. 표시 이름과 색상, 튀니지/어린이 콘텐츠 판별용 패턴을 가진다.
 */
public enum Category {
    ALL(-1, "الكل"),
    FILMS(-11654, "أفلام"),
    SERIES(-25928, "مسلسلات"),
    TUNISIEN(-6560856, "تونسي"),
    KIDS(-7351312, "صغار");

    public final int colorValue;

    public final Regex tunisiaPattern = new Regex("(tunis|تونس|\\bTN\\b)");
    public final Regex kidsPattern = new Regex("(kid|enfant|anim|cartoon|dessin|أطفال|اطفال|كرتون|disney|pixar)");

    public final String label;

    Category(int colorValue, String label) {
        this.label = label;
        this.colorValue = colorValue;
    }
}
