package com.ralvito.jingxuan.guide.push;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f0e0020;

        public static final int hwpush_ability_value = 0x7f0e002e;

    }

    public static final class style {
        public static final int hwpush_NoActionBar = 0x7f0f018d;
    }


}
