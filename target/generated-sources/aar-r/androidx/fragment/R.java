package androidx.fragment;

public final class R {
    public static final class anim {
        public static int fragment_fast_out_extra_slow_in = 0x7e0a0001;
    }
    public static final class animator {
        public static int fragment_close_enter = 0x7e0b0001;
        public static int fragment_close_exit = 0x7e0b0002;
        public static int fragment_fade_enter = 0x7e0b0003;
        public static int fragment_fade_exit = 0x7e0b0004;
        public static int fragment_open_enter = 0x7e0b0005;
        public static int fragment_open_exit = 0x7e0b0006;
    }
    public static final class id {
        public static int fragment_container_view_tag = 0x7e01004d;
        public static int special_effects_controller_view_tag = 0x7e01004e;
        public static int visible_removing_fragment_view_tag = 0x7e01004f;
    }
    public static final class styleable {
        public static int[] Fragment = { 0x10100d0, 0x1010003, 0x10100d1 };
        public static int Fragment_android_id = 0;
        public static int Fragment_android_name = 1;
        public static int Fragment_android_tag = 2;
        public static int[] FragmentContainerView = { 0x1010003, 0x10100d1 };
        public static int FragmentContainerView_android_name = 0;
        public static int FragmentContainerView_android_tag = 1;
    }
}
