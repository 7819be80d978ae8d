package androidx.compose.ui.viewbinding;

public final class R {

    public static final class id {
        public static final int binding_reference = 2131362125;

        private id() {
        }
    }

    private R() {
    }
}
