package com.obrovik.usdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int error_code_0 = 2131951836;
        public static final int error_code_1 = 2131951837;
        public static final int error_code_10 = 2131951838;
        public static final int error_code_11 = 2131951839;
        public static final int error_code_12 = 2131951840;
        public static final int error_code_13 = 2131951841;
        public static final int error_code_14 = 2131951842;
        public static final int error_code_16 = 2131951843;
        public static final int error_code_17 = 2131951844;
        public static final int error_code_18 = 2131951845;
        public static final int error_code_19 = 2131951846;
        public static final int error_code_20 = 2131951847;
        public static final int error_code_248 = 2131951848;
        public static final int error_code_249 = 2131951849;
        public static final int error_code_250 = 2131951850;
        public static final int error_code_251 = 2131951851;
        public static final int error_code_252 = 2131951852;
        public static final int error_code_253 = 2131951853;
        public static final int error_code_254 = 2131951854;
        public static final int error_code_255 = 2131951855;
        public static final int error_code_48 = 2131951856;
        public static final int error_code_5 = 2131951857;
        public static final int error_code_9 = 2131951858;
        public static final int error_code_unknown = 2131951859;

        private string() {
        }
    }

    public static final class raw {
        public static final int scan_new = 2131886092;

        private raw() {
        }
    }
}
