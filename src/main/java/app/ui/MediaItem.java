/*
 * Immutable value for one media entry made of type, id, title, image and url. equals compares all
 * five in declaration order through o2.g_2.a. hashCode starts from type's hash times 31, folds in
 * id, title and image through A.g_2.g with 31, and adds url's hash last. toString prints the
 * fields under the label Item.
 */
package app.ui;

public final class MediaItem {
    public final String id;
    public final String image;
    public final String title;
    public final String type;
    public final String url;

    /**
     * id, title, image and url go through o2.g_2.e with their names, but type does not. Because
     * hashCode calls type.hashCode directly, a null type fails there.
     */
    public MediaItem(String type, String id, String title, String image, String url) {
        o2.g_2.e(id, "id");
        o2.g_2.e(title, "title");
        o2.g_2.e(image, "image");
        o2.g_2.e(url, "url");
        this.type = type;
        this.id = id;
        this.title = title;
        this.image = image;
        this.url = url;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaItem)) {
            return false;
        }
        MediaItem mediaItem = (MediaItem) obj;
        if (!o2.g_2.a(this.type, mediaItem.type)) {
            return false;
        }
        if (!o2.g_2.a(this.id, mediaItem.id)) {
            return false;
        }
        if (!o2.g_2.a(this.title, mediaItem.title)) {
            return false;
        }
        if (!o2.g_2.a(this.image, mediaItem.image)) {
            return false;
        }
        if (o2.g_2.a(this.url, mediaItem.url)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.url.hashCode() + A.g_2.g(A.g_2.g(A.g_2.g(this.type.hashCode() * 31, 31, this.id), 31, this.title), 31, this.image);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Item(type=");
        sb.append(this.type);
        sb.append(", id=");
        sb.append(this.id);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", image=");
        sb.append(this.image);
        sb.append(", url=");
        return A.g_2.n(sb, this.url, ")");
    }
}
